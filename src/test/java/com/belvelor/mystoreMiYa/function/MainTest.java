/*
 * Covers the main screens against a seeded test server: the merchant dashboard's figures for a
 * date range and a store, the version check in settings, and the web shop's store choice and login
 * lapse. Rows are added through add, which returns the id the server assigned, so later rows can
 * refer to earlier ones. pickStore waits for the store list dialog and then clicks one of its
 * positions. Each test builds its screens with Robolectric and polls with waitFor, because the
 * figures arrive from asynchronous requests.
 */
package com.belvelor.mystoreMiYa.function;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.function.login.LoginAct;
import com.belvelor.mystoreMiYa.function.miYaShop.MiYaShopAct;
import com.belvelor.mystoreMiYa.function.my.setting.SettingAct;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, the home dashboard with its date range and store, the update check and the web shop. */
public class MainTest extends ScreenCase {

	/**
	 * String.format fills the %d and %s placeholders from args in order before the lenient JSON is
	 * parsed. The stored row's id is returned, for example a product's id that is then used as pid
	 * in its stock rows.
	 */
	private int add(String table, String json, Object... args) {
		return server.add(table, JsonParser.parseString(String.format(json, args)).getAsJsonObject()).get("id").getAsInt();
	}

	/**
	 * The view is passed as null, so the item listener gets only the position; on the dashboard,
	 * position 2 selects 光明街店.
	 */
	private static void pickStore(android.support.v4.app.FragmentActivity act, int position) throws Exception {
		waitFor(() -> dialog(act, R.id.lv_list) != null);
		ListView stores = (ListView) dialog(act, R.id.lv_list);
		stores.performItemClick(null, position, 0);
	}

