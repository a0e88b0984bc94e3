package com.belvelor.widget.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel of texts, five rows high, with the selected one in the middle row between two lines.
 * Dragging turns it a row at a time: each row passed is reported through selecting, and letting
 * go reports the row it stopped on through endSelect. setDefault selects a row without a report.
 */
public class ScrollerNumberPicker extends View {

	private static final int SHOW_COUNT = 5;

	private ArrayList<String> data = new ArrayList<>();
	private int selected;
	// how far the rows are dragged from their rest place, in pixels (down is positive)
	private float offset;
	private float lastY;
	private int itemHeight;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(15 * density);
		textPaint.setColor(0xff999999);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setTextSize(18 * density);
		selectedPaint.setColor(0xff333333);
		linePaint.setColor(0xffdddddd);
	}

	/**
	 * The rows to show; the selection stays on the same index, or the last row when the list got
	 * shorter.
	 */
	public void setData(ArrayList<String> list) {
		data = list == null ? new ArrayList<String>() : new ArrayList<>(list);
		selected = Math.max(Math.min(selected, data.size() - 1), 0);
		invalidate();
	}

	public void setDefault(int index) {
		selected = Math.max(Math.min(index, data.size() - 1), 0);
		offset = 0;
		invalidate();
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	public String getSelectedValue() {
		return getSelectedText();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? selectedPaint : textPaint;
			canvas.drawText(data.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int before = selected;
			while (offset > itemHeight / 2f && selected > 0) {
				selected--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && selected < data.size() - 1) {
				selected++;
				offset += itemHeight;
			}
			offset = Math.max(Math.min(offset, itemHeight / 2f), -itemHeight / 2f);
			if (selected != before && onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
