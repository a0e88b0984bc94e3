/*
 * Activity base. onCreate adds the activity to MyApp.activities, sets the layout from getLayoutId
 * and looks up the title-bar views. Only then does it call initView and initData, so subclasses
 * can use the title fields there. onDestroy removes the activity from that list again. Each
 * setTitle method goes through setTitleWithBack, which hides both right-side controls, and then
 * shows the one it needs. A click on the left title button finishes the activity, and subclasses
 * that override onClick keep this by calling super.
 */
package com.belvelor.mystoreMiYa;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 界面基类：setContentView(getLayoutId())，然后 initView()、initData()；
 * 布局里 include 的 comm_title 是标题栏
 */
public abstract class BaseFrgAct extends FragmentActivity implements View.OnClickListener {

	protected FragmentActivity activity;

	protected TextView titleView;
	protected TextView rightTextView;
	protected ImageView leftButton;
	protected View rightButton;

	/**
	 * Paging starts at page 1, with 20 rows per page.
	 */
	protected int pageNum = 1;
	protected int pageSize = 20;

	// 筛选界面的开始、结束日期
	protected String filterBeginDate;
	protected String filterEndDate;

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.activities.add(this);
		setContentView(getLayoutId());
		titleView = (TextView) findViewById(R.id.tv_title);
		rightTextView = (TextView) findViewById(R.id.tv_title_right);
		leftButton = (ImageView) findViewById(R.id.ib_title_left);
		rightButton = findViewById(R.id.ib_title_right);
		// Only leftButton is checked, so a layout that has the title bar must contain all four
		// ids; the other two listeners are set without a null check.
		if (leftButton != null) {
			leftButton.setOnClickListener(this);
			rightTextView.setOnClickListener(this);
			rightButton.setOnClickListener(this);
		}
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		MyApp.activities.remove(this);
		super.onDestroy();
	}

	/**
	 * 返回键关闭界面
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_title_left) {
			finish();
		}
	}

	public void setTitleWithBack(boolean showBack, String title) {
		// INVISIBLE keeps the button's space in the layout, where GONE would remove it.
		leftButton.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		titleView.setText(title);
		rightTextView.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}

	public void setTitleWithBackAndRightText(boolean showBack, String title, String rightText) {
		setTitleWithBack(showBack, title);
		rightTextView.setText(rightText);
		rightTextView.setVisibility(View.VISIBLE);
	}

	public void setTitleWithBackAndRightIcon(boolean showBack, String title, int iconRes) {
		setTitleWithBack(showBack, title);
		((ImageView) rightButton).setImageResource(iconRes);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setTitleWithRightIcon(String title, int iconRes) {
		setTitleWithBackAndRightIcon(false, title, iconRes);
	}

	public void initTitle(String title, int iconRes) {
		setTitleWithRightIcon(title, iconRes);
	}
}
