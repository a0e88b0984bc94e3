/*
 * Plugs into BaseDialogFragment through three hooks: initViewId names the layout, initView looks
 * up its views, and initData fills them and wires OK. initData uses the views initView found, so
 * it has to run after it.
 */
package com.belvelor.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.R;

/**
 * 只有一句话和一个确定按钮的对话框（登录失效时用）。确定调用 onOkClick 后关闭。
 */
public class ConfirmDialog2 extends BaseDialogFragment {

	private TextView	tv_msg;
	private Button		btn_ok;
	private Button		btn_cancel;

	private String		message;

	public ConfirmDialog2(Context context, String msg, BaseDialogFragment.DialogClickListener listener, boolean cancelTouch) {
		super(context, cancelTouch);
		this.message = msg;
		mListener = listener;
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_confirm;
	}

	@Override
	protected void initView(View contentView) {
		tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
		btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initData() {
		tv_msg.setText(message);
		// dialog_confirm also holds a cancel button; hiding it leaves OK as the only button to
		// answer with.
		btn_cancel.setVisibility(View.GONE);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onOkClick();
				dismiss();
			}
		});
	}
}
