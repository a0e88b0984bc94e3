/*
 * Chooses the conversion from the scheme that Uri.parse finds in the given string; a null input
 * gives null.
 */
package com.belvelor.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把图片地址（文件路径、file:// 或 content:// 地址）转成本地文件路径
 */
public class PathUtil {

	public static String getPath(Context context, String path) {
		if (path == null) {
			return null;
		}
		Uri uri = Uri.parse(path);
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			// Only the media DATA column is requested. A null cursor or an empty result gives
			// null, and the finally block closes the cursor even if reading fails.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		}
		// A bare path such as /sdcard/a.jpg parses with no scheme, so it comes back unchanged.
		return path;
	}

	public static String resolvePath(Context context, String path) {
		return getPath(context, path);
	}
}
