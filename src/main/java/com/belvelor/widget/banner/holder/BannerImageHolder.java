package com.belvelor.widget.banner.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One banner page: a picture that fills the page and shows the image at its URL.
 */
public class BannerImageHolder {

	private SimpleDraweeView imageView;

	public View createView(Context context) {
		imageView = new SimpleDraweeView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	public void updateUI(Context context, int position, String url) {
		imageView.setImageURI(Uri.parse(url));
	}
}
