package com.belvelor.mystoreMiYa.function.business.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase orders (jobs 30, 31, 34-38, 41): the cart, the scan gun, receiving, editing, printing, settling in cash. */
@RunWith(RobolectricTestRunner.class)
public class StockOrderTest {

	private Purchases p;
	private int cola, sprite;

	@Before
	public void setUp() throws Exception {
		p = new Purchases();
		cola = p.shop.product("可乐", "690100", 6, "2", 5, 0);
		sprite = p.shop.product("雪碧", "690200", 6, "2", 0, 0);
		p.shop.row("products", sprite).addProperty("vip_price", "3");
	}

	@After
	public void tearDown() {
		p.shop.b.server.stop();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types on the scan gun's keypad. */
	private static void keys(ScanGunStockAct gun, String keys) {
		for (char k : keys.toCharArray()) {
			ArrayList<View> found = new ArrayList<View>();
			gun.findViewById(R.id.view_calculator).findViewsWithText(found, "" + k, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
	}

	private static void scan(ScanGunStockAct gun, String code) {
		EditText et = (EditText) gun.findViewById(R.id.et_code);
		et.setText(code);
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private StockDetailAct detail(int orderId) throws Exception {
		NObj_ProductStockSrl srl = new NObj_ProductStockSrl();
		srl.id = orderId;
		FragmentActivity list = Shop.start(FragmentActivity.class);
		StockDetailAct.start(list, srl, 0, 0, 0);
		StockDetailAct act = Shop.start(StockDetailAct.class, shadowOf(list).getNextStartedActivity());
		Backend.waitFor(() -> Shop.text(act, R.id.tv_srl).endsWith("JH2026120100" + orderId));
		return act;
	}

	@Test
	public void createsOrderFromSearchAndScanGun() throws Exception {
		NewStockAct header = Shop.start(NewStockAct.class);
		Shop.click(header, R.id.nsa_select_store_tv);
		Purchases.pick(header, 0);
		((EditText) header.findViewById(R.id.nsa_tax_value)).setText("6");
		Shop.click(header, R.id.nsa_next_btn);
		StockAct cart = Shop.start(StockAct.class, shadowOf(header).getNextStartedActivity());
		assertEquals("生成进货单", Shop.text(cart, R.id.btn_submit));

		// a line from the search: 10 of 可乐
		Shop.click(cart, R.id.tv_code);
		Intent toSearch = shadowOf(cart).getNextStartedActivity();
		ProductSearchAct search = Shop.start(ProductSearchAct.class, toSearch);
		EditText keyword = (EditText) search.findViewById(R.id.et_search);
		keyword.setText("可乐");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Backend.waitFor(() -> Shop.rows(search, R.id.lv_product) == 1);
		Shop.clickRow(search, R.id.lv_product, 0);
		((EditText) Purchases.dialog(search, "StockDialog", R.id.et_stock_num)).setText("10");
		Purchases.dialog(search, "StockDialog", R.id.btn_ok).performClick();
		Shop.click(search, R.id.ib_title_finish);
		shadowOf(cart).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals(1, Shop.rows(cart, R.id.lv_product));

		// a line from the scan gun: 雪碧 by its code, the quantity on the keypad
		Shop.click(cart, R.id.ib_code_scan_gun);
		Intent toGun = shadowOf(cart).getNextStartedActivity();
		ScanGunStockAct gun = Shop.start(ScanGunStockAct.class, toGun);
		scan(gun, "690200");
		Backend.waitFor(() -> "雪碧".equals(Shop.text(gun, R.id.tv_name)));
		Shop.click(gun, R.id.btn_next);
		assertEquals("进货数量不能为0", toast());
		keys(gun, "24");
		Shop.click(gun, R.id.tv_title_right);
		shadowOf(cart).receiveResult(toGun, Activity.RESULT_OK, shadowOf(gun).getResultIntent());
		assertEquals(2, Shop.rows(cart, R.id.lv_product));

		Shop.click(cart, R.id.btn_submit);
		assertEquals("确定提交进货单吗", Purchases.confirm(cart));
		Backend.waitFor(cart::isFinishing);
		JsonObject order = p.shop.row("stockSrls", 1);
		assertEquals("未知供货商 6 34", order.get("sup_name").getAsString() + " " + order.get("tax_rate").getAsString() + " "
				+ order.get("stock_num").getAsString());
		assertEquals(2, p.lines(1).size());
		assertEquals("15", p.stock(cola));
		assertEquals("24", p.stock(sprite));
	}

	@Test
	public void finishesUntreatedOrder() throws Exception {
		// test data: an employee's draft, as the employee's app stored it
		JsonObject draft = Purchases.json("{uid:1,sid:1,store_name:'幸福路店',sup_name:'未知供货商',status:-1,detailList:[{product_id:%d,"
				+ "product_code:'690100',product_name:'可乐',stock_num:'3',giveaway_num:'0',stock_price:'2',sale_price:'3.5'}]}", cola);
		int id = p.shop.b.server.add("employeeStockSrls", draft).get("id").getAsInt();
		NObj_ProductStockSrl srl = new Gson().fromJson(draft, NObj_ProductStockSrl.class);
		FragmentActivity list = Shop.start(FragmentActivity.class);
		StockAct.startEditStock(list, true, id, srl.detailList, srl);
		StockAct cart = Shop.start(StockAct.class, shadowOf(list).getNextStartedActivity());
		assertEquals(1, Shop.rows(cart, R.id.lv_product));
		Shop.click(cart, R.id.btn_submit);
		Purchases.confirm(cart);
		Backend.waitFor(cart::isFinishing);
		assertEquals(0, p.shop.b.server.table("employeeStockSrls").size());
		assertEquals(1, p.lines(1).size());
		assertEquals("8", p.stock(cola));
	}

	@Test
	public void receivesWithScanGunCheck() throws Exception {
		int id = p.order(0, cola, 10, 2, sprite, 6, 2);
		StockDetailAct act = detail(id);
		assertTrue(Shop.shown(act, R.id.tv_check_stock_list));

		// 扫码枪核单: 可乐 is checked, 雪碧 is not
		Shop.click(act, R.id.tv_check_stock_list);
		Purchases.pick(act, 1);
		Intent toGun = shadowOf(act).getNextStartedActivity();
		ScanGunStockAct gun = Shop.start(ScanGunStockAct.class, toGun);
		scan(gun, "690100"); // on an order the first scan only arms the check
		scan(gun, "690100");
		assertEquals("10", Shop.text(gun, R.id.et_stock_num));
		Shop.click(gun, R.id.btn_next);
		Shop.click(gun, R.id.tv_title_right);
		shadowOf(act).receiveResult(toGun, Activity.RESULT_OK, shadowOf(gun).getResultIntent());
		assertEquals("您有1个商品未进行核单，确定后，将对未核单的商品从进货单中移除？", Purchases.confirm(act));
		Backend.waitFor(() -> "修改成功".equals(toast()));
		assertEquals(1, p.lines(id).size());

		// a scanned code that is in no order and no product
		Shop.click(act, R.id.tv_check_stock_list);
		Purchases.pick(act, 0);
		Intent toScan = shadowOf(act).getNextStartedActivity();
		shadowOf(act).receiveResult(toScan, Activity.RESULT_OK, new Intent().putExtra("code", "777777"));
		Backend.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
		assertEquals("此商品码不在此次进货单中，是否新增该商品?", Purchases.confirm(act));
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals(ProductAddAct.class.getName(), add.getComponent().getClassName());
		assertEquals("777777", add.getStringExtra("code"));

		Shop.click(act, R.id.btn_stockin);
		assertEquals("确定要收货吗", Purchases.confirm(act));
		Backend.waitFor(() -> "入库成功！".equals(toast()));
		assertEquals(1, p.shop.row("stockSrls", id).get("status").getAsInt());
		assertEquals("15", p.stock(cola));
		assertEquals("0", p.stock(sprite));
	}

	@Test
	public void editsPrintsAndContactsSupplier() throws Exception {
		int id = p.order(0, cola, 10, 2, sprite, 6, 2);
		StockDetailAct act = detail(id);

		Shop.click(act, R.id.ib_title_right);
		Backend.waitFor(() -> "已向收银端发送打印请求".equals(toast()));
		assertEquals(id, p.shop.row("stockPrints", 1).get("stockId").getAsInt());
		Shop.click(act, R.id.btn_phone);
		assertEquals("tel:13700000000", shadowOf(act).getNextStartedActivity().getDataString());
		Shop.click(act, R.id.btn_sms);
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000000", sms.getDataString());

		// edit: drop 雪碧, 12 of 可乐, tax 13
		Shop.click(act, R.id.btn_edit);
		ListView lines = (ListView) act.findViewById(R.id.lv_product);
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.iv_delete).performClick();
		assertEquals("确定删除该商品吗？", Purchases.confirm(act));
		((EditText) act.findViewById(R.id.asd_tax_value)).setText("13");
		Shop.clickRow(act, R.id.lv_product, 0);
		((EditText) Purchases.dialog(act, "StockDialog", R.id.et_stock_num)).setText("12");
		Purchases.dialog(act, "StockDialog", R.id.btn_ok).performClick();
		Shop.click(act, R.id.btn_save);
		Backend.waitFor(() -> "修改成功".equals(toast()));
		assertFalse(Shop.shown(act, R.id.btn_save));
		JsonObject order = p.shop.row("stockSrls", id);
		assertEquals("13", order.get("tax_rate").getAsString());
		assertEquals("24.00", order.get("total_real_pay").getAsString());
		assertEquals("12", p.lines(id).get(0).get("stock_num").getAsString());
		assertEquals("5", p.stock(cola));
	}

	@Test
	public void settlesInCash() throws Exception {
		int id = p.order(1, cola, 10, 2);
		StockDetailAct act = detail(id);
		Shop.click(act, R.id.btn_account);
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_real_pay) != null);
		Dialog payDialog = ShadowDialog.getLatestDialog();
		assertEquals("20.00", ((TextView) payDialog.findViewById(R.id.et_real_pay)).getText().toString());
		payDialog.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(act).getNextStartedActivity();
		PayAct pay = Robolectric.buildActivity(PayAct.class, toPay).setup().get();
		Shop.click(pay, R.id.ib_title_right);
		assertEquals("使用现金结清该订单吗?", Purchases.confirm(pay));
		Backend.waitFor(() -> "提交成功".equals(toast()));
		assertEquals(2, p.shop.row("stockSrls", id).get("account_type").getAsInt());

		shadowOf(act).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		Backend.waitFor(() -> "已结".equals(Shop.text(act, R.id.btn_account)));
		assertFalse(act.findViewById(R.id.btn_account).isEnabled());
	}
}
