package com.belvelor.mystoreMiYa.function.business.stock;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.business.goodsManage.Shop;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test fixture for the purchase screens: the shop's backend, orders stored in it, and the dialogs on screen. */
public class Purchases {

	public final Shop shop;

	public Purchases() throws Exception {
		shop = new Shop();
	}

	/**
	 * Stores an order of store 1 from 供货商甲 as it stands after its status (0: sent by an online supplier, 1/2:
	 * received), with lines of {productId, quantity, price}; returns its id.
	 */
	public int order(int status, int... lines) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", 1);
		o.addProperty("sid", 1);
		o.addProperty("store_name", "幸福路店");
		o.addProperty("sup_id", 7);
		o.addProperty("sup_name", "供货商甲");
		o.addProperty("sup_tel", "13700000000");
		o.addProperty("isOnline", 1);
		o.addProperty("status", status);
		o.addProperty("statusStr", status == 0 ? "未收货" : status == 1 ? "未审核" : "已审核");
		o.addProperty("account_type", 1);
		o.addProperty("order_time", "2026-12-01 10:00:00");
		o.addProperty("supplier_paid", "0.00");
		o.addProperty("invoice_type", 0);
		o.addProperty("tax_rate", "0");
		o.addProperty("counterfoil_url", "");
		o.addProperty("counterfoil_domain", "");
		int id = shop.b.server.add("stockSrls", o).get("id").getAsInt();
		o.addProperty("srl", "JH2026120100" + id);
		int num = 0;
		int total = 0;
		for (int i = 0; i < lines.length; i += 3) {
			JsonObject p = shop.row("products", lines[i]);
			JsonObject d = new JsonObject();
			d.addProperty("uid", 1);
			d.addProperty("srl_id", id);
			d.addProperty("sid", 1);
			d.addProperty("product_id", lines[i]);
			d.add("product_code", p.get("product_code"));
			d.add("product_name", p.get("product_name"));
			d.addProperty("stock_num", "" + lines[i + 1]);
			d.addProperty("giveaway_num", "0");
			d.addProperty("is_giveaway", 1);
			d.addProperty("stock_price", "" + lines[i + 2]);
			d.addProperty("sale_price", "3.5");
			d.addProperty("atom_product_num", "1");
			d.addProperty("add_date", "2026-12-01 10:00:00");
			shop.b.server.add("stockDetails", d);
			num += lines[i + 1];
			total += lines[i + 1] * lines[i + 2];
		}
		o.addProperty("stock_num", "" + num);
		o.addProperty("total_real_pay", total + ".00");
		return id;
	}

	/** The order's stored lines. */
	public List<JsonObject> lines(int orderId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : shop.b.server.table("stockDetails")) {
			if (e.getAsJsonObject().get("srl_id").getAsInt() == orderId) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The product's stock in store 1. */
	public String stock(int productId) {
		for (JsonElement e : shop.b.server.table("productStocks")) {
			JsonObject st = e.getAsJsonObject();
			if (st.get("pid").getAsInt() == productId && st.get("sid").getAsInt() == 1) {
				return st.get("stock_qty").getAsString();
			}
		}
		return null;
	}

	/** A view of the dialog on screen (its class name is its tag). */
	public static View dialog(FragmentActivity a, String tag, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		return d.getDialog().findViewById(id);
	}

	/** Answers the ConfirmDialog on screen with OK and returns its message. */
	public static String confirm(FragmentActivity a) {
		String msg = ((TextView) dialog(a, "ConfirmDialog", R.id.tv_msg)).getText().toString();
		dialog(a, "ConfirmDialog", R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return msg;
	}

	/** Picks an entry of the ListDialog on screen. */
	public static void pick(FragmentActivity a, int position) {
		ListView list = (ListView) dialog(a, "ListDialog", R.id.lv_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
