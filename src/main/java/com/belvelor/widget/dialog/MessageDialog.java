package com.belvelor.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a title and no buttons, e.g. "下载中，请稍后..." while an upgrade downloads.
 * Whether a touch outside closes it is the second argument.
 */
public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context, boolean cancelTouch, String title, String message) {
		super(context);
		setCanceledOnTouchOutside(cancelTouch);
		setTitle(title);
		setMessage(message);
	}
}
