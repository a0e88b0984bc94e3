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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test fixture for the purchase screens: the shop's backend, orders stored in it, and the dialogs on screen. */
public class Purchases {

	public final Shop shop;

	public Purchases() throws Exception {
		shop = new Shop();
	}

	/** Stores an order of store 1 from 供货商甲 in this status (0 as an online supplier sent it, 1/2 received) with lines {productId, quantity, price}; returns its id. */
	public int order(int status, int... lines) {
		int id = shop.b.server.add("stockSrls", json("{uid:1,sid:1,store_name:'幸福路店',sup_id:7,sup_name:'供货商甲',"
				+ "sup_tel:'13700000000',isOnline:1,status:%d,statusStr:'%s',account_type:1,order_time:'2026-12-01 10:00:00',"
				+ "supplier_paid:'0.00',invoice_type:0,tax_rate:'0'}", status, status == 0 ? "未收货" : status == 1 ? "未审核" : "已审核"))
				.get("id").getAsInt();
		int num = 0, total = 0;
		for (int i = 0; i < lines.length; i += 3) {
			JsonObject p = shop.row("products", lines[i]);
			shop.b.server.add("stockDetails", json("{uid:1,srl_id:%d,sid:1,product_id:%d,product_code:'%s',product_name:'%s',"
					+ "stock_num:'%d',giveaway_num:'0',is_giveaway:1,stock_price:'%d',sale_price:'3.5',atom_product_num:'1'}", id,
					lines[i], p.get("product_code").getAsString(), p.get("product_name").getAsString(), lines[i + 1], lines[i + 2]));
			num += lines[i + 1];
			total += lines[i + 1] * lines[i + 2];
		}
		JsonObject o = shop.row("stockSrls", id);
		o.addProperty("srl", "JH2026120100" + id);
		o.addProperty("stock_num", "" + num);
		o.addProperty("total_real_pay", total + ".00");
		return id;
	}

	public static JsonObject json(String format, Object... args) {
		return JsonParser.parseString(String.format(format, args)).getAsJsonObject();
	}

	/** The order's stored lines. */
	public List<JsonObject> lines(int orderId) {
		return rows("stockDetails", "srl_id", orderId);
	}

	/** The product's stock in store 1. */
	public String stock(int productId) {
		for (JsonObject st : rows("productStocks", "pid", productId)) {
			if (st.get("sid").getAsInt() == 1) {
				return st.get("stock_qty").getAsString();
			}
		}
		return null;
	}

	private List<JsonObject> rows(String table, String key, int value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : shop.b.server.table(table)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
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
