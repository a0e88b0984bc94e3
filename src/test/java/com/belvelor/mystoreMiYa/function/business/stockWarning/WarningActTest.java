/*
 * Seeds four products, each with stock in store 1 and one sale timed now, then opens WarningAct
 * and checks both of its tabs. The first tab lists products that are out of stock or will soon
 * sell out. The second tab lists slow sellers and totals their cost. Tapping a slow-sale row
 * starts ProductSaleHistoryAct for that product.
 */
package com.belvelor.mystoreMiYa.function.business.stockWarning;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSaleHistoryAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Restock and slow-sale warnings worked out from the stock and today's sales. */
public class WarningActTest extends ScreenCase {

	@Before
	public void setUp() throws Exception {
		// Both tables start empty, so the counts on the tabs see only the products each test adds
		// through product().
		server.db.add("products", new JsonArray());
		server.db.add("productStocks", new JsonArray());
	}

	/** A product of the merchant with its stock in store 1 and a sale of it today. */
	private int product(String name, String cost, String stock, int sold) {
		// server.add gives back the stored object with its assigned id. The name and buying price
		// are then set on the stored row that byId fetches.
		int id = server.add("products", JsonParser.parseString("{uid:1,product_code:'69'}").getAsJsonObject()).get("id").getAsInt();
		server.byId("products", id).addProperty("product_name", name);
		server.byId("products", id).addProperty("buying_price", cost);
		server.add("productStocks", JsonParser.parseString("{pid:" + id + ",sid:1,stock_qty:'" + stock + "'}").getAsJsonObject());
		// The order time is now, so the sale counts as today's. sold is the quantity sold, and the
		// assertions read a sale of 30 as a rate of 1 a day.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		server.add("sales", JsonParser.parseString("{uid:1,sid:1,order_time:'" + now + "',DetailList:[{product_id:" + id
				+ ",sale_num:'" + sold + "'}]}").getAsJsonObject());
		return id;
	}

	@Test
	public void restockAndSlowSaleTabsCountTheirProductsAndARowOpensItsSalesHistory() throws Exception {
		product("可乐", "2.00", "0", 0);
		product("方便面", "3.00", "5", 30);   // 1 a day: 5 days left
		int powder = product("洗衣粉", "10.00", "20", 0);
		product("矿泉水", "1.00", "100", 30); // 1 a day: 100 days left
		WarningAct act = Robolectric.buildActivity(WarningAct.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.lv_list);
		TextView total = (TextView) act.findViewById(R.id.tv_total);
		// The restock tab holds two products: the one with zero stock, and the one whose 5 in
		// stock at 1 a day last 5 days.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("总计共有2种商品预警，其中零库存的商品1种", total.getText().toString());
		assertEquals("商品名：可乐", row(list, 0, R.id.asosw_tv_product_name));
		assertEquals("销售速度：1 件/天", row(list, 1, R.id.asosw_tv_sale_rate));
		assertEquals("预计售完：5 天", row(list, 1, R.id.asosw_tv_sale_days));

		((ViewGroup) act.findViewById(R.id.warning_title)).getChildAt(1).performClick();
		// Both tabs count 2 rows, so the test also waits for the slow-sale total text to know the
		// reload has finished.
		waitFor(() -> list.getAdapter().getCount() == 2 && total.getText().toString().contains("滞销"));
		// The total is stock times buying price over the slow rows: 20 × 10.00 + 100 × 1.00 =
		// 300.00.
		assertEquals("总计共有2种商品滞销，总成本为300.00元", total.getText().toString());
		assertEquals("商品名：洗衣粉", row(list, 0, R.id.asosw_tv_product_name));
		assertEquals("总成本：￥200.00", row(list, 0, R.id.tv_total_cost));

		// Clicking row 0 with a null view should start the history screen. The product is passed
		// serialized under its class name.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ProductSaleHistoryAct.class.getName(), next.getComponent().getClassName());
		assertEquals(powder, ((NObj_ProductApp) next.getSerializableExtra(NObj_ProductApp.class.getName())).getId());
	}
}
