package com.belvelor.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view (a list or a ScrollView, height match_parent). Pulling down at its top
 * past the header's height calls the header listener, pulling up at its bottom calls the footer
 * listener; the header or footer stays in view, saying it is loading, until the screen calls
 * onHeaderRefreshComplete or onFooterRefreshComplete. A pull needs its listener set, and no new
 * pull starts while one is loading.
 *
 * The header sits above the top edge (a negative top margin); a pull moves that margin, so the
 * whole column slides down to show the header or up to show the footer below the content.
 */
public class PullToRefreshView extends LinearLayout {

	private TextView headerView;
	private TextView footerView;
	private int barHeight;
	private int touchSlop;
	private int lastY;
	// 1 while pulling down, -1 while pulling up, 0 otherwise
	private int pulling;
	private boolean refreshing;
	private boolean footerEnabled = true;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerView = newBar("下拉刷新");
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		headerParams.topMargin = -barHeight;
		addView(headerView, 0, headerParams);
		footerView = newBar("上拉加载更多");
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/**
	 * false turns pulling up off, for lists that come in one piece.
	 */
	public void setRefreshFooterState(boolean enable) {
		footerEnabled = enable;
	}

	public void setFooterViewVisibility(int visibility) {
		footerView.setVisibility(visibility);
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			View content = getChildAt(1);
			int dy = y - lastY;
			if (dy > touchSlop && onHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
				pulling = 1;
			} else if (dy < -touchSlop && footerEnabled && onFooterRefreshListener != null && !content.canScrollVertically(1)) {
				pulling = -1;
			}
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pulling == 0) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int top = topMargin() + (y - lastY) / 2;
			lastY += (y - lastY) / 2 * 2;
			if (pulling == 1) {
				top = Math.max(top, -barHeight);
				headerView.setText(top >= 0 ? "松开刷新" : "下拉刷新");
			} else {
				top = Math.max(Math.min(top, -barHeight), -3 * barHeight);
				footerView.setText(top <= -2 * barHeight ? "松开加载" : "上拉加载更多");
			}
			setTopMargin(top);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling == 1 && topMargin() >= 0) {
				refreshing = true;
				setTopMargin(0);
				headerView.setText("正在刷新...");
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (pulling == -1 && topMargin() <= -2 * barHeight) {
				refreshing = true;
				setTopMargin(-2 * barHeight);
				footerView.setText("正在加载...");
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				reset();
			}
			pulling = 0;
			break;
		}
		return true;
	}

	private void reset() {
		refreshing = false;
		setTopMargin(-barHeight);
		headerView.setText("下拉刷新");
		footerView.setText("上拉加载更多");
	}

	private int topMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setTopMargin(int top) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = top;
		headerView.setLayoutParams(params);
	}

	private TextView newBar(String text) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xff999999);
		bar.setText(text);
		return bar;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