	@Test
	public void theDashboardShowsTheStoresFiguresForItsDatesAndStore() throws Exception {
		// Sales are dated relative to the current day, so the today and yesterday figures hold on
		// whatever day the test runs.
		LocalDate today = LocalDate.now();
		String sale = "{uid:1,sid:%d,order_time:'%s 10:00:00',real_money:'%s',profit_money:'1.00'}";
		// Two sales today (20.00 at store 1 and 5.50 at store 2) and one yesterday (10.00) give
		// the expected figures: 2 orders and 25.50 today, and 10.00 yesterday.
		add("sales", sale, 1, today, "20.00");
		add("sales", sale, 2, today, "5.50");
		add("sales", sale, 1, today.minusDays(1), "10.00");
		int cola = add("products", "{uid:1,product_name:'可乐',buying_price:'2.5'}");
		// Cola costs 2.5, with 10 units at store 1 and 4 at store 2. That makes 14 in stock across
		// the stores and a cost of 14 × 2.5 = 35.0.
		add("productStocks", "{uid:1,pid:%d,sid:1,stock_qty:'10'}", cola);
		add("productStocks", "{uid:1,pid:%d,sid:2,stock_qty:'4'}", cola);

		ActivityController<MerchantAct> ctl = Robolectric.buildActivity(MerchantAct.class).setup();
		MerchantAct home = ctl.get();
		// Waits until yesterday's figure, the stock and the order count have all been filled in
		// before reading any of them.
		waitFor(() -> text(home, R.id.tv_total_day_pre).length() > 0 && "14 件".equals(text(home, R.id.tv_stock))
				&& !"0".equals(text(home, R.id.tv_total_order)));
		assertEquals("全部门店", text(home, R.id.tv_title));
		assertEquals("2", text(home, R.id.tv_total_order));
		assertEquals("25.50", text(home, R.id.tv_turnover));
		assertEquals("35.0", text(home, R.id.tv_cost));
		assertEquals("25.5", text(home, R.id.tv_total_day));
		assertEquals("昨日 10.00", text(home, R.id.tv_total_day_pre));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_tip).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_online_order_tip).getVisibility());

		// yesterday only
		home.findViewById(R.id.tv_date_select).performClick();
		// The date picker is not driven; its result is handed back directly with request code 1.
		Intent asked = shadowOf(home).getNextStartedActivity();
		DateSelectorDao day = new DateSelectorDao(today.minusDays(1).toString(), today.minusDays(1).toString(), "昨天");
		shadowOf(home).receiveResult(asked, 1, new Intent().putExtra(DateSelectorDao.class.getName(), day));
		// The activity is cycled through pause and resume after the result, and only then does the
		// test wait for the new figures.
		ctl.pause().resume();
		waitFor(() -> "10.00".equals(text(home, R.id.tv_turnover)));
		assertEquals("昨天", text(home, R.id.tv_date_select));
		assertEquals("1", text(home, R.id.tv_total_order));

		// store 2 (光明街店): nothing sold yesterday, 4 in stock
		home.findViewById(R.id.tv_title).performClick();
		// With yesterday still selected, store 2 shows 0.00 turnover, because its only sale is
		// today, and 4 units in stock. tv_total_day shows its 5.5 for today.
		pickStore(home, 2);
		waitFor(() -> "4 件".equals(text(home, R.id.tv_stock)) && "0.00".equals(text(home, R.id.tv_turnover)));
		assertEquals("光明街店", text(home, R.id.tv_title));
		assertEquals("5.5", text(home, R.id.tv_total_day));
	}

	@Test
	public void noUpdateAtStartAndSettingsOffersTheNewerVersion() throws Exception {
		// After setup, the static resumed flag is set and the 商家 tab is current.
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		assertTrue(MainAct.resumed);
		assertEquals("商家", main.getTabHost().getCurrentTabTag());
		SettingAct settings = start(SettingAct.class, null);
		settings.findViewById(R.id.tr_check_version).performClick();
		waitFor(() -> "恭喜您,已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// A version row with v_code 2 makes the check offer an update. Its url is built by
		// replacing "dj/" in the server's base URL with a file path on the same server.
		server.table("versions").add(json("{sys_type:12,v_code:2,v_name:'1.1.0',url:'%s',remark:'修正了进货单'}",
				server.baseUrl().replace("dj/", "files/9.apk")));
		settings.findViewById(R.id.tr_check_version).performClick();
		waitFor(() -> dialog(settings, R.id.tv_msg) != null);
		assertEquals("修正了进货单", ((android.widget.TextView) dialog(settings, R.id.tv_msg)).getText().toString());

		// the download fails: "下载中" still closes
		dialog(settings, R.id.btn_ok).performClick();
		awaitToast("下载失败，请稍后重试");
		// The latest dialog is the progress dialog opened by confirming the update.
		Dialog downloading = ShadowDialog.getLatestDialog();
		downloading.onBackPressed();
		assertFalse(downloading.isShowing());
	}

	@Test
	public void theWebShopOpensForAStoreAndItsLoginLapseLeadsToLogin() throws Exception {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		// The rb_activity tab only requests MiYaShopAct; the test then starts it itself from the
		// recorded intent.
		main.findViewById(R.id.rb_activity).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		MiYaShopAct shop = start(MiYaShopAct.class, asked);
		pickStore(shop, 0);
		assertEquals("幸福路店", text(shop, R.id.tv_title));
		WebView web = (WebView) shop.findViewById(R.id.wv_miya_shop);
		// For 幸福路店 the loaded URL ends with shop_id=0 and an empty user_id.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("cate/cate/getcate?shop_id=0&user_id="));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop/zhaocaimao://nologin");
		waitFor(() -> dialog(shop, R.id.tv_msg) != null);
		assertEquals("登录失效，请重新登录", ((android.widget.TextView) dialog(shop, R.id.tv_msg)).getText().toString());
		dialog(shop, R.id.btn_ok).performClick();
		Intent login = shadowOf(shop).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		// Once the dialog is confirmed, the current user reads id 0 while LoginAct is started.
		assertEquals(0, MyApp.getUser().id);
	}
}
