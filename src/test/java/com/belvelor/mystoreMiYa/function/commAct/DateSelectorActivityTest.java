/*
 * Runs DateSelectorActivity under Robolectric on its own and reads the DateSelectorDao it returns
 * with result code 1. The 上月 shortcut returns the first and last day of the previous month. A
 * custom range returns the two typed dates joined with 至.
 */
package com.belvelor.mystoreMiYa.function.commAct;

import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DateSelectorActivityTest {

	@Test
	public void lastMonthReturnsItsFirstAndLastDay() {
		DateSelectorActivity act = Robolectric.buildActivity(DateSelectorActivity.class).setup().get();
		act.findViewById(R.id.tv_last_month).performClick();

		ShadowActivity shadow = shadowOf(act);
		assertTrue(act.isFinishing());
		assertEquals(1, shadow.getResultCode());
		DateSelectorDao range = (DateSelectorDao) shadow.getResultIntent().getSerializableExtra(DateSelectorDao.class.getName());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The expected range is worked out from today. Setting day 1 of this month, the day before
		// it is the previous month's last day, and one month back is its first day. Any day in
		// March gives the first and last of February.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = (Calendar) first.clone();
		// last must be cloned and stepped back before first moves a month, or it would land in the
		// month before last.
		last.add(Calendar.DAY_OF_MONTH, -1);
		first.add(Calendar.MONTH, -1);
		assertEquals(f.format(first.getTime()), range.startDate);
		assertEquals(f.format(last.getTime()), range.endDate);
		assertEquals("上月", range.dateStr);
	}

	@Test
	public void customRangeReturnsThePickedDates() {
		DateSelectorActivity act = Robolectric.buildActivity(DateSelectorActivity.class).setup().get();
		((TextView) act.findViewById(R.id.tv_start_date)).setText("2016-05-01");
		((TextView) act.findViewById(R.id.tv_end_date)).setText("2016-05-10");
		// OK reads the two text views, so setting their text stands in for using the picker.
		act.findViewById(R.id.btn_ok).performClick();
		DateSelectorDao range = (DateSelectorDao) shadowOf(act).getResultIntent().getSerializableExtra(DateSelectorDao.class.getName());
		assertEquals("2016-05-01", range.startDate);
		assertEquals("2016-05-10", range.endDate);
		assertEquals("2016-05-01至2016-05-10", range.dateStr);
	}
}
