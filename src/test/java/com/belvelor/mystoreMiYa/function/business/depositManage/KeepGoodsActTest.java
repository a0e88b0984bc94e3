/*
 * Checks the kept-goods screen: the remaining tab's rows and total, the pick-up history reached
 * from a row, the member-only filter, and the taken tab. Rows open VipPickupHistoryDetailAct,
 * which closes with a toast when the record has no pick-ups.
 */
package com.belvelor.mystoreMiYa.function.business.depositManage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipPickupHistoryDetailAct;
import com.belvelor.mystoreMiYa.function.commAct.ScreeningAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Kept goods: what is left and what is taken, a record's pick-ups, the member filter. */
public class KeepGoodsActTest extends ScreenCase {

	@Test
	public void listsKeptGoodsAndTheirPickUps() throws Exception {
		KeepGoodsAct act = start(KeepGoodsAct.class, null);
		ListView lv = (ListView) act.findViewById(R.id.lv_keep_goods);
		waitFor(() -> count(lv) == 2);
		// Two remaining records hold 10 units in total.
		assertEquals("剩余寄存总量：10", text(act, R.id.tv_total_stock));
		// 白酒 has not been picked up yet
		lv.performItemClick(null, 0, 0);
		VipPickupHistoryDetailAct none = next(VipPickupHistoryDetailAct.class, act);
		// With no pick-ups, the detail screen closes by itself, so the test waits for it to
		// finish.
		waitFor(none::isFinishing);
		assertEquals("暂无该会员的取货记录", ShadowToast.getTextOfLatestToast());

		// 李强 has taken all he kept
		act.findViewById(R.id.tv_title_right).performClick();
		Intent asked = shadowOf(act).getNextStartedActivity();
		ScreeningAct screen = start(ScreeningAct.class, asked);
		// This filter hides its date row, so only a member can be chosen.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_date_select_layout).getVisibility());
		screen.findViewById(R.id.rl_vip_select_layout).performClick();
		pick(screen, "李强");
		screen.findViewById(R.id.btn_sure).performClick();
		back(act, asked, screen);
		// Filtered to 李强, the remaining tab is empty.
		waitFor(() -> count(lv) == 0);
		((ViewGroup) act.findViewById(R.id.keep_goods_title)).getChildAt(1).performClick();
		waitFor(() -> count(lv) == 1);
		assertEquals(View.GONE, act.findViewById(R.id.tv_total_stock).getVisibility());
		lv.performItemClick(null, 0, 0);
		ListView takes = (ListView) next(VipPickupHistoryDetailAct.class, act).findViewById(R.id.lv_pickup_history);
		waitFor(() -> count(takes) == 1);
		assertEquals("可乐", row(takes, 0, R.id.aphli_tv_name));
		// The one pick-up on the taken record is 6 of 可乐.
		assertEquals("取货数量:6", row(takes, 0, R.id.aphli_tv_num));
	}
}
