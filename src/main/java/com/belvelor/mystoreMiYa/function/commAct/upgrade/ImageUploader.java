/*
 * Uploads the images one request at a time; each success calls uploadNext again for the next
 * image. The number of finished pics tells which local address comes next. uploadPics copies the
 * caller's list, so later changes to it do not affect a running upload. One shared instance is
 * created on first use.
 */
package com.belvelor.mystoreMiYa.function.commAct.upgrade;

import android.content.Context;

import com.belvelor.mystoreMiYa.comm.bean.BaseFileLoadBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductPic;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 商品图片上传：把本地图片（路径或 file:// 地址）一张张传到 file/upload（type 3），
 * 全部成功后把服务器给的地址按原顺序交给回调。有一张失败就停下，回调不会被调用
 * （失败提示由网络层弹出）。
 */
public class ImageUploader {

	private static final int TYPE_PRODUCT_PIC = 3;

	private static ImageUploader instance;

	public static ImageUploader getInstance() {
		if (instance == null) {
			instance = new ImageUploader();
		}
		return instance;
	}

	private ImageUploader() {
	}

	public void uploadPics(Context activity, ArrayList<String> localUris, UploadCallback callback) {
		uploadNext(activity, new ArrayList<String>(localUris), new ArrayList<NObj_ProductPic>(), callback);
	}

	private void uploadNext(final Context activity, final ArrayList<String> localUris,
			final ArrayList<NObj_ProductPic> pics, final UploadCallback callback) {
		// This is also true at the start for an empty list, so the callback fires at once with no
		// pics.
		if (pics.size() == localUris.size()) {
			callback.onPicsUploaded(pics);
			return;
		}
		// pics.size() is the index of the next image: after two successes, the address at index 2
		// is uploaded.
		String localUri = localUris.get(pics.size());
		DJ_API.instance().postImage(activity, TYPE_PRODUCT_PIC, "file/upload", localUri, BaseFileLoadBean.class,
				new VolleyFactory.BaseRequest<BaseFileLoadBean>() {
					@Override
					public void requestSucceed(int code, BaseFileLoadBean result) {
						NObj_ProductPic pic = new NObj_ProductPic();
						// Each pic keeps the returned domain and url as separate fields, in upload
						// order.
						pic.pic_domain = result.domain;
						pic.pic_url = result.url;
						pics.add(pic);
						uploadNext(activity, localUris, pics, callback);
					}

					@Override
					public void requestFailed(int code, String msg) {
					}
				}, true);
	}

	public interface UploadCallback {
		void onPicsUploaded(ArrayList<NObj_ProductPic> pics);
	}
}
