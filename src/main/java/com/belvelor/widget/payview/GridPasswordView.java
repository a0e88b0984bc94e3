package com.belvelor.widget.payview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit pay password field drawn as six boxes, with a dot in each box typed. Only digits
 * go in and no more than six; getPassword gives what was typed.
 */
public class GridPasswordView extends EditText {

	private static final int LENGTH = 6;

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		setCursorVisible(false);
		setLongClickable(false);
		setBackgroundColor(0xffffffff);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xffcccccc);
		linePaint.setStrokeWidth(2);
		dotPaint.setColor(0xff333333);
	}

	public String getPassword() {
		return getText().toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The typed text itself is not drawn: boxes and dots stand for it.
		float cell = getWidth() / (float) LENGTH;
		float height = getHeight();
		canvas.drawRect(1, 1, getWidth() - 1, height - 1, linePaint);
		for (int i = 1; i < LENGTH; i++) {
			canvas.drawLine(cell * i, 0, cell * i, height, linePaint);
		}
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < length(); i++) {
			canvas.drawCircle(cell * i + cell / 2, height / 2, radius, dotPaint);
		}
	}
}
