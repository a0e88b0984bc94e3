/*
 * Checks ProfitAct's sales report for a date range against the server's seeded sales, then the
 * order detail it opens and its product ranking. It also checks StoreSaleSortAct's per-store
 * ranking, which leads to GoodsSaleSortAct for one store. Each screen is started with an intent
 * built by days, which carries a custom date range. The second test first adds a product and a
 * cashier sale of it, so its counts differ from the first test's.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sales report of all stores on the seeded days, and the store and product rankings. */
public class SalesReportTest extends ScreenCase {

	/**
	 * Builds an explicit intent for screen that carries the range from–to as a DateSelectorDao,
	 * keyed by that class's name; 自定义 is the range's label.
	 */
	static Intent days(Class<?> screen, String from, String to) {
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(DateSelectorDao.class.getName(), new DateSelectorDao(from, to, "自定义"));
	}

	@Test
	public void reportShowsTotalsOrdersAnOrdersLinesAndTheRanking() throws Exception {
		ProfitAct act = start(ProfitAct.class, days(ProfitAct.class, "2016-05-10", "2016-05-11"));
		ListView list = (ListView) act.findViewById(R.id.ass_lv_srlList);
		// Both the five list rows and the 单数 header must be filled in before the totals are
		// compared.
		waitFor(() -> list.getAdapter().getCount() == 5 && text(act, R.id.tv_order_qty).equals("单数：5"));
		// 10.50 + 13.50 + 18.00 - 4.50 (a return) + 29.00, and the profit of the same five sales
		assertEquals("66.5", text(act, R.id.tv_turnover));
		assertEquals("24.5", text(act, R.id.tv_profit));
		assertEquals("流水单号：S201605110002", row(list, 0, R.id.tv_order_pay));
		assertEquals("销售状态：退货", row(list, 1, R.id.tv_order_mode));
		// A return shows 应付 ￥0.00 on its row.
		assertEquals("应付：￥0.00", row(list, 1, R.id.tv_should_pay));

		// Clicking the first order requests ProfitDetailAct, and the test starts it from the
		// recorded intent.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		ProfitDetailAct d = start(ProfitDetailAct.class, detail);
		ListView lines = (ListView) d.findViewById(R.id.detailListview);
		waitFor(() -> lines.getAdapter().getCount() == 2);
		assertEquals("光明街店", text(d, R.id.tv_title));
		// 实收 is shown without decimals, so the 29.00 order reads 29.
		assertEquals("实收：29", text(d, R.id.tv_realpay));
		assertEquals("品名：农夫山泉 550ml", row(lines, 0, R.id.tv_pro_name));
		assertEquals("利润：￥10.00", row(lines, 0, R.id.tv_profit));

		((ViewGroup) act.findViewById(R.id.profit_title)).getChildAt(1).performClick();
		waitFor(() -> list.getAdapter() instanceof GoodsSaleSortAdapter && list.getAdapter().getCount() == 4);
		assertEquals("名称：农夫山泉 550ml", row(list, 0, R.id.tv_goods_name));
		assertEquals("销量：10", row(list, 0, R.id.tv_sale_num));
		assertEquals("实付：24.00", row(list, 1, R.id.tv_real_pay));

		// November 2026: 55.00 + 30.00, two credit sales not yet paid, and a return of 12.00
		ProfitAct november = start(ProfitAct.class, days(ProfitAct.class, "2026-11-01", "2026-11-30"));
		waitFor(() -> text(november, R.id.tv_order_qty).equals("单数：5"));
		// 55.00 + 30.00 − 12.00 = 73, so the two unpaid credit sales count among the five orders
		// but add nothing to the turnover.
		assertEquals("73", text(november, R.id.tv_turnover));
	}

	@Test
	public void storeRankingOpensTheRankedProductsOfOneStoreWithItsStock() throws Exception {
		// the merchant's water, 40 in stock and 2 held at 光明街店, as the cashier sold it
		int water = product("农夫山泉 550ml", "6903456789012", 7, "1.00", 0, 40);
		where("productStocks", "pid", water).get(1).addProperty("stay_qty", "2");
		// The cashier sale of the water is what puts it first in 光明街店's ranking, where it is read
		// back with 库存 40 and 寄存 2.
		sold(water, "6903456789012");
		StoreSaleSortAct act = start(StoreSaleSortAct.class, days(StoreSaleSortAct.class, "2016-05-10", "2016-05-11"));
		ListView list = (ListView) act.findViewById(R.id.asss_lv_srlList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("门店：光明街店", row(list, 0, R.id.tv_store_name));
		assertEquals("营业额：47.00", row(list, 0, R.id.tv_sale_money));
		assertEquals("单数：2", row(list, 0, R.id.tv_order_num));
		assertEquals("利润：5.50", row(list, 1, R.id.tv_profit));

		list.performItemClick(null, 0, 0);
		// next starts the activity that the row click requested.
		GoodsSaleSortAct goods = next(GoodsSaleSortAct.class, act);
		ListView rows = (ListView) goods.findViewById(R.id.asss_lv_srlList);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("光明街店", text(goods, R.id.tv_title));
		assertEquals("名称：农夫山泉 550ml", row(rows, 0, R.id.tv_goods_name));
		assertEquals("库存：40", row(rows, 0, R.id.tv_good_stock));
		assertEquals("寄存：2", row(rows, 0, R.id.tv_goods_stay));
		assertEquals("销量：6", row(rows, 1, R.id.tv_sale_num));
	}
}
