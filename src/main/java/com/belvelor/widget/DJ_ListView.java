package com.belvelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can sit inside a ScrollView: after setMeasure(true) it is as tall as all its
 * rows and does not scroll by itself.
 */
public class DJ_ListView extends ListView {

	private boolean measure;

	public DJ_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMeasure(boolean measure) {
		this.measure = measure;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measure) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
