package com.belvelor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard. controlKeyBoard and setSoftInput take "open" or "close".
 */
public class InputMethodHelper {

	public static void hideSoftInput(View view) {
		// PayOtherAct passes getCurrentFocus(), which is null when nothing has focus.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void controlKeyBoard(EditText editText, String action) {
		if ("open".equals(action)) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			hideSoftInput(editText);
		}
	}

	public static void setSoftInput(EditText editText, String action) {
		controlKeyBoard(editText, action);
	}
}
