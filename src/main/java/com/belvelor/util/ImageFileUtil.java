package com.belvelor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files for photos: the camera writes into one folder (the app's external cache, or its internal
 * cache when there is none), and a picked image is turned into a local file to upload.
 * getFile, getCacheFile and getTempFile name the same file, so the camera's temp_image.jpg is
 * found whichever the screen calls.
 */
public class ImageFileUtil {

	public static File getFile(Context context, String name) {
		return new File(imageDir(context), name);
	}

	public static File getCacheFile(Context context, String name) {
		return getFile(context, name);
	}

	public static File getTempFile(Context context, String name) {
		return getFile(context, name);
	}

	/**
	 * A new, not yet existing file for one camera shot.
	 */
	public static File createImageFile(Context context) {
		return getFile(context, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * The local path of an image: a file Uri gives its path, a content Uri (the gallery) is copied
	 * into the image folder first. Null when the image cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		File file = toUploadFile(context, uri);
		return file == null ? null : file.getPath();
	}

	public static String getFileFromUri(Context context, Uri uri) {
		return getPath(context, uri);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return getPath(context, uri);
	}

	public static File toUploadFile(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		File file = getFile(context, "upload_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	private static File imageDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}
}
