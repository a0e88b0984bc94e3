package com.belvelor.mystoreMiYa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipListAct;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.server.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stand-in backend on 127.0.0.1 with BaseUrl pointed at it and the merchant logged in,
 * short ways to drive screens, and stored products and purchase orders.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {

	protected StubServer server;

	@Before
	public void startBackend() throws Exception {
		server = new StubServer();
		server.start();
		BaseUrl.host = server.baseUrl();
		login();
		// a phone on vibrate: the scanner loads no beep (Robolectric's media player plays no files)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Logs the seeded merchant in on the stand-in and makes it the app's user. */
	protected User login() {
		User user = new Gson().fromJson(server.login("13800000000", "123456"), User.class);
		MyApp.setUser(user);
		return user;
	}

	/** Runs the main looper until Volley's callback has fired. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in time");
			}
			Thread.sleep(10);
			idle();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** The intent {@code from} has just started. */
	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The screen that {@code from} has just started. */
	protected static <T extends Activity> T next(Class<T> screen, Activity from) {
		return start(screen, next(from));
	}

	/** Hands a finished screen's result back. */
	protected static void back(Activity to, Intent asked, Activity done) {
		shadowOf(to).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Picks a member in the member list {@code from} has just opened. */
	protected static void pick(Activity from, String name) throws Exception {
		Intent asked = next(from);
		VipListAct list = start(VipListAct.class, asked);
		ListView lv = (ListView) list.findViewById(R.id.lv_vip);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			if (name.equals(((NObj_VipInfoApp) lv.getAdapter().getItem(k)).vip_name)) {
				lv.performItemClick(null, k, 0);
			}
		}
		back(from, asked, list);
	}

	/** Picks a row of the list dialog shown now, such as a store picker. */
	protected static void pick(FragmentActivity a, int position) throws Exception {
		waitFor(() -> dialog(a, "ListDialog") != null);
		clickRow(dialog(a, "ListDialog"), R.id.lv_list, position);
		idle();
	}

	/** An activity's or a dialog's views. */
	private static View root(Object o) {
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
	}

	protected static String text(Object root, int id) {
		return ((TextView) root(root).findViewById(id)).getText().toString();
	}

	protected static boolean shown(Object root, int id) {
		return root(root).findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static void type(Object root, int id, String text) {
		((TextView) root(root).findViewById(id)).setText(text);
	}

	protected static void click(Object root, int id) {
		root(root).findViewById(id).performClick();
	}

	/** A text of a list row as it is drawn. */
	protected static String row(ListView lv, int row, int id) {
		return text(lv.getAdapter().getView(row, null, lv), id);
	}

	/** A row of the list with this id as it is drawn. */
	protected static View item(Object root, int listId, int position) {
		ListView list = (ListView) root(root).findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	protected static void clickRow(Object root, int listId, int position) {
		((ListView) root(root).findViewById(listId)).performItemClick(item(root, listId, position), position, position);
	}

	protected static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	protected static int rows(Object root, int listId) {
		return count((ListView) root(root).findViewById(listId));
	}

	/** The view with this id in a showing dialog, or null. */
	protected static View dialog(FragmentActivity act, int id) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
			if (d != null && d.isShowing() && d.findViewById(id) != null) {
				return d.findViewById(id);
			}
		}
		return null;
	}

	/** The views of the dialog fragment shown with this tag (its class name), or null. */
	protected static View dialog(FragmentActivity a, String tag) {
		idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		return d == null || d.getDialog() == null ? null : d.getDialog().getWindow().getDecorView();
	}

	/** Answers the ConfirmDialog on screen with OK and returns its message. */
	protected static String confirm(FragmentActivity a) {
		View d = dialog(a, "ConfirmDialog");
		String msg = text(d, R.id.tv_msg);
		click(d, R.id.btn_ok);
		idle();
		return msg;
	}

	protected static void toast(String expected) {
		idle();
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a toast that was not shown before. */
	protected static void awaitToast(String expected) throws Exception {
		ShadowToast.reset();
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Number) {
				o.addProperty((String) kv[i], (Number) kv[i + 1]);
			} else {
				o.addProperty((String) kv[i], (String) kv[i + 1]);
			}
		}
		return o;
	}

	protected static JsonObject json(String format, Object... args) {
		return JsonParser.parseString(String.format(format, args)).getAsJsonObject();
	}

	/** A product of merchant 1 with its stock in stores 1 and 2; returns its id. */
	protected int product(String name, String code, int cid, String buyingPrice, int stock1, int stock2) {
		JsonObject p = obj("uid", 1, "cid", cid, "product_name", name, "product_code", code, "buying_price", buyingPrice,
				"sale_price", "3.5");
		int id = server.add("products", p).get("id").getAsInt();
		p.addProperty("product_id", id);
		server.add("productStocks", obj("uid", 1, "pid", id, "sid", 1, "stock_qty", "" + stock1, "stay_qty", "0"));
		server.add("productStocks", obj("uid", 1, "pid", id, "sid", 2, "stock_qty", "" + stock2, "stay_qty", "0"));
		return id;
	}

	/** Makes the stored sale lines of this code sales of the product, as the cashier records what it sold. */
	protected void sold(int pid, String code) {
		for (JsonElement sale : server.table("sales")) {
			for (JsonElement line : sale.getAsJsonObject().getAsJsonArray("DetailList")) {
				if (code.equals(line.getAsJsonObject().get("product_code").getAsString())) {
					line.getAsJsonObject().addProperty("product_id", pid);
				}
			}
		}
	}

	/** The product's stock in this store. */
	protected String stock(int pid, int sid) {
		for (JsonObject st : where("productStocks", "pid", pid)) {
			if (st.get("sid").getAsInt() == sid) {
				return st.get("stock_qty").getAsString();
			}
		}
		return null;
	}

	/** Stores an order of store 1 from 供货商甲 in this status (0 as an online supplier sent it, 1/2 received) with lines {productId, quantity, price}; returns its id. */
	protected int order(int status, int... lines) {
		int id = server.add("stockSrls", json("{uid:1,sid:1,store_name:'幸福路店',sup_id:7,sup_name:'供货商甲',"
				+ "sup_tel:'13700000000',isOnline:1,status:%d,statusStr:'%s',account_type:1,order_time:'2026-12-01 10:00:00',"
				+ "supplier_paid:'0.00',invoice_type:0,tax_rate:'0'}", status, status == 0 ? "未收货" : status == 1 ? "未审核" : "已审核"))
				.get("id").getAsInt();
		int num = 0, total = 0;
		for (int i = 0; i < lines.length; i += 3) {
			JsonObject p = server.byId("products", lines[i]);
			server.add("stockDetails", json("{uid:1,srl_id:%d,sid:1,product_id:%d,product_code:'%s',product_name:'%s',"
					+ "stock_num:'%d',giveaway_num:'0',is_giveaway:1,stock_price:'%d',sale_price:'3.5',atom_product_num:'1'}", id,
					lines[i], p.get("product_code").getAsString(), p.get("product_name").getAsString(), lines[i + 1], lines[i + 2]));
			num += lines[i + 1];
			total += lines[i + 1] * lines[i + 2];
		}
		JsonObject o = server.byId("stockSrls", id);
		o.addProperty("srl", "JH2026120100" + id);
		o.addProperty("stock_num", "" + num);
		o.addProperty("total_real_pay", total + ".00");
		return id;
	}

	/** The order's stored lines. */
	protected List<JsonObject> lines(int orderId) {
		return where("stockDetails", "srl_id", orderId);
	}

	/** The stored rows of a table whose field {@code key} is {@code value}, such as an order's lines. */
	protected List<JsonObject> where(String table, String key, int value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.table(table)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}
}
