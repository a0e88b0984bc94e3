package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Fixture of the product tests: the logged-in stand-in, stored products, short screen helpers. */
public class Shop {

	public final Backend b;

	public Shop() throws Exception {
		b = new Backend();
		b.login();
		// a phone on vibrate: the scanner loads no beep (Robolectric's media player plays no files)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** A product of merchant 1 with its stock in stores 1 and 2; returns its id. */
	public int product(String name, String code, int cid, String buyingPrice, int stock1, int stock2) {
		JsonObject p = obj("uid", 1, "cid", cid, "product_name", name, "product_code", code, "buying_price", buyingPrice,
				"sale_price", "3.5");
		int id = b.server.add("products", p).get("id").getAsInt();
		p.addProperty("product_id", id);
		b.server.add("productStocks", obj("uid", 1, "pid", id, "sid", 1, "stock_qty", "" + stock1, "stay_qty", "0"));
		b.server.add("productStocks", obj("uid", 1, "pid", id, "sid", 2, "stock_qty", "" + stock2, "stay_qty", "0"));
		return id;
	}

	public static JsonObject obj(Object... kv) {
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

	public JsonObject row(String table, int id) {
		return b.server.byId(table, id);
	}

	public static <T extends Activity> T start(Class<T> act, Intent intent) {
		return Robolectric.buildActivity(act, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> act) {
		return start(act, new Intent());
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** An activity's or a dialog's views. */
	static View root(Object o) {
		return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
	}

	public static int rows(Object root, int listId) {
		ListView list = (ListView) root(root).findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	public static View row(Object root, int listId, int position) {
		ListView list = (ListView) root(root).findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(Object root, int id) {
		return ((TextView) root(root).findViewById(id)).getText().toString();
	}

	public static boolean shown(Object root, int id) {
		return root(root).findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static void type(Object root, int id, String text) {
		((TextView) root(root).findViewById(id)).setText(text);
	}

	public static void click(Object root, int id) {
		root(root).findViewById(id).performClick();
	}

	public static void clickRow(Object root, int listId, int position) {
		((ListView) root(root).findViewById(listId)).performItemClick(row(root, listId, position), position, position);
	}

	/** The views of the dialog fragment shown with this tag, or null. */
	public static View dialog(FragmentActivity a, String tag) {
		idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		return d == null || d.getDialog() == null ? null : d.getDialog().getWindow().getDecorView();
	}

	/** Picks a row of the list dialog shown now, such as a store picker. */
	public static void pick(FragmentActivity a, int position) throws Exception {
		Backend.waitFor(() -> dialog(a, "ListDialog") != null);
		clickRow(dialog(a, "ListDialog"), R.id.lv_list, position);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void toast(String expected) {
		idle();
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a toast that was not shown before. */
	public static void awaitToast(String expected) throws Exception {
		ShadowToast.reset();
		Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}
}
