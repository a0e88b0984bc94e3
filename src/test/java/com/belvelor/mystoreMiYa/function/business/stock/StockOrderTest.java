/*
 * Walks purchase orders through the flows the class Javadoc lists, plus finishing an employee's
 * draft and contacting the supplier. It checks the server's order rows and store 1 stock. setUp
 * gives `cola` stock 5 and `sprite` stock 0 with a vip_price of 3. keys() presses keypad buttons,
 * scan() enters a code as the gun does, and detail() opens StockDetailAct for an order from a bare
 * launcher activity and waits for its number. Screens that return results are chained by handing
 * their result intents back with receiveResult.
 */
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

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.belvelor.util.DataCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase orders: the cart, the scan gun, receiving, editing, printing, settling in cash. */
public class StockOrderTest extends ScreenCase {

	private int cola, sprite;

	@Before
	public void setUp() throws Exception {
		cola = product("可乐", "690100", 6, "2", 5, 0);
		sprite = product("雪碧", "690200", 6, "2", 0, 0);
		server.byId("products", sprite).addProperty("vip_price", "3");
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types on the scan gun's keypad. */
	private static void keys(ScanGunStockAct gun, String keys) {
		// Each character clicks the first keypad view whose text contains it, so "24" clicks 2,
		// then 4.
		for (char k : keys.toCharArray()) {
			ArrayList<View> found = new ArrayList<View>();
			gun.findViewById(R.id.view_calculator).findViewsWithText(found, "" + k, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
	}

	private static void scan(ScanGunStockAct gun, String code) {
		EditText et = (EditText) gun.findViewById(R.id.et_code);
		et.setText(code);
		// The DONE action is what triggers the lookup once the code is set.
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private StockDetailAct detail(int orderId) throws Exception {
		NObj_ProductStockSrl srl = new NObj_ProductStockSrl();
		srl.id = orderId;
		// A bare activity, used only to call the static start and capture the intent it fires.
		FragmentActivity list = start(FragmentActivity.class);
		StockDetailAct.start(list, srl, 0, 0, 0);
		StockDetailAct act = next(StockDetailAct.class, list);
		// The order number ends with the id, so the wait holds until this order's data is loaded.
		waitFor(() -> text(act, R.id.tv_srl).endsWith("JH2026120100" + orderId));
		return act;
	}

	@Test
	public void createsOrderFromSearchAndScanGun() throws Exception {
		NewStockAct header = start(NewStockAct.class);
		click(header, R.id.nsa_select_store_tv);
		// Picks the first store; the 6 typed next ends up as tax_rate.
		pick(header, 0);
		((EditText) header.findViewById(R.id.nsa_tax_value)).setText("6");
		click(header, R.id.nsa_next_btn);
		StockAct cart = next(StockAct.class, header);
		assertEquals("生成进货单", text(cart, R.id.btn_submit));

		// a line from the search: 10 of 可乐
		click(cart, R.id.tv_code);
		Intent toSearch = shadowOf(cart).getNextStartedActivity();
		ProductSearchAct search = start(ProductSearchAct.class, toSearch);
		EditText keyword = (EditText) search.findViewById(R.id.et_search);
		keyword.setText("可乐");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(search, R.id.lv_product) == 1);
		clickRow(search, R.id.lv_product, 0);
		assertEquals("0", text(dialog(search, "StockDialog"), R.id.tv_stay)); // the product's held stock
		((EditText) dialog(search, "StockDialog").findViewById(R.id.et_stock_num)).setText("10");
		// OK adds the 10 to the search's picked lines. Finishing returns them as the result the
		// cart receives.
		dialog(search, "StockDialog").findViewById(R.id.btn_ok).performClick();
		click(search, R.id.ib_title_finish);
		shadowOf(cart).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals(1, rows(cart, R.id.lv_product));

		// a line from the scan gun: 雪碧 by its code, the quantity on the keypad
		click(cart, R.id.ib_code_scan_gun);
		Intent toGun = shadowOf(cart).getNextStartedActivity();
		ScanGunStockAct gun = start(ScanGunStockAct.class, toGun);
		scan(gun, "690200");
		waitFor(() -> "雪碧".equals(text(gun, R.id.tv_name)));
		click(gun, R.id.btn_next);
		// Next with nothing keyed is refused.
		assertEquals("进货数量不能为0", toast());
		keys(gun, "24");
		// The title button ends the gun session with the keyed 24 as its result.
		click(gun, R.id.tv_title_right);
		shadowOf(cart).receiveResult(toGun, Activity.RESULT_OK, shadowOf(gun).getResultIntent());
		assertEquals(2, rows(cart, R.id.lv_product));

		click(cart, R.id.btn_submit);
		assertEquals("确定提交进货单吗", confirm(cart));
		waitFor(cart::isFinishing);
		JsonObject order = server.byId("stockSrls", 1);
		// stock_num sums the lines, 10 + 24 = 34. The supplier stays the default because none was
		// picked.
		assertEquals("未知供货商 6 34", order.get("sup_name").getAsString() + " " + order.get("tax_rate").getAsString() + " "
				+ order.get("stock_num").getAsString());
		assertEquals(2, lines(1).size());
		// Submitting adds the lines to store 1 at once: 5 + 10 = 15, and 0 + 24 = 24.
		assertEquals("15", stock(cola, 1));
		assertEquals("24", stock(sprite, 1));
	}

	@Test
	public void finishesUntreatedOrder() throws Exception {
		// test data: an employee's draft, as the employee's app stored it
		JsonObject draft = json("{uid:1,sid:1,store_name:'幸福路店',sup_name:'未知供货商',status:-1,detailList:[{product_id:%d,"
				+ "product_code:'690100',product_name:'可乐',stock_num:'3',giveaway_num:'0',stock_price:'2',sale_price:'3.5'}]}", cola);
		// The draft on the server holds a single cola line of 3.
		int id = server.add("employeeStockSrls", draft).get("id").getAsInt();
		NObj_ProductStockSrl srl = new Gson().fromJson(draft, NObj_ProductStockSrl.class);
		FragmentActivity list = start(FragmentActivity.class);
		String saved = "NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id;
		// A saved cart for the store; finishing a draft must leave it untouched.
		DataCache.getInstance(list).put(saved, "[{product_code:'690200'}]"); // the store's new-order cart
		// Opens the cart over the draft's id and its one line, not the saved cart's line, hence
		// one row.
		StockAct.startEditStock(list, true, id, srl.detailList, srl);
		StockAct cart = next(StockAct.class, list);
		assertEquals(1, rows(cart, R.id.lv_product));
		click(cart, R.id.btn_submit);
		confirm(cart);
		waitFor(cart::isFinishing);
		// Submitting removes the draft and creates order 1 with one line, and cola goes from 5 to
		// 8.
		assertEquals(0, server.table("employeeStockSrls").size());
		assertEquals(1, lines(1).size());
		assertEquals("[{product_code:'690200'}]", DataCache.getInstance(list).getString(saved));
		assertEquals("8", stock(cola, 1));
	}

	@Test
	public void receivesWithScanGunCheck() throws Exception {
		// An order of 10 cola and 6 sprite at 2 each. Creating it leaves stock as setUp set it.
		int id = order(0, cola, 10, 2, sprite, 6, 2);
		StockDetailAct act = detail(id);
		assertTrue(shown(act, R.id.tv_check_stock_list));

		// 扫码枪核单: 可乐 is checked, 雪碧 is not
		click(act, R.id.tv_check_stock_list);
		// Item 1 of the check menu opens the scan gun. Item 0, used later, asks for a code
		// returned as extra "code".
		pick(act, 1);
		Intent toGun = shadowOf(act).getNextStartedActivity();
		ScanGunStockAct gun = start(ScanGunStockAct.class, toGun);
		scan(gun, "690100");
		// Scanning a code already in the order fills in its ordered quantity.
		assertEquals("10", text(gun, R.id.et_stock_num));
		click(gun, R.id.btn_next);
		click(gun, R.id.tv_title_right);
		shadowOf(act).receiveResult(toGun, Activity.RESULT_OK, shadowOf(gun).getResultIntent());
		// sprite was never scanned, so confirming drops its line.
		assertEquals("您有1个商品未进行核单，确定后，将对未核单的商品从进货单中移除？", confirm(act));
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals(1, lines(id).size());

		// a scanned code that is in no order and no product
		click(act, R.id.tv_check_stock_list);
		pick(act, 0);
		Intent toScan = shadowOf(act).getNextStartedActivity();
		// 777777 matches no line and no product.
		shadowOf(act).receiveResult(toScan, Activity.RESULT_OK, new Intent().putExtra("code", "777777"));
		waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
		assertEquals("此商品码不在此次进货单中，是否新增该商品?", confirm(act));
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals(ProductAddAct.class.getName(), add.getComponent().getClassName());
		assertEquals("777777", add.getStringExtra("code"));

		click(act, R.id.btn_stockin);
		assertEquals("确定要收货吗", confirm(act));
		// Receiving sets status 1 and adds only the remaining line: cola 5 + 10 = 15, and sprite
		// stays 0.
		waitFor(() -> "入库成功！".equals(toast()));
		assertEquals(1, server.byId("stockSrls", id).get("status").getAsInt());
		assertEquals("15", stock(cola, 1));
		assertEquals("0", stock(sprite, 1));
	}

	@Test
	public void editsPrintsAndContactsSupplier() throws Exception {
		int id = order(0, cola, 10, 2, sprite, 6, 2);
		StockDetailAct act = detail(id);

		click(act, R.id.ib_title_right);
		// Printing leaves a stockPrints row on the server pointing at this order.
		waitFor(() -> "已向收银端发送打印请求".equals(toast()));
		assertEquals(id, server.byId("stockPrints", 1).get("stockId").getAsInt());
		click(act, R.id.btn_phone);
		// The call and the SMS both use the supplier's phone.
		assertEquals("tel:13700000000", shadowOf(act).getNextStartedActivity().getDataString());
		click(act, R.id.btn_sms);
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000000", sms.getDataString());

		// edit: drop 雪碧, 12 of 可乐, tax 13
		click(act, R.id.btn_edit);
		ListView lines = (ListView) act.findViewById(R.id.lv_product);
		// Row 1 is sprite.
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.iv_delete).performClick();
		assertEquals("确定删除该商品吗？", confirm(act));
		((EditText) act.findViewById(R.id.asd_tax_value)).setText("13");
		// Row 0 is cola, and its quantity goes from 10 to 12.
		clickRow(act, R.id.lv_product, 0);
		((EditText) dialog(act, "StockDialog").findViewById(R.id.et_stock_num)).setText("12");
		dialog(act, "StockDialog").findViewById(R.id.btn_ok).performClick();
		click(act, R.id.btn_save);
		waitFor(() -> "修改成功".equals(toast()));
		assertFalse(shown(act, R.id.btn_save));
		JsonObject order = server.byId("stockSrls", id);
		assertEquals("13", order.get("tax_rate").getAsString());
		// 12 × 2 = 24.00. Saving an order that is not yet received leaves cola stock at 5.
		assertEquals("24.00", order.get("total_real_pay").getAsString());
		assertEquals("12", lines(id).get(0).get("stock_num").getAsString());
		assertEquals("5", stock(cola, 1));
	}

	@Test
	public void settlesInCash() throws Exception {
		// A received order of 10 at 2, so 20.00 is due.
		int id = order(1, cola, 10, 2);
		StockDetailAct act = detail(id);
		click(act, R.id.btn_account);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_real_pay) != null);
		Dialog payDialog = ShadowDialog.getLatestDialog();
		assertEquals("20.00", ((TextView) payDialog.findViewById(R.id.et_real_pay)).getText().toString());
		payDialog.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(act).getNextStartedActivity();
		// A pay password row must exist before PayAct starts.
		server.add("payPasswords", obj("uid", 1, "paypassword", "x"));
		PayAct pay = start(PayAct.class, toPay);
		// the wallet's request is being paid, which the order's settlement shows
		click(act, R.id.btn_account);
		// Waits for a new dialog, since the first one may still be the latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != payDialog && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_detail) != null);
		// Nothing is paid yet, and the full 20.00 is pending while the wallet request is open.
		assertEquals("已支付:￥0.00   支付中:￥20.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_detail)).getText().toString());
		click(pay, R.id.ib_title_right);
		assertEquals("使用现金结清该订单吗?", confirm(pay));
		waitFor(() -> "提交成功".equals(toast()));
		// Cash settlement sets account_type to 2.
		assertEquals(2, server.byId("stockSrls", id).get("account_type").getAsInt());

		// Returning the pay result makes the detail reload as settled, with the button disabled.
		shadowOf(act).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		waitFor(() -> "已结".equals(text(act, R.id.btn_account)));
		assertFalse(act.findViewById(R.id.btn_account).isEnabled());
	}
}
