// Stand-in for FlycoTabLayout's CommonTabLayout (not served by any registry): a row of text tabs.
// The current tab is drawn in the accent colour with a bar under it; tapping another tab makes it
// current and calls onTabSelect, tapping the current one calls onTabReselect. showDot puts a red
// dot on a tab's title and hideMsg takes it away.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

	/**
	 * The colours here are fixed and any tl_ styling attributes in the layout are ignored, unlike
	 * FlycoTabLayout, which reads its colours from those attributes.
	 */
	private static final int SELECTED_COLOR = 0xffff7e00;
	private static final int UNSELECTED_COLOR = 0xff666666;

	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int dotSize;
	private int currentTab;
	private OnTabSelectListener listener;

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		float density = context.getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (2 * density);
		dotSize = (int) (6 * density);
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	/**
	 * A null list throws NullPointerException here. An empty list leaves no tabs and no error,
	 * whereas FlycoTabLayout throws IllegalStateException for both.
	 */
	public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
		removeAllViews();
		for (int i = 0; i < tabEntities.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabEntities.get(i).getTabTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == currentTab) {
						if (listener != null) {
							listener.onTabReselect(position);
						}
					} else {
						setCurrentTab(position);
						if (listener != null) {
							listener.onTabSelect(position);
						}
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentTab(currentTab < tabEntities.size() ? currentTab : 0);
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	private void setCurrentTab(int position) {
		currentTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
		invalidate();
	}

	public void showDot(int position) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(0xffff0000);
		dot.setBounds(0, 0, dotSize, dotSize);
		TextView tab = (TextView) getChildAt(position);
		tab.setCompoundDrawables(null, null, dot, null);
		tab.setCompoundDrawablePadding(dotSize / 2);
	}

	public void hideMsg(int position) {
		((TextView) getChildAt(position)).setCompoundDrawables(null, null, null, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(currentTab);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
