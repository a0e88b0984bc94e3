package com.belvelor.mystoreMiYa.function.business.stock;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;
import com.belvelor.mystoreMiYa.function.commAct.StockListFilterAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The purchase-order list: its tabs, the untreated badge, the filter and sharing an order (jobs 32, 33). */
@RunWith(RobolectricTestRunner.class)
public class StockListTest {

	private Purchases p;
	private StockListAct list;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		p = new Purchases();
		int cola = p.shop.product("可乐", "690100", 6, "2", 5, 0);
		p.order(0, cola, 6, 2);
		p.order(1, cola, 3, 2);
		p.order(2, cola, 1, 2);
		// an employee's draft, as the employee's app stored it
		p.shop.b.server.add("employeeStockSrls", Purchases.json("{uid:1,sid:1,store_name:'幸福路店',sup_name:'未知供货商',status:-1,"
				+ "detailList:[]}"));
		list = Shop.start(StockListAct.class);
		lv = (ListView) list.findViewById(R.id.lv_stock);
	}

	@After
	public void tearDown() {
		p.shop.b.server.stop();
	}

	private void tab(int position, int rows) throws Exception {
		((ViewGroup) list.findViewById(R.id.stock_list_title)).getChildAt(position).performClick();
		Backend.waitFor(() -> lv.getAdapter().getCount() == rows);
	}

	@Test
	public void browsesTheTabsAndFiltersTheOrders() throws Exception {
		Backend.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("全部门店", Shop.text(list, R.id.tv_title));
		TextView untreated = (TextView) ((ViewGroup) list.findViewById(R.id.stock_list_title)).getChildAt(2);
		Backend.waitFor(() -> untreated.getCompoundDrawables()[2] != null);
		tab(1, 2);
		assertEquals("单号：JH20261201003", Shop.text(lv.getAdapter().getView(0, null, lv), R.id.tv_stock_srl));

		list.findViewById(R.id.tv_title_right).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		StockListFilterAct filter = Shop.start(StockListFilterAct.class, asked);
		filter.findViewById(R.id.btn_account).performClick();
		filter.findViewById(R.id.btn_ok).performClick();
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		Backend.waitFor(() -> lv.getAdapter().getCount() == 0);
		// OK with nothing chosen clears the filter
		filter = Shop.start(StockListFilterAct.class, asked);
		filter.findViewById(R.id.btn_ok).performClick();
		shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		Backend.waitFor(() -> lv.getAdapter().getCount() == 2);

		tab(2, 1);
		lv.performItemClick(null, 0, 0);
		assertEquals(StockAct.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharesAnOrderOfAnOfflineSupplier() throws Exception {
		p.shop.row("stockSrls", 3).addProperty("isOnline", 0);
		tab(1, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View shared = lv.getChildAt(0);
		assertEquals(View.VISIBLE, shared.findViewById(R.id.iv_share).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_share).getVisibility());
		shared.findViewById(R.id.iv_share).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.ll_wechat).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.endsWith("shareStockOrder/dj/3/JH20261201003"));	}
}
