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

import static org.robolectric.Shadows.shadowOf;

/** Test fixture for the product screens: the logged-in backend and products stored in it. */
public class Shop {

	public final Backend b;

	public Shop() throws Exception {
		b = new Backend();
		b.login();
		// a phone on vibrate: the scanner loads no beep sound (Robolectric's media player plays no files)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** Stores a product of merchant 1 in category cid with stock per store (stores 1, 2); returns its id. */
	public int product(String name, String code, int cid, String buyingPrice, int stock1, int stock2) {
		JsonObject p = new JsonObject();
		p.addProperty("uid", 1);
		p.addProperty("cid", cid);
		p.addProperty("product_name", name);
		p.addProperty("product_code", code);
		p.addProperty("buying_price", buyingPrice);
		p.addProperty("sale_price", "3.5");
		int id = b.server.add("products", p).get("id").getAsInt();
		p.addProperty("product_id", id);
		int[] stocks = {stock1, stock2};
		for (int sid = 1; sid <= 2; sid++) {
			JsonObject st = new JsonObject();
			st.addProperty("uid", 1);
			st.addProperty("pid", id);
			st.addProperty("sid", sid);
			st.addProperty("stock_qty", "" + stocks[sid - 1]);
			st.addProperty("stay_qty", "0");
			b.server.add("productStocks", st);
		}
		return id;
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

	public static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The view of the dialog fragment shown with this tag, or null while it is not shown. */
	public static View dialog(FragmentActivity a, String tag) {
		idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		return d == null || d.getDialog() == null ? null : d.getDialog().getWindow().getDecorView();
	}

	/** Runs what is queued on the main looper (toasts, posted work). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the list dialog shown now (store pickers and the like). */
	public static void pick(FragmentActivity a, int position) {
		View d = dialog(a, "ListDialog");
		ListView list = (ListView) d.findViewById(R.id.lv_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	public static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
