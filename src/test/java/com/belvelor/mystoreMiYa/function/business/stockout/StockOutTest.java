/*
 * Drives the supplier-return screens end to end against the test server. A product is scanned into
 * a new return, with price and quantity typed on the screen's calculator. The cart is kept as a
 * draft and submitted once a supplier is chosen. From the list, the return is then picked up,
 * which lowers the store's stock, then settled, then printed. A second test seeds returns in two
 * stores and checks that the list shows all of them first, then only the store picked for a new
 * return.
 */
package com.belvelor.mystoreMiYa.function.business.stockout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Returns to suppliers: make a return to a supplier, pick it up and settle it. */
public class StockOutTest extends ScreenCase {

	/**
	 * Id of the product seeded before each test. addReturn and stock(int) both use it.
	 */
	private int cola;

	@Before
	public void setUp() throws Exception {
		cola = product("可口可乐", "6901", 6, "2", 12, 5);
	}

	private String stock(int sid) {
		return stock(cola, sid);
	}

	/** Presses OK in the confirm dialog and waits for the answer's toast. */
	private static void confirm(StockOutAct a) throws Exception {
		// Idling lets the confirm dialog be attached before it is looked up by its tag.
		idle();
		dialog(a, "ConfirmDialog").findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast makes the next confirm wait for a new success message instead of
		// matching this one.
		ShadowToast.reset();
	}

