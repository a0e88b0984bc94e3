package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belvelor.mystoreMiYa.function.business.goodsManage.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23, 24, 26: transfer stock between stores, the stock history, count one product from its detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductStockTest {

	private Shop shop;
	private int cola;

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
		cola = shop.product("可口可乐", "6901", 6, "2", 12, 5);
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	private String stock(int sid) {
		for (com.google.gson.JsonElement e : shop.b.server.table("productStocks")) {
			JsonObject st = e.getAsJsonObject();
			if (st.get("pid").getAsInt() == cola && st.get("sid").getAsInt() == sid) {
				return st.get("stock_qty").getAsString();
			}
		}
		return null;
	}

	private ProductDetailAct detail() throws Exception {
		ProductDetailAct detail = start(ProductDetailAct.class, new Intent().putExtra("id", cola));
		Backend.waitFor(() -> text(detail, R.id.tv_name).contains("可口可乐"));
		return detail;
	}

	@Test
	public void transfersStockBetweenTwoStores() throws Exception {
		ProductDetailAct detail = detail();
		click(detail, R.id.ll_adjust);
		ProductAdjustAct adjust = start(ProductAdjustAct.class, shadowOf(detail).getNextStartedActivity());
		click(adjust, R.id.btn_adjust);
		View form = dialog(adjust, "ProAdjustNetDialog");
		form.findViewById(R.id.et_store_stockout).performClick();
		Backend.waitFor(() -> dialog(adjust, "ListDialog") != null);
		pick(adjust, 0);
		form.findViewById(R.id.et_store_stockin).performClick();
		Backend.waitFor(() -> dialog(adjust, "ListDialog") != null);
		pick(adjust, 0);
		form.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals("出货门店和入货门店不能相同", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.et_store_stockin).performClick();
		Backend.waitFor(() -> dialog(adjust, "ListDialog") != null);
		pick(adjust, 1);
		((EditText) form.findViewById(R.id.et_stockqty)).setText("4");
		form.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> rows(adjust, R.id.lv_adjust) == 1);
		assertEquals("调货成功", ShadowToast.getTextOfLatestToast());
		assertEquals("8", stock(1));
		assertEquals("9", stock(2));
		JsonObject moved = shop.row("productTransfers", 1);
		assertEquals("幸福路店", moved.get("from_store_name").getAsString());
		assertEquals("光明街店", moved.get("to_store_name").getAsString());
	}

	@Test
	public void showsTheStockHistoryPerStore() throws Exception {
		for (int sid = 1; sid <= 2; sid++) {
			// purchase-order lines as a received order leaves them
			JsonObject line = new JsonObject();
			line.addProperty("uid", 1);
			line.addProperty("sid", sid);
			line.addProperty("product_id", cola);
			line.addProperty("store_name", sid == 1 ? "幸福路店" : "光明街店");
			line.addProperty("sup_name", "可口可乐公司");
			line.addProperty("stock_price", "2");
			line.addProperty("stock_num", "" + 10 * sid);
			line.addProperty("add_date", "2026-12-0" + sid + " 10:00:00");
			shop.b.server.add("stockDetails", line);
		}
		ProductDetailAct detail = detail();
		click(detail, R.id.ll_stock_history);
		ProductStockHistoryAct history = start(ProductStockHistoryAct.class, shadowOf(detail).getNextStartedActivity());
		Backend.waitFor(() -> rows(history, R.id.lv_stock) == 2);
		click(history, R.id.tv_title);
		pick(history, 1);
		Backend.waitFor(() -> rows(history, R.id.lv_stock) == 1);
		assertEquals("幸福路店", text(history, R.id.tv_title));
	}

	@Test
	public void countsTheProductInAStore() throws Exception {
		ProductDetailAct detail = detail();
		click(detail, R.id.ll_check);
		pick(detail, 1);
		Backend.waitFor(() -> dialog(detail, "CheckDialog") != null);
		View check = dialog(detail, "CheckDialog");
		check.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals("输入盘点数量", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.et_check_num)).setText("3");
		check.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", stock(2));
		Backend.waitFor(() -> text(detail, R.id.tv_stock).contains("15"));
	}
}
