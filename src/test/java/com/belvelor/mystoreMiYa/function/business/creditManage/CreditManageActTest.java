/*
 * Exercises the credit order list against seeded server data: the unsettled tab's total and first
 * row, one order's detail, the settled tab, and the ScreeningAct filter by member and date. A
 * second test starts the detail screen with an empty Nobj_SaleSrl, expecting a toast that there
 * are no lines and the screen to close.
 */
package com.belvelor.mystoreMiYa.function.business.creditManage;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrl;
import com.belvelor.mystoreMiYa.function.commAct.ScreeningAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit orders: unsettled and settled tabs, one order's lines, the member and date filter. */
public class CreditManageActTest extends ScreenCase {

	@Test
	public void listsCreditOrdersOpensOneAndFilters() throws Exception {
		CreditManageAct act = start(CreditManageAct.class, null);
		ListView lv = (ListView) act.findViewById(R.id.lv_credit);
		waitFor(() -> count(lv) == 2);
		// The unsettled tab totals its orders as 66.0, and its first row shows 应付 ￥20.00.
		assertEquals("未结单总额:￥66.0", text(act, R.id.tv_total_credit));
		assertEquals("应付：￥20.00", row(lv, 0, R.id.tv_pay));
		// Opening the first order shows its number and its single line.
		lv.performItemClick(null, 0, 0);
		CreditDetailAct detail = next(CreditDetailAct.class, act);
		assertEquals("S20261106001", text(detail, R.id.tv_order_no));
		assertEquals(1, count((ListView) detail.findViewById(R.id.lv_credit_detail)));

		((ViewGroup) act.findViewById(R.id.credit_manage_title)).getChildAt(1).performClick();
		waitFor(() -> count(lv) == 1);
		assertEquals("实付：￥35.00", row(lv, 0, R.id.tv_pay));
		// 李强's settled order is from October: November finds none
		act.findViewById(R.id.tv_title_right).performClick();
		Intent asked = shadowOf(act).getNextStartedActivity();
		ScreeningAct screen = start(ScreeningAct.class, asked);
		screen.findViewById(R.id.rl_vip_select_layout).performClick();
		pick(screen, "李强");
		screen.findViewById(R.id.rl_date_select_layout).performClick();
		DateSelectorDao november = new DateSelectorDao("2026-11-01", "2026-11-30", "11月");
		// The date picker is answered directly with a result for request code 1 that carries
		// November.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1, new Intent().putExtra(DateSelectorDao.class.getName(), november));
		screen.findViewById(R.id.btn_sure).performClick();
		// back returns the screening result to the list, which reloads with the filter applied.
		back(act, asked, screen);
		waitFor(() -> count(lv) == 0);
	}

	@Test
	public void anOrderWithoutLinesSaysSoAndCloses() {
		// The empty order is passed under Nobj_SaleSrl's class name, and the screen is already
		// finishing when start returns.
		CreditDetailAct act = start(CreditDetailAct.class, new Intent().putExtra(Nobj_SaleSrl.class.getName(), new Nobj_SaleSrl()));
		assertEquals("暂无该会员的赊账明细记录", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}
}
