/*
 * Prints price tags two ways and reads the resulting record from the server's priceTagPrints
 * table. From a product's detail, the title's right button submits that one product by pid. The
 * batch screen first refuses an empty submit, then collects a case packaging through the scan-gun
 * screen and a plain product through the scanner's manual entry. The final record lists the
 * packaging by atom_product_id and the plain product by pid.
 */
package com.belvelor.mystoreMiYa.function.my.priceTagManage;

import android.content.Intent;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductDetailAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The price tag of one product from its detail; a batch gathered by scan gun and scanner. */
public class PriceTagTest extends ScreenCase {

	/**
	 * Id returned when seeding the cola; the detail extra and the assertions use it.
	 */
	private int cola;

	@Before
	public void setUp() throws Exception {
		cola = product("可口可乐", "690101", 6, "2", 12, 5);
		product("雪碧", "690105", 6, "2", 1, 1);
		// A case packaging whose code 690112 points at the cola; the scan gun finds it by this
		// code.
		server.add("productPackagings", obj("uid", 1, "atom_product_id", cola, "product_code", "690112",
				"product_name", "可口可乐整箱", "atom_product_num", "12"));
	}

	@Test
	public void printsTheTagOfOneProduct() throws Exception {
		MyApp.getUser().setStoreIndex(1);
		ProductDetailAct detail = start(ProductDetailAct.class, new Intent().putExtra("id", cola));
		waitFor(() -> text(detail, R.id.tv_name).contains("可口可乐"));
		click(detail, R.id.tv_title_right);
		awaitToast("价签提交成功！");
		assertEquals(cola, server.byId("priceTagPrints", 1).getAsJsonArray("productIdList").get(0).getAsJsonObject().get("pid").getAsInt());
	}

	@Test
	public void printsABatch() throws Exception {
		PriceTagAct tags = start(PriceTagAct.class);
		pick(tags, 0);
		click(tags, R.id.submit_btn);
		toast("请增加商品价签");

		click(tags, R.id.scan_gun_btn);
		Intent gunIntent = next(tags);
		PriceTagScanGunAct gun = start(PriceTagScanGunAct.class, gunIntent);
		type(gun, R.id.et_code, "69010");
		click(gun, R.id.bt_submit);
		// Five digits are refused; at least six are needed before any lookup.
		toast("请输入至少6位商品码，以便找到商品！");
		type(gun, R.id.et_code, "690112");
		click(gun, R.id.bt_submit);
		awaitToast("添加成功！");
		click(gun, R.id.ib_title_left);
		// The gun screen's result is handed to the batch screen explicitly, paired with the intent
		// that started it.
		shadowOf(tags).receiveResult(gunIntent, shadowOf(gun).getResultCode(), shadowOf(gun).getResultIntent());

		click(tags, R.id.scan_btn);
		Intent scanIntent = next(tags);
		ProductScanAct scan = start(ProductScanAct.class, scanIntent);
		click(scan, R.id.btn_input_code);
		// Stands in the manual-entry screen's answer with result code 1 and the code 690105 in the
		// "code" extra.
		shadowOf(scan).receiveResult(next(scan), 1, new Intent().putExtra("code", "690105"));
		awaitToast("添加成功！");
		click(scan, R.id.ib_left);
		shadowOf(tags).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// Two rows: the packaging from the gun and the plain product from the scanner.
		assertEquals(2, rows(tags, R.id.lv_price_tag));

		click(tags, R.id.submit_btn);
		waitFor(() -> dialog(tags, "ConfirmDialog") != null);
		assertEquals("价签提交成功！", text(dialog(tags, "ConfirmDialog"), R.id.tv_msg));
		JsonArray items = server.byId("priceTagPrints", 1).getAsJsonArray("productIdList");
		// The first item came from the packaging, so it carries the cola's atom_product_id (1);
		// the second is the plain product with pid 2.
		assertEquals(1, items.get(0).getAsJsonObject().get("atom_product_id").getAsInt());
		assertEquals(2, items.get(1).getAsJsonObject().get("pid").getAsInt());
	}
}
