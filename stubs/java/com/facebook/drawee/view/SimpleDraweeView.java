// Stand-in for Fresco's SimpleDraweeView (Fresco is served only in part here): an ImageView that
// shows the picture at a URI. http(s) pictures are loaded on a worker thread and set on the main
// thread; file:// pictures are decoded on the calling (main) thread, since a first native decode on
// a worker thread can abort Robolectric's JVM; other URIs (content://, android.resource://) go to
// ImageView as they are.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	// The URI asked for last. A picture that arrives for an older URI is dropped, so a recycled
	// list row never shows its previous picture.
	private Uri currentUri;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(final Uri uri) {
		currentUri = uri;
		String scheme = uri == null ? null : uri.getScheme();
		if ("file".equals(scheme)) {
			setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
			return;
		}
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			super.setImageURI(uri);
			return;
		}
		setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(currentUri)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	// Null when the picture cannot be read.
	private static Bitmap load(Uri uri) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
