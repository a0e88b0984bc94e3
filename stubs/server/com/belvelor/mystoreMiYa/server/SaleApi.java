package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sales: table "sales", written by the cashier, seeded from seed-sale.json. A row is
 * an Nobj_SaleSrl with its lines in DetailList, plus uid, sid, vip_id and, for a credit sale (status 3),
 * credit_status 1 unsettled / 2 settled. A return (status 2) holds its amounts and quantities negative, so
 * every total is the sum of the rows as stored.
 */
class SaleApi {

	static void register(final StubServer s) {
		s.seed("seed-sale.json");
		s.on("business/sale/querySaleDetailListBySaleId", c -> {
			JsonObject sale = c.mine("sales", c.i("sale_id"), "销售单不存在");
			return sale.has("DetailList") ? sale.get("DetailList") : new JsonArray();
		});
		s.on("business/sale/queryCreditOrderByParam", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			BigDecimal due = BigDecimal.ZERO;
			for (JsonObject sale : sales(s, c.uid(), c.i("sid"), c.i("vip_id"), c.s("queryBeginDate"), c.s("queryEndDate"))) {
				if (Call.asInt(sale.get("status"), 0) == 3 && Call.asInt(sale.get("credit_status"), 1) == c.i("status")) {
					// the list shows the settlement state in status
					JsonObject row = view(s, sale);
					row.addProperty("status", c.i("status"));
					rows.add(row);
					due = due.add(Call.num(sale.get("payrel_money")));
				}
			}
			for (JsonObject row : rows) {
				row.addProperty("payrel_money_sum", Call.money(due));
			}
			return c.page(rows);
		});
	}

	/** The merchant's sales, newest first, of a store (0 = all), a member (0 = any) and a time range (see Call.inRange). */
	static List<JsonObject> sales(StubServer s, int uid, int sid, int vipId, String begin, String end) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("sales")) {
			JsonObject sale = e.getAsJsonObject();
			String time = Call.asString(sale.get("order_time"), "");
			if (Call.asInt(sale.get("uid"), 0) == uid && (sid == 0 || Call.asInt(sale.get("sid"), 0) == sid)
					&& (vipId <= 0 || Call.asInt(sale.get("vip_id"), 0) == vipId)
					&& Call.inRange(time, begin, end)) {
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
}
