/*
 * Exercises the purchase-order list over three orders and an employee's draft. setUp creates them
 * and starts the list. tab() clicks a tab and waits for its row count, so each step sees loaded
 * rows. The tests check which orders each tab shows, applying and clearing the filter's result,
 * the badge on the third tab, and the share link of an order whose supplier is marked offline.
 */
package com.belvelor.mystoreMiYa.function.business.stock;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.commAct.StockListFilterAct;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase-order list: its tabs, the untreated badge, the filter and sharing an order. */
public class StockListTest extends ScreenCase {

	private StockListAct list;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		int cola = product("可乐", "690100", 6, "2", 5, 0);
		order(0, cola, 6, 2);
		order(1, cola, 3, 2);
		order(2, cola, 1, 2);
		// an employee's draft, as the employee's app stored it
		server.add("employeeStockSrls", json("{uid:1,sid:1,store_name:'幸福路店',sup_name:'未知供货商',status:-1,"
				+ "detailList:[]}"));
		list = start(StockListAct.class);
		lv = (ListView) list.findViewById(R.id.lv_stock);
	}

	private void tab(int position, int rows) throws Exception {
		((ViewGroup) list.findViewById(R.id.stock_list_title)).getChildAt(position).performClick();
		waitFor(() -> lv.getAdapter().getCount() == rows);
	}

	@Test
	public void browsesTheTabsAndFiltersTheOrders() throws Exception {
		// The first tab starts with one order.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("全部门店", text(list, R.id.tv_title));
		TextView untreated = (TextView) ((ViewGroup) list.findViewById(R.id.stock_list_title)).getChildAt(2);
		// The third tab gets a right-side drawable as its badge once its count loads.
		waitFor(() -> untreated.getCompoundDrawables()[2] != null);
		tab(1, 2);
		assertEquals("单号：JH20261201003", row(lv, 0, R.id.tv_stock_srl));

		list.findViewById(R.id.tv_title_right).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		StockListFilterAct filter = start(StockListFilterAct.class, asked);
		// The account choice leaves no row on tab 1.
		filter.findViewById(R.id.btn_account).performClick();
		filter.findViewById(R.id.btn_ok).performClick();
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor(() -> lv.getAdapter().getCount() == 0);
		// OK with nothing chosen clears the filter
		filter = start(StockListFilterAct.class, asked);
		filter.findViewById(R.id.btn_ok).performClick();
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor(() -> lv.getAdapter().getCount() == 2);

		tab(2, 1);
		lv.performItemClick(null, 0, 0);
		assertEquals(StockAct.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharesAnOrderOfAnOfflineSupplier() throws Exception {
		// Orders 1 and 3 are marked offline; the one row on tab 0 is then the one shared.
		server.byId("stockSrls", 1).addProperty("isOnline", 0);
		server.byId("stockSrls", 3).addProperty("isOnline", 0);
		// only the 未收货 tab offers sharing
		tab(1, 2);
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_share).getVisibility());
		tab(0, 1);
		// Lets the list lay out its rows so getChildAt returns a real child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View shared = lv.getChildAt(0);
		assertEquals(View.VISIBLE, shared.findViewById(R.id.iv_share).getVisibility());
		shared.findViewById(R.id.iv_share).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.ll_wechat).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the text intent, and the link ends with the order id and its number.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("shareStockOrder/dj/1/JH20261201001"));	}
}
