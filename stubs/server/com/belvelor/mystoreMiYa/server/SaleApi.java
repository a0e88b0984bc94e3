package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sales (server-spec 3.12, 3.14): table "sales", written by the cashier, seeded from seed-sale.json. A row is
 * an Nobj_SaleSrl with its lines in DetailList, plus uid, sid, vip_id and, for a credit sale (status 3),
 * credit_status 1 unsettled / 2 settled.
 */
class SaleApi {

	static void register(final StubServer s) {
		s.seed("seed-sale.json");
		s.on("business/sale/querySaleDetailListBySaleId", c -> {
			JsonObject sale = c.mine("sales", c.i("sale_id"), "销售单不存在");
			return sale.has("DetailList") ? sale.get("DetailList") : new JsonArray();
		});
		s.on("business/sale/queryCreditOrderByParam", c -> {
			String begin = from(c.s("queryBeginDate")), end = to(c.s("queryEndDate"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			double due = 0;
			for (JsonObject sale : sales(s, c.uid(), c.i("sid"), c.i("vip_id"), begin, end)) {
				if (Call.asInt(sale.get("status"), 0) == 3 && Call.asInt(sale.get("credit_status"), 1) == c.i("status")) {
					// the list shows the settlement state in status
					JsonObject row = view(s, sale);
					row.addProperty("status", c.i("status"));
					rows.add(row);
					due += money(sale, "payrel_money");
				}
			}
			for (JsonObject row : rows) {
				row.addProperty("payrel_money_sum", fmt(due));
			}
			return c.page(rows);
		});
	}

	/** The merchant's sales, newest first, of a store (0 = all), a member (0 = any) and a time range ("" = open). */
	static List<JsonObject> sales(StubServer s, int uid, int sid, int vipId, String begin, String end) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("sales")) {
			JsonObject sale = e.getAsJsonObject();
			String time = Call.asString(sale.get("order_time"), "");
			if (Call.asInt(sale.get("uid"), 0) == uid && (sid == 0 || Call.asInt(sale.get("sid"), 0) == sid)
					&& (vipId <= 0 || Call.asInt(sale.get("vip_id"), 0) == vipId)
					&& (begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)) {
				rows.add(sale);
			}
		}
		Collections.sort(rows, (a, b) -> Call.asString(b.get("order_time"), "").compareTo(Call.asString(a.get("order_time"), "")));
		return rows;
	}

	/** A sale as the app reads it, with the member's current name and phone. */
	static JsonObject view(StubServer s, JsonObject sale) {
		JsonObject row = sale.deepCopy();
		JsonObject vip = s.byId("vips", Call.asInt(sale.get("vip_id"), 0));
		if (vip != null) {
			row.add("vip_name", vip.get("vip_name"));
			row.add("vip_phone", vip.get("vip_phone"));
		}
		return row;
	}

	/** A bound of a date filter: "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; a bare date covers its whole day. */
	static String from(String date) {
		date = date == null ? "" : date.trim();
		return date.length() == 10 ? date + " 00:00:00" : date;
	}

	static String to(String date) {
		date = date == null ? "" : date.trim();
		return date.length() == 10 ? date + " 23:59:59" : date;
	}

	static double money(JsonObject row, String key) {
		return Call.num(row.get(key)).doubleValue();
	}

	static String fmt(double money) {
		return String.format("%.2f", money);
	}
}
