/*
 * Bottom popup offering six share targets for one url. The QQ-friend and WeChat entries pass the
 * url to ShareHelper. The blog, WeChat-circle and QQ-space entries only show a toast, and the
 * message entry just closes the popup. Every entry dismisses the popup after its action.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.helper.ShareHelper;

public class ShareDialog extends PopupWindow implements View.OnClickListener {
	/**
	 * The link handed to ShareHelper by the QQ-friend and WeChat entries.
	 */
	private String url;

	private Context mContext;

	public ShareDialog(Context context, String url) {
		super();
		this.mContext = context;
		this.url = url;

		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		contentView.findViewById(R.id.ll_qq_friend).setOnClickListener(this);
		contentView.findViewById(R.id.ll_blog).setOnClickListener(this);
		contentView.findViewById(R.id.ll_message).setOnClickListener(this);
		contentView.findViewById(R.id.ll_wechat).setOnClickListener(this);
		contentView.findViewById(R.id.ll_wechat_circle).setOnClickListener(this);
		contentView.findViewById(R.id.ll_qq_space).setOnClickListener(this);

		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.anim_bottom);
		// Being focusable, touchable outside and backed by a drawable lets the back key or a tap
		// outside the popup close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.ll_qq_friend) {
			ShareHelper.shareQQStock(mContext, url);
			dismiss();

		} else if (i == R.id.ll_blog) {
			Toast.makeText(mContext, "使用微博账号登录", Toast.LENGTH_SHORT).show();
			dismiss();

		} else if (i == R.id.ll_message) {
			dismiss();

		} else if (i == R.id.ll_wechat) {
			ShareHelper.shareWechatStock(mContext, url);
			dismiss();

		} else if (i == R.id.ll_wechat_circle) {
			Toast.makeText(mContext, "微信朋友圈", Toast.LENGTH_SHORT).show();
			dismiss();

		} else if (i == R.id.ll_qq_space) {
			Toast.makeText(mContext, "使用QQ空间账号登录", Toast.LENGTH_SHORT).show();
			dismiss();

		}
	}

	/**
	 * v only supplies the window to attach to; the popup sits at that window's bottom edge at full
	 * width.
	 */
	public void show(View v) {
		showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}