	/** Presses a key of the screen's calculator. */
	private static void key(Activity a, String key) {
		// The calculator is rows of buttons. Every button whose label equals key is clicked, and a
		// child that is not a Button would throw ClassCastException.
		ViewGroup keys = (ViewGroup) a.findViewById(R.id.view_calculator);
		for (int r = 0; r < keys.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) keys.getChildAt(r);
			for (int k = 0; k < row.getChildCount(); k++) {
				if (key.equals(((Button) row.getChildAt(k)).getText().toString())) {
					row.getChildAt(k).performClick();
				}
			}
		}
	}

	/** The list's 新建, store 幸福路店: a new return. */
	private StockOutAct newReturn() throws Exception {
		// Opens the list, presses 新建 in the title and picks the first store in the picker. It
		// returns the StockOutAct that this starts.
		StockOutListAct list = start(StockOutListAct.class);
		click(list, R.id.tv_title_right);
		pick(list, 0);
		return next(StockOutAct.class, list);
	}

	@Test
	public void makesAReturnPicksItUpAndSettlesIt() throws Exception {
		StockOutAct draft = newReturn();
		click(draft, R.id.ib_code_scan_gun);
		Intent scanning = shadowOf(draft).getNextStartedActivity();
		// The scan screen is started with the draft's own intent, so it gets whatever extras the
		// draft sent.
		ScanGunStockOutAct gun = start(ScanGunStockOutAct.class, scanning);
		EditText code = (EditText) gun.findViewById(R.id.et_code);
		code.setText("6901");
		// DONE on the code field submits the code. The lookup answers later, hence the wait on the
		// product name.
		code.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "可口可乐".equals(text(gun, R.id.tv_name)));
		click(gun, R.id.et_price_buy);
		// Clearing first makes the price become 2 instead of having 2 appended to the old value.
		key(gun, "清除");
		key(gun, "2");
		click(gun, R.id.et_stockout_num);
		key(gun, "3");
		click(gun, R.id.tv_title_right);
		// Hands the scan screen's result back to the draft as onActivityResult would.
		shadowOf(draft).receiveResult(scanning, shadowOf(gun).getResultCode(), shadowOf(gun).getResultIntent());
		assertEquals(1, rows(draft, R.id.lv_product));
		assertEquals("总数量: 3", text(draft, R.id.tv_total_num));
		// 3 at a price of 2 gives 6.
		assertEquals("总金额: 6", text(draft, R.id.tv_total_money));
		// the title's arrow asks before keeping the cart as a draft, which the next 新建 brings back
		click(draft, R.id.ib_title_left);
		// This is the base class's confirm, not the private overload above. It is expected to give
		// the text of the exit question.
		assertEquals("是否退出退货车", ScreenCase.confirm(draft));
		assertTrue(draft.isFinishing());
		draft = newReturn();
		// The second 新建 brings the draft cart back with its one line.
		assertEquals(1, rows(draft, R.id.lv_product));

		// no supplier yet
		click(draft, R.id.btn_submit);
		assertEquals("请选择供货商", ShadowToast.getTextOfLatestToast());
		click(draft, R.id.tv_supplier);
		NObj_Supplier supplier = new NObj_Supplier();
		supplier.id = 7;
		supplier.SupName = "可口可乐公司";
		supplier.Tel = "4008000000";
		// The supplier is returned under the SupplierInfo key with RESULT_OK, as the supplier
		// picker would return it.
		shadowOf(draft).receiveResult(shadowOf(draft).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SupplierInfo", supplier));
		click(draft, R.id.btn_submit);
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(draft.isFinishing());
		// Id 1 is the only return stored in this test.
		JsonObject held = server.byId("stockOuts", 1);
		assertEquals("可口可乐公司", held.get("sup_name").getAsString());
		// the sent return is no draft any more
		assertEquals(0, rows(newReturn(), R.id.lv_product));

		// from the list: pick it up (the stock goes down), then settle it
		StockOutListAct list = start(StockOutListAct.class);
		waitFor(() -> rows(list, R.id.lv_stockout) == 1);
		clickRow(list, R.id.lv_stockout, 0);
		StockOutAct slip = next(StockOutAct.class, list);
		// The pick-up button appears only once the saved return has loaded.
		waitFor(() -> shown(slip, R.id.btn_pickup));
		assertEquals("总金额：6", text(slip, R.id.tv_total_money));
		click(slip, R.id.btn_pickup);
		confirm(slip);
		waitFor(() -> shown(slip, R.id.btn_account));
		assertFalse(shown(slip, R.id.btn_pickup));
		// Picking up 3 leaves 9 in store 1, so the store held 12 before.
		assertEquals("9", stock(1));
		click(slip, R.id.btn_account);
		confirm(slip);
		waitFor(() -> "已结".equals(text(slip, R.id.btn_account)));
		assertFalse(((Button) slip.findViewById(R.id.btn_account)).isEnabled());
		// held was fetched before settling, yet it shows the new account_type.
		assertEquals(2, held.get("account_type").getAsInt());

		click(slip, R.id.ib_title_right);
		waitFor(() -> "已向收银端发送打印请求".equals(ShadowToast.getTextOfLatestToast()));
		// One print request row should be stored for the return.
		assertEquals(1, server.table("stockOutPrints").size());
	}

	@Test
	public void listsTheReturnsOfTheStore() throws Exception {
		// Store 1 gets an open return and a settled one (status 1, account_type 2); store 2 gets
		// an open one.
		addReturn(1, 0, 0);
		addReturn(1, 1, 2);
		addReturn(2, 0, 0);
		StockOutListAct list = start(StockOutListAct.class);
		// 全部门店 first
		waitFor(() -> rows(list, R.id.lv_stockout) == 3);
		// 新建 picks the store of the new return, which the list then shows
		StockOutAct draft = newReturn();
		assertEquals("幸福路店", text(draft, R.id.tv_title));
		StockOutListAct store = start(StockOutListAct.class);
		// After a store is picked, the list keeps that store's two returns.
		waitFor(() -> rows(store, R.id.lv_stockout) == 2);
		ListView rows = (ListView) store.findViewById(R.id.lv_stockout);
		// Row 0 is drawn fresh. It is expected to be the settled return, at 2 colas × 2 = 4.
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("已结", text(newest, R.id.tv_status));
		assertEquals("总金额：4", text(newest, R.id.tv_total_money));
	}

	/** A stored return of two colas at 2 to supplier 7 in the store, with its status and account_type. */
	private void addReturn(int sid, int status, int accountType) {
		// Every return has one line of two colas at price 2, so each one totals 4.
		JsonObject o = new JsonObject();
		o.addProperty("uid", 1);
		o.addProperty("sid", sid);
		o.addProperty("status", status);
		o.addProperty("account_type", accountType);
		o.addProperty("sup_id", 7);
		o.addProperty("sup_name", "可口可乐公司");
		o.addProperty("add_date", "2026-12-01 10:00:00");
		JsonObject line = new JsonObject();
		line.addProperty("pid", cola);
		line.addProperty("qty", 2);
		line.addProperty("price", "2");
		JsonArray lines = new JsonArray();
		lines.add(line);
		o.add("productDetails", lines);
		server.add("stockOuts", o);
	}
}
