/*
 * Checks the stored-value summary amounts, then the recharge list, which the filter screen narrows
 * to one member, and then the spending list. Each list loads asynchronously, so every count is
 * awaited before its rows are read.
 */
package com.belvelor.mystoreMiYa.function.my.vipValueCard;

import android.content.Intent;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Stored-value cards: totals, recharge and spending history, the member filter. */
public class MyPrePaidActTest extends ScreenCase {

	@Test
	public void showsTotalsAndTheHistoryOfRechargesAndSpending() throws Exception {
		MyPrePaidAct act = start(MyPrePaidAct.class, null);
		// The totals arrive together, so only the first is awaited. They add up both ways: credit
		// 650 + gift 50 = 700, and unspent 615 + spent 85 = 700.
		waitFor(() -> text(act, R.id.tv_total).equals("￥700.00"));
		assertEquals("￥650.00", text(act, R.id.tv_credit));
		assertEquals("￥50.00", text(act, R.id.tv_gift_amount));
		assertEquals("￥615.00", text(act, R.id.tv_non_consumption));
		assertEquals("￥85.00", text(act, R.id.tv_his_consumption));

		act.findViewById(R.id.ll_recharge_details).performClick();
		RechargeDetailsAct recharges = next(RechargeDetailsAct.class, act);
		ListView lv = (ListView) recharges.findViewById(R.id.lv_content);
		waitFor(() -> count(lv) == 2);
		assertEquals("会员：李强", row(lv, 0, R.id.tv_vip_name));
		// A recharge row keeps its sale-number view hidden.
		assertFalse("a recharge has no sale number", shown(item(recharges, R.id.lv_content, 0), R.id.tv_sales_order));
		recharges.findViewById(R.id.ib_title_right).performClick();
		// get, unlike peek, takes the intent off the queue. The filter is started from it, and
		// back then hands the filter's result to the list.
		Intent asked = shadowOf(recharges).getNextStartedActivity();
		MyPrePaidFilterAct filter = start(MyPrePaidFilterAct.class, asked);
		filter.findViewById(R.id.rl_vip_select_layout).performClick();
		pick(filter, "王芳");
		assertEquals("王芳", text(filter, R.id.tv_vip_name));
		filter.findViewById(R.id.btn_ok).performClick();
		back(recharges, asked, filter);
		waitFor(() -> count(lv) == 1);
		// The leading space is part of the amount text the row shows.
		assertEquals(" ￥500.00", row(lv, 0, R.id.tv_consume_money));

		act.findViewById(R.id.ll_consumption_details).performClick();
		ListView spent = (ListView) next(ConsumptionDetailsAct.class, act).findViewById(R.id.lv_content);
		waitFor(() -> count(spent) == 2);
		assertEquals("销售单号：S20261103001", row(spent, 0, R.id.tv_sales_order));
		assertEquals("门店：光明街店", row(spent, 0, R.id.tv_store_name));
	}
}
