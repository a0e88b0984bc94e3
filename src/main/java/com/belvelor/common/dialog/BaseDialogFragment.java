/*
 * Dialog fragment base. onCreateView inflates the subclass's layout without attaching it to the
 * container, then calls initView and then initData, so initData can use the views found in
 * initView. onCreate sets the no-title style first, because a DialogFragment reads its style when
 * it builds its dialog. show() gets the fragment manager through mContext and tags the fragment
 * with the subclass's simple name.
 */
package com.belvelor.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框基类：子类给出布局 id，在 initView 里找控件，在 initData 里填数据。
 * show() 显示在 mContext 里，mContext 必须是 FragmentActivity。
 */
public abstract class BaseDialogFragment extends DialogFragment {

	protected Context				mContext;
	protected DialogClickListener	mListener;
	// 点击对话框外面是否关闭
	private boolean					mCancelTouch	= true;

	// 系统重建 Fragment 时要用无参构造方法
	public BaseDialogFragment() {
	}

	public BaseDialogFragment(Context context) {
		mContext = context;
	}

	public BaseDialogFragment(Context context, boolean cancelTouch) {
		mContext = context;
		mCancelTouch = cancelTouch;
	}

	protected abstract int initViewId();

	protected abstract void initView(View contentView);

	protected abstract void initData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(mCancelTouch);
		}
		View contentView = inflater.inflate(initViewId(), container, false);
		initView(contentView);
		initData();
		return contentView;
	}

	public void show() {
		// Throws if mContext is null, as after the no-argument constructor, or if it is not a
		// FragmentActivity.
		show(((FragmentActivity) mContext).getSupportFragmentManager(), getClass().getSimpleName());
	}

	// 子类实现 View.OnClickListener 时可以覆盖
	public void onClick(View v) {
	}

	public interface DialogClickListener {
		void onOkClick();

		void onCancelClick();
	}
}
