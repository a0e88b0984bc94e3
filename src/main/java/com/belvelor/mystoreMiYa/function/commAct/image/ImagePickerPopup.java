/*
 * A bottom popup with camera, gallery and cancel buttons that starts the matching system activity
 * from the host activity and then closes. show() records where the camera should write before the
 * popup appears. The camera path shares that file through a FileProvider with the authority
 * packageName + ".fileprovider". The gallery path uses ACTION_PICK over external images.
 */
package com.belvelor.mystoreMiYa.function.commAct.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.util.ImageFileUtil;

import java.io.File;

/**
 * 从底部弹出的选图菜单：拍照（请求码 310，照片写到给定路径，没给就写到 temp_image.jpg）
 * 或从相册选（请求码 320，结果 Intent 的 getData() 是图片地址）。结果回到调用的界面的 onActivityResult。
 */
public class ImagePickerPopup extends PopupWindow implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 310;
	private static final int REQUEST_GALLERY = 320;

	private Activity activity;
	private String photoPath;

	public ImagePickerPopup(Context context) {
		// The context must be an Activity, because results go through its startActivityForResult;
		// any other Context fails this cast.
		this.activity = (Activity) context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_image_picker, null);
		contentView.findViewById(R.id.btn_camera).setOnClickListener(this);
		contentView.findViewById(R.id.btn_gallery).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a background set, lets a touch outside the
		// popup or the back key dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.anim_bottom);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
	}

	/**
	 * The camera writes to temp_image.jpg in ImageFileUtil's folder.
	 */
	public void show(View anchor) {
		show(anchor, ImageFileUtil.getCacheFile(activity, "temp_image.jpg").getPath());
	}

	/**
	 * The camera writes to photoPath.
	 */
	public void show(View anchor, String photoPath) {
		// The path is kept until a button is pressed, so each show decides the target file for
		// that tap.
		this.photoPath = photoPath;
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_camera) {
			File photoFile = new File(photoPath);
			// The folders of the target path are created before the Uri is handed out, so the
			// camera app has a place to write the file.
			photoFile.getParentFile().mkdirs();
			Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			// The grant flags let the camera app write through the content Uri without needing
			// file access of its own.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} else if (id == R.id.btn_gallery) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, REQUEST_GALLERY);
		}
		// Every button, cancel included, closes the popup; any result arrives later in the
		// activity.
		dismiss();
	}
}
