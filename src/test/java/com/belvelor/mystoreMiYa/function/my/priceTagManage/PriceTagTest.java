package com.belvelor.mystoreMiYa.function.my.priceTagManage;

import android.content.Intent;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductDetailAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;
import com.google.gson.JsonArray;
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

/** Jobs 27, 28: a price tag for one product from its detail, and a batch gathered by scan gun and scanner. */
@RunWith(RobolectricTestRunner.class)
public class PriceTagTest {

	private Shop shop;
	private int cola;

	@Before
	public void setUp() throws Exception {
		shop = new Shop();
		cola = shop.product("可口可乐", "690101", 6, "2", 12, 5);
		shop.product("雪碧", "690105", 6, "2", 1, 1);
		JsonObject box = new JsonObject();
		box.addProperty("uid", 1);
		box.addProperty("atom_product_id", cola);
		box.addProperty("product_code", "690112");
		box.addProperty("product_name", "可口可乐整箱");
		box.addProperty("atom_product_num", "12");
		shop.b.server.add("productPackagings", box);
	}

	@After
	public void tearDown() {
		shop.b.server.stop();
	}

	private static void gun(PriceTagScanGunAct gun, String code, String toast) {
		((EditText) gun.findViewById(R.id.et_code)).setText(code);
		click(gun, R.id.bt_submit);
		idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printsTheTagOfOneProductFromItsDetail() throws Exception {
		MyApp.getUser().setStoreIndex(1);
		ProductDetailAct detail = start(ProductDetailAct.class, new Intent().putExtra("id", cola));
		Backend.waitFor(() -> text(detail, R.id.tv_name).contains("可口可乐"));
		click(detail, R.id.tv_title_right);
		Backend.waitFor(() -> "价签提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject job = shop.row("priceTagPrints", 1);
		assertEquals(1, job.get("sid").getAsInt());
		assertEquals(cola, job.getAsJsonArray("productIdList").get(0).getAsJsonObject().get("pid").getAsInt());
	}

	@Test
	public void printsABatchGatheredByScanGunAndScanner() throws Exception {
		PriceTagAct tags = start(PriceTagAct.class);
		pick(tags, 0);
		assertEquals("幸福路店", text(tags, R.id.tv_title));
		click(tags, R.id.submit_btn);
		idle();
		assertEquals("请增加商品价签", ShadowToast.getTextOfLatestToast());

		click(tags, R.id.scan_gun_btn);
		Intent gunIntent = shadowOf(tags).getNextStartedActivity();
		PriceTagScanGunAct gun = start(PriceTagScanGunAct.class, gunIntent);
		gun(gun, " ", "请输入商品码");
		gun(gun, "69010", "请输入至少6位商品码，以便找到商品！");
		((EditText) gun.findViewById(R.id.et_code)).setText("690112");
		click(gun, R.id.bt_submit);
		Backend.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		click(gun, R.id.ib_title_left);
		shadowOf(tags).receiveResult(gunIntent, shadowOf(gun).getResultCode(), shadowOf(gun).getResultIntent());
		assertEquals(1, rows(tags, R.id.lv_price_tag));

		// the scanner with a typed code
		click(tags, R.id.scan_btn);
		Intent scanIntent = shadowOf(tags).getNextStartedActivity();
		ProductScanAct scan = start(ProductScanAct.class, scanIntent);
		click(scan, R.id.btn_input_code);
		Intent ask = shadowOf(scan).getNextStartedActivity();
		ShadowToast.reset();
		shadowOf(scan).receiveResult(ask, 1, new Intent().putExtra("code", "690105"));
		Backend.waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		click(scan, R.id.ib_left);
		shadowOf(tags).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals(2, rows(tags, R.id.lv_price_tag));

		click(tags, R.id.submit_btn);
		Backend.waitFor(() -> dialog(tags, "ConfirmDialog") != null);
		assertEquals("价签提交成功！", text(dialog(tags, "ConfirmDialog"), R.id.tv_msg));
		JsonObject job = shop.row("priceTagPrints", 1);
		assertEquals(1, job.get("sid").getAsInt());
		JsonArray items = job.getAsJsonArray("productIdList");
		assertEquals(cola, items.get(0).getAsJsonObject().get("pid").getAsInt());
		assertEquals(1, items.get(0).getAsJsonObject().get("atom_product_id").getAsInt());
		assertEquals(2, items.get(1).getAsJsonObject().get("pid").getAsInt());
	}
}
