/*
 * Shows short toasts. The plain calls let toasts queue one after another, while showToastOnce
 * keeps the latest one in a static field so the next message cancels it first.
 */
package com.belvelor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	// showToastOnce 的当前提示，新的提示替换它
	private static Toast	sToast;

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastFromResource(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 同一时间只显示一个提示：连续调用时先取消上一个
	 */
	public static void showToastOnce(Context context, String msg) {
		if (sToast != null) {
			sToast.cancel();
		}
		// The application context is used because this toast outlives the call in a static field
		// and should hold no screen.
		sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		sToast.show();
	}
}
