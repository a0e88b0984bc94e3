package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;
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

/** Jobs 18, 19: add a product (each empty-field mistake once) and edit it. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditTest {

	private Shop shop;

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void okAndToast(Activity a, String toast) {
		click(a, R.id.btn_ok);
		idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addsAProductWithAGeneratedCodeAndItsStock() throws Exception {
		ProductAddAct add = start(ProductAddAct.class);
		okAndToast(add, "请选择商品分类");
		click(add, R.id.tv_product_category);
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(7, pick.getIntExtra("selectMode", 0));
		NObj_ProductCate cola = new NObj_ProductCate();
		cola.id = 6;
		cola.cls_name = "碳酸饮料";
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(NObj_ProductCate.class.getName(), cola));
		assertEquals("碳酸饮料", text(add, R.id.tv_product_category));

		okAndToast(add, "请添加商品码");
		click(add, R.id.btn_code);
		Backend.waitFor(() -> text(add, R.id.et_product_code).length() > 0);
		String code = text(add, R.id.et_product_code);
		assertEquals("020100001", code);
		okAndToast(add, "请添加商品名称");
		type(add, R.id.et_product_name, "雪碧");
		okAndToast(add, "销售价不能为0");
		type(add, R.id.et_product_sale_price, "3.5");
		type(add, R.id.et_product_stock_price, "2");

		// stock of the first store in the store-stock dialog
		click(add, R.id.tv_product_stock);
		View stockDialog = dialog(add, "StockQtyDialog");
		ListView stores = (ListView) stockDialog.findViewById(R.id.lv_store_stockqty);
		((EditText) stores.getAdapter().getView(0, null, stores).findViewById(R.id.et_stock_qty)).setText("24");
		stockDialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("24", text(add, R.id.tv_product_stock));

		click(add, R.id.btn_ok);
		Backend.waitFor(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JsonObject saved = shop.row("products", 1);
		assertEquals("雪碧", saved.get("product_name").getAsString());
		assertEquals(code, saved.get("product_code").getAsString());
		assertEquals("碳酸饮料", saved.get("cls_name").getAsString());
		assertEquals("24", shop.b.server.table("productStocks").get(0).getAsJsonObject().get("stock_qty").getAsString());
	}

	@Test
	public void editsAProductFromItsDetail() throws Exception {
		int id = shop.product("可口可乐", "6901", 6, "2", 12, 5);
		ProductDetailAct detail = start(ProductDetailAct.class, new Intent().putExtra("id", id));
		Backend.waitFor(() -> text(detail, R.id.tv_name).contains("可口可乐"));
		click(detail, R.id.ll_edit);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(true, edit.getBooleanExtra("editMode", false));

		ProductAddAct form = start(ProductAddAct.class, edit);
		assertEquals("可口可乐", text(form, R.id.et_product_name));
		type(form, R.id.et_product_name, "零度可乐");
		type(form, R.id.et_product_sale_price, "4");
		click(form, R.id.btn_ok);
		Backend.waitFor(() -> form.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("零度可乐", shop.row("products", id).get("product_name").getAsString());
		assertEquals("4", shop.row("products", id).get("sale_price").getAsString());
	}
}
