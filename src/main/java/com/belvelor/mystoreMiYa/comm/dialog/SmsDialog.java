/*
 * Dialog fragment that shows a message above a text field and returns the trimmed text through
 * OnOkClickListener. The constructors set the message, an optional title and an optional OK label.
 * buildSmsDefault and setMaxLength adjust the field and can be called before or after the views
 * exist. initView finds the views and applies the limits, then initData fills them and wires the
 * buttons, so initData relies on initView having run first.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;

public class SmsDialog extends BaseDialogFragment {
	private TextView tv_title;
	protected OnOkClickListener mListener;
	private TextView tv_msg;
	private EditText et_sms;
	private Button btn_ok;
	private String title;
	private String okStr;
	private String message;
	private Button btn_cancel;
	private LinearLayout ll_title_layout;
	private String smsDefault;
	private int maxLine;
	private int maxEms;
	
	public SmsDialog(Context context,
			String message,String okStr,
			OnOkClickListener mListener) {
		super(context);
		this.message = message;
		this.okStr = okStr;
		this.mListener = mListener;
	}
	
	public SmsDialog(Context context,
			String message,
			OnOkClickListener mListener) {
		super(context);
		this.message = message;
		this.mListener = mListener;
	}
	
	
	public SmsDialog(Context context,
			String title, String message, String okStr,
			OnOkClickListener mListener) {
		super(context);
		this.title = title;
		this.message = message;
		this.okStr = okStr;
		this.mListener = mListener;
	}

	
	/**
	 * Returns this so it can be chained after a constructor; the text is put into the field by
	 * initData.
	 */
	public SmsDialog buildSmsDefault(String sms){
		this.smsDefault = sms;
		return this;
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_sms;
	}

	@Override
	protected void initView(View v) {
		ll_title_layout = (LinearLayout) v.findViewById(R.id.ll_title_layout);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		et_sms = (EditText) v.findViewById(R.id.et_sms);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		
		// Limits of zero or less are ignored, so the field keeps its layout settings unless
		// setMaxLength stored positive values first.
		if (maxLine > 0 ) {
			et_sms.setMaxLines(maxLine);
		}
		if (maxEms > 0 ) {
			et_sms.setMaxEms(maxEms);
		}
	}
	
	public void setMaxLength (int line , int ems){
		this.maxLine = line;
		this.maxEms = ems;
		// Before initView the views are null, so the values are only stored here and applied later
		// by initView.
		if (et_sms != null ){
			if (maxLine > 0 ) {
				et_sms.setMaxLines(maxLine);
			}
			if (maxEms > 0 ) {
				et_sms.setMaxEms(maxEms);
			}
		}
	}

	@Override
	protected void initData() {
		if (!StringUtil.isEmpty(title)) {
			tv_title.setText(title);
			ll_title_layout.setVisibility(View.VISIBLE);
		}
		
		et_sms.setText(smsDefault);
		// Puts the cursor after the default text so that typing appends to it.
		et_sms.setSelection(et_sms.getText().length());

		tv_msg.setText(message);
		if (!StringUtil.isEmpty(okStr)) {
			btn_ok.setText(okStr);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input does nothing and leaves the dialog open.
				if (!StringUtil.isEmpty(et_sms.getText().toString().trim())) {
					mListener.onOkClick(et_sms.getText().toString().trim());
					dismiss();
				}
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

	public interface OnOkClickListener {
		public void onOkClick(String content);
		public void onCancelClick();
	}
}
