package com.belvelor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A plain Dialog built from a layout: subclasses give the layout id, find their views and fill
 * them. The views are built when the dialog is first shown, so a subclass can set its own fields
 * in its constructor after super().
 */
public abstract class BaseDialog extends Dialog {

	// android.app.Dialog keeps its own context private to its package
	protected Context mContext;

	public BaseDialog(Context context, boolean cancelTouch) {
		super(context);
		mContext = context;
		setCanceledOnTouchOutside(cancelTouch);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(mContext).inflate(initViewId(), null);
		setContentView(contentView);
		initView(contentView);
		initData();
	}

	protected abstract int initViewId();

	protected abstract void initView(View contentView);

	protected abstract void initData();
}
