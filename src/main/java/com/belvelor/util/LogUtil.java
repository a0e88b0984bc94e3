/*
 * Writes to the Android log under the shared tag belvelor, at debug or info level, or at info
 * under a caller's tag.
 */
package com.belvelor.util;

import android.util.Log;

public class LogUtil {

	private static final String	TAG	= "belvelor";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
