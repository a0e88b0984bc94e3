/*
 * Drives the stocktaking screens against the test server, with two products created before each
 * test. It covers the count cart fed from product search or the scan gun, submission with the 问题单
 * for gains and losses, the history list with its date filter, one count's detail, and counting
 * the products not yet counted. openCart starts CheckListAct, picks the first store and returns
 * the CheckAct it asked for, and count answers the CheckDialog on any screen. After each
 * submission, stock(product, store) and the stored check rows are read back.
 */
package com.belvelor.mystoreMiYa.function.business.check;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.function.business.check.CheckLost.CheckLostListAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Count into the cart and submit (with the 问题单), count history and detail, count what is not counted. */
public class CheckTest extends ScreenCase {

	/**
	 * Ids of the products created in setUp, used to read their stock and to build count lines.
	 */
	private int cola, oreo;

	@Before
	public void setUp() throws Exception {
		// The quantities 12 and 3 are what the counts are measured against: counting 12 colas
		// gives no difference, and counting 5 biscuits gives a gain.
		cola = product("可口可乐", "6901", 6, "2", 12, 5);
		oreo = product("奥利奥饼干", "6911", 4, "5", 3, 0);
	}

	/** Types a count into the CheckDialog shown on the screen and presses OK. */
	private static void count(FragmentActivity a, String qty) throws Exception {
		// The dialog appears only after the row click has been handled, so it is awaited before
		// the count is typed.
		waitFor(() -> dialog(a, "CheckDialog") != null);
		View d = dialog(a, "CheckDialog");
		((EditText) d.findViewById(R.id.et_check_num)).setText(qty);
		d.findViewById(R.id.btn_ok).performClick();
		// Idling runs the OK button's posted work, so the count has been applied before the caller
		// continues.
		idle();
	}

	/** CheckListAct's count button, store 幸福路店: the count cart. */
	private CheckAct openCart() throws Exception {
		CheckListAct list = start(CheckListAct.class);
		click(list, R.id.btn_check);
		// Position 0 is 幸福路店, and the sid assertion checks that it is store 1.
		pick(list, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("sid", 0));
		return start(CheckAct.class, next);
	}

	@Test
	public void countsIntoTheCartAndConfirmsGainsAndLosses() throws Exception {
		CheckAct cart = openCart();
		click(cart, R.id.tv_code);
		Intent searching = shadowOf(cart).getNextStartedActivity();
		ProductSearchAct search = start(ProductSearchAct.class, searching);
		waitFor(() -> rows(search, R.id.lv_product) == 2);
		clickRow(search, R.id.lv_product, 0);
		count(search, "12");
		clickRow(search, R.id.lv_product, 1);
		count(search, "5");
		// The search screen is left through its key handler; back then returns control to the
		// cart, which lists the two counted lines.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back(cart, searching, search);
		assertEquals("总计：2 件", text(cart, R.id.tv_total));

		click(cart, R.id.btn_submit);
		// Submitting finishes the cart and writes the counted quantities to stock straight away,
		// before the 问题单 is settled.
		waitFor(cart::isFinishing);
		assertEquals("12", stock(cola, 1));
		assertEquals("5", stock(oreo, 1));
		// the biscuits were 3 in stock: a gain, on the 问题单
		Intent problems = next(cart);
		CheckWarningAct warning = start(CheckWarningAct.class, problems);
		ListView lines = (ListView) warning.findViewById(R.id.lv_check_warning);
		// Only the biscuits differ from their quantity, so the sheet has one line.
		assertEquals(1, lines.getCount());
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("商品名：奥利奥饼干", text(line, R.id.agi_tv_goods_name));
		assertEquals("盘盈", text(line, R.id.agi_tv_inventory_status));

		clickRow(warning, R.id.lv_check_warning, 0);
		// Recounting the gain as 4 and submitting stores 4 and finishes the sheet.
		count(warning, "4");
		click(warning, R.id.btn_submit);
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(warning.isFinishing());
		assertEquals("4", stock(oreo, 1));
		// The stored check counts 2 lines in item_num and one gain in panying.
		JsonObject check = server.byId("checks", 1);
		assertEquals(2, check.get("item_num").getAsInt());
		assertEquals(1, check.get("panying").getAsInt());
		// the title's arrow leaves the 问题单 too
		CheckWarningAct again = start(CheckWarningAct.class, problems);
		click(again, R.id.ib_title_left);
		assertTrue(again.isFinishing());
	}

