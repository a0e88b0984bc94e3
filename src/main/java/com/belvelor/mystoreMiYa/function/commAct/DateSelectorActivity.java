/*
 * Turns a preset tap, or the two picked dates, into a DateSelectorDao result. Each preset builds
 * two Calendars from the current time, shifts them, formats both as yyyy-MM-dd and finishes at
 * once. The custom path only writes picked dates into the start and end fields; OK then returns
 * whatever those fields hold. Both returnRange overloads end in the same setResult and finish.
 */
package com.belvelor.mystoreMiYa.function.commAct;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.dialog.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期范围选择：今天、昨天、本周、本月、上月，或自定义开始和结束日期。
 * 选好后以结果码 1 返回，Intent 里 DateSelectorDao.class.getName() 对应选中的范围（日期为 yyyy-MM-dd）；
 * 返回键退出时不带结果。
 */
public class DateSelectorActivity extends BaseFrgAct {

	private TextView todayText;
	private TextView yesterdayText;
	private TextView thisWeekText;
	private TextView thisMonthText;
	private TextView lastMonthText;
	private TextView startDateText;
	private TextView endDateText;
	private Button okButton;

	/**
	 * One format produces both the returned dates and the default field text, so both have the
	 * same shape.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	@Override
	protected int getLayoutId() {
		return R.layout.act_date_selector;
	}

	@Override
	protected void initView() {
		setTitleWithBack(true, "选择日期");
		todayText = (TextView) findViewById(R.id.tv_today);
		yesterdayText = (TextView) findViewById(R.id.tv_yesterday);
		thisWeekText = (TextView) findViewById(R.id.tv_this_week);
		thisMonthText = (TextView) findViewById(R.id.tv_this_month);
		lastMonthText = (TextView) findViewById(R.id.tv_last_month);
		startDateText = (TextView) findViewById(R.id.tv_start_date);
		endDateText = (TextView) findViewById(R.id.tv_end_date);
		okButton = (Button) findViewById(R.id.btn_ok);

		todayText.setOnClickListener(this);
		yesterdayText.setOnClickListener(this);
		thisWeekText.setOnClickListener(this);
		thisMonthText.setOnClickListener(this);
		lastMonthText.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Both fields start at today, so pressing OK without picking returns today alone, labelled
		// with the plain date.
		String today = dateFormat.format(Calendar.getInstance().getTime());
		startDateText.setText(today);
		endDateText.setText(today);
	}

	@Override
	public void onClick(View v) {
		// BaseFrgAct handles every click first, then the ids below are checked.
		super.onClick(v);
		int id = v.getId();
		// Both calendars start at the current moment. Only the date part is formatted, so the time
		// of day does not matter.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		if (id == R.id.tv_today) {
			returnRange(start, end, "今天");
		} else if (id == R.id.tv_yesterday) {
			start.add(Calendar.DAY_OF_MONTH, -1);
			end.add(Calendar.DAY_OF_MONTH, -1);
			returnRange(start, end, "昨天");
		} else if (id == R.id.tv_this_week) {
			// The week starts on Monday: Sunday goes back six days.
			int daysFromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			start.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
			returnRange(start, end, "本周");
		} else if (id == R.id.tv_this_month) {
			// The range runs from the first of this month to today.
			start.set(Calendar.DAY_OF_MONTH, 1);
			returnRange(start, end, "本月");
		} else if (id == R.id.tv_last_month) {
			// Start moves to the first of this month and then back one month. End moves to the
			// first of this month and back one day, which lands on the last day of the previous
			// month whatever its length.
			start.set(Calendar.DAY_OF_MONTH, 1);
			start.add(Calendar.MONTH, -1);
			end.set(Calendar.DAY_OF_MONTH, 1);
			end.add(Calendar.DAY_OF_MONTH, -1);
			returnRange(start, end, "上月");
		} else if (id == R.id.tv_start_date || id == R.id.tv_end_date) {
			// The tapped field is captured, so one picker handles both start and end.
			final TextView dateText = (TextView) v;
			DatePickerDialog.getInstance(activity, new DatePickerDialog.CallBack() {
				@Override
				public void call(String yearStr, String monthStr, String dayStr, String dateStr) {
					// dateStr is written to the field exactly as the picker supplies it, and OK
					// later returns that text.
					dateText.setText(dateStr);
				}
			}).show();
		} else if (id == R.id.btn_ok) {
			String startDate = startDateText.getText().toString();
			String endDate = endDateText.getText().toString();
			// The label is a single date when start and end match, and otherwise start至end.
			returnRange(startDate, endDate, startDate.equals(endDate) ? startDate : startDate + "至" + endDate);
		}
	}

	/**
	 * Formats both calendars with dateFormat and hands the label on unchanged to the string
	 * overload.
	 */
	private void returnRange(Calendar start, Calendar end, String dateStr) {
		returnRange(dateFormat.format(start.getTime()), dateFormat.format(end.getTime()), dateStr);
	}

	private void returnRange(String startDate, String endDate, String dateStr) {
		Intent data = new Intent();
		data.putExtra(DateSelectorDao.class.getName(), new DateSelectorDao(startDate, endDate, dateStr));
		setResult(1, data);
		finish();
	}
}
