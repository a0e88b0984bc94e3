/*
 * A confirmation dialog with a message, an optional title and two buttons. Each button calls the
 * matching listener method and then dismisses. The constructors differ only in which texts they
 * set. A title, OK text or cancel text left null or empty keeps what the layout defines.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.util.StringUtil;

public class ConfirmDialog extends BaseDialogFragment {

	private TextView			tv_title;
	private TextView			tv_msg;
	private Button				btn_ok;
	private Button				btn_cancel;
	private LinearLayout		ll_title_layout;

	private String				title;
	private String				message;
	private String				okStr;
	private String				cancelStr;

	@Override
	protected int initViewId() {
		return R.layout.dialog_confirm;
	}

	public ConfirmDialog(Context context, String msg, String okStr, BaseDialogFragment.DialogClickListener listener) {
		super(context);
		this.message = msg;
		this.okStr = okStr;
		mListener = listener;
	}

	public ConfirmDialog(Context context, String msg, BaseDialogFragment.DialogClickListener listener) {
		super(context);
		this.message = msg;
		mListener = listener;
	}

	public ConfirmDialog(Context context, String title, String msg, String okStr, BaseDialogFragment.DialogClickListener listener) {
		super(context);
		this.title = title;
		this.message = msg;
		this.okStr = okStr;
		mListener = listener;
	}

	/**
	 * This is the only constructor that sets cancelStr. With the others, the cancel button keeps
	 * its layout label.
	 */
	public ConfirmDialog(Context context, String title, String msg, String okStr, String cancelStr, BaseDialogFragment.DialogClickListener listener) {
		super(context);
		this.title = title;
		this.message = msg;
		this.okStr = okStr;
		this.cancelStr = cancelStr;
		this.mListener = listener;
	}


	/**
	 * cancelTouch is passed to the base class, which uses it when the dialog is built.
	 */
	public ConfirmDialog(Context context, String title, String msg, String okStr, BaseDialogFragment.DialogClickListener listener, boolean cancelTouch) {
		super(context, cancelTouch);
		this.title = title;
		this.message = msg;
		this.okStr = okStr;
		this.mListener = listener;
	}

	@Override
	protected void initView(View contentView) {
		ll_title_layout = (LinearLayout) contentView.findViewById(R.id.ll_title_layout);
		tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
		btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initData() {
		// The title area is made visible only for a non-empty title. Otherwise it keeps the
		// visibility defined in the layout.
		if (!StringUtil.isEmpty(title)) {
			tv_title.setText(title);
			ll_title_layout.setVisibility(View.VISIBLE);
		}
		// The message is set whether or not it is empty, so a null message shows as blank text.
		tv_msg.setText(message);
		if (!StringUtil.isEmpty(okStr)) {
			btn_ok.setText(okStr);
		}
		if (!StringUtil.isEmpty(cancelStr)) {
			btn_cancel.setText(cancelStr);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so its work happens while the dialog is still
				// showing.
				mListener.onOkClick();
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCancelClick();
				dismiss();
			}
		});
	}
}