	@Test
	public void aCountWithoutDifferencesIsDoneAtOnce() throws Exception {
		CheckAct cart = openCart();
		click(cart, R.id.ib_code_scan_gun);
		Intent scanning = shadowOf(cart).getNextStartedActivity();
		ScanGunCheckAct gun = start(ScanGunCheckAct.class, scanning);
		((EditText) gun.findViewById(R.id.et_code)).setText("6901");
		click(gun, R.id.bt_submit);
		// Scanning 6901 finds the cola, and a count of 12 matches its quantity, so no 问题单 follows
		// and submitting finishes the cart at once.
		count(gun, "12");
		gun.onBackPressed();
		back(cart, scanning, gun);
		assertEquals(1, rows(cart, R.id.lv_check_good));

		click(cart, R.id.btn_submit);
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cart.isFinishing());
		assertEquals(0, server.byId("checks", 1).get("panying").getAsInt());
		// the cart is emptied
		assertEquals(0, rows(openCart(), R.id.lv_check_good));
	}

	@Test
	public void showsTheCountHistoryAndOneCount() throws Exception {
		// The November count has one line (diff 0). The December count has three lines, −2, 0 and
		// +3, and its id is kept.
		addCount("2026-11-02 09:00:00", 0);
		int checkId = addCount("2026-12-01 10:00:00", -2, 0, 3);
		CheckListAct list = start(CheckListAct.class);
		waitFor(() -> rows(list, R.id.lv_check_history) == 2);
		click(list, R.id.ib_title_right);
		Intent dates = shadowOf(list).getNextStartedActivity();
		shadowOf(list).receiveResult(dates, Activity.RESULT_OK,
				new Intent().putExtra(DateSelectorDao.class.getName(), new DateSelectorDao("2026-12-01", "2026-12-31", "")));
		// The range from 2026-12-01 to 2026-12-31 leaves only the December count.
		waitFor(() -> rows(list, R.id.lv_check_history) == 1);
		ListView history = (ListView) list.findViewById(R.id.lv_check_history);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("盘点人：张三", text(row, R.id.tv_name));
		// 总计 comes from item_num, which is 3 for three diffs. 盘亏 reads 1 because addCount always
		// stores pankui 1, whatever the diffs are.
		assertEquals("总计：3", text(row, R.id.tv_total));
		assertEquals("盘亏：1", text(row, R.id.tv_check_loss));

		clickRow(list, R.id.lv_check_history, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(checkId, next.getIntExtra("check_id", 0));
		CheckListDetailAct detail = start(CheckListDetailAct.class, next);
		waitFor(() -> rows(detail, R.id.lv_check_detail) == 3);
		assertEquals("总计盘点3 种", text(detail, R.id.tv_total));
		((ViewGroup) detail.findViewById(R.id.check_list_detail_title)).getChildAt(2).performClick();
		assertEquals("总计盘盈1 种", text(detail, R.id.tv_total));
		assertEquals(1, rows(detail, R.id.lv_check_detail));
		click(list, R.id.ib_title_left);
		assertTrue(list.isFinishing());
	}

	/** A count of store 1 made at the cashier, one line of cola per difference; returns its check_id. */
	private int addCount(String time, int... diffs) {
		// item_num is the number of diffs given, and pankui is fixed at 1.
		JsonObject k = new JsonObject();
		k.addProperty("uid", 1);
		k.addProperty("sid", 1);
		k.addProperty("ck_time", time);
		k.addProperty("check_name", "张三");
		k.addProperty("item_num", diffs.length);
		k.addProperty("pankui", 1);
		int id = server.add("checks", k).get("id").getAsInt();
		k.addProperty("check_id", id);
		for (int diff : diffs) {
			JsonObject l = new JsonObject();
			l.addProperty("uid", 1);
			l.addProperty("check_id", id);
			l.addProperty("sid", 1);
			l.addProperty("product_id", cola);
			l.addProperty("product_name", "可口可乐");
			l.addProperty("order_time", time);
			l.addProperty("book_qty", "12");
			// Each line books 12 and records 12 + diff as the real quantity, both as strings; for
			// example, diff −2 gives real_qty "10".
			l.addProperty("real_qty", "" + (12 + diff));
			l.addProperty("diff_num", "" + diff);
			server.add("checkLines", l);
		}
		return id;
	}

	@Test
	public void countsTheProductsNotYetCounted() throws Exception {
		CheckListAct list = start(CheckListAct.class);
		click(list, R.id.btn_check_lost);
		pick(list, 0);
		CheckLostListAct lost = next(CheckLostListAct.class, list);
		// Neither seeded product has been counted at store 1 yet.
		waitFor(() -> rows(lost, R.id.lv_check_lost_list) == 2);
		assertEquals("未盘点商品数：2", text(lost, R.id.tv_total_num));

		clickRow(lost, R.id.lv_check_lost_list, 0);
		// Counting the first row submits straight away: the cola leaves the list and its stock
		// becomes 10.
		count(lost, "10");
		waitFor(() -> rows(lost, R.id.lv_check_lost_list) == 1);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("未盘点商品数：1", text(lost, R.id.tv_total_num));
		assertEquals("10", stock(cola, 1));
		click(lost, R.id.ib_title_left);
		assertTrue(lost.isFinishing());
	}
}
