/*
 * A drawee view whose height follows the given image aspect ratio once both setImageWidth and
 * setImageHeight hold positive values. Until then it measures like a plain SimpleDraweeView. Each
 * setter requests a new layout.
 */
package com.belvelor.mystoreMiYa.function.commAct.image;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 按给定的图片宽高比例显示的图片：宽度跟着布局走，高度 = 宽度 × imageHeight / imageWidth。
 * 网络和本地地址都用 setImageURI 显示。
 */
public class ScaleImageView extends SimpleDraweeView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int width) {
		this.imageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		this.imageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth > 0 && imageHeight > 0) {
			int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
					? imageWidth : MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
