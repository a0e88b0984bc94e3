package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Online orders. Table "onlineOrders" (seed-online-order.json): NObj_OnlineOrderSrl rows
 * with uid, sid and payType, their lines in onlineOrderDltList. Status: 1 awaiting delivery, 2 delivering,
 * 4 completed, -2 cancelled; an order paid online (TenpayNo set) is completed or cancelled at the cashier only.
 */
class OnlineOrderApi {

	static void register(final StubServer s) {
		s.seed("seed-online-order.json");
		s.on("business/OnlineOrderGetOrder", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : orders(s, c, c.i("sid"))) {
				String time = Call.asString(o.get("order_time"), "");
				if ((c.i("status") == 0 || c.i("status") == Call.asInt(o.get("order_status"), 0))
						&& Call.inRange(time, c.s("BeginTime"), c.s("EndTime"))) {
					rows.add(o);
				}
			}
			return c.page(rows);
		});
		s.on("business/OnlineOrderGetNewOrderCnt", c -> {
			int n = 0;
			for (JsonObject o : orders(s, c, c.i("sid"))) {
				n += Call.asInt(o.get("order_status"), 0) == 1 ? 1 : 0;
			}
			return n;
		});
		s.on("business/updateOnlineOrderStatus", c -> {
			JsonObject o = null;
			for (JsonObject row : orders(s, c, 0)) {
				o = SaleReportApi.id(row) == c.i("srlId") ? row : o;
			}
			if (o == null) {
				throw Call.fail(1, "订单不存在");
			}
			int from = Call.asInt(o.get("order_status"), 0);
			int to = c.i("status");
			boolean paidOnline = !Call.asString(o.get("TenpayNo"), "").isEmpty();
			if (to == 2 ? from != 1 : (to != 4 && to != -2) || from < 1 || from > 3) {
				throw Call.fail(1, "订单状态已改变，请刷新");
			}
			if (to != 2 && paidOnline) {
				throw Call.fail(1, "该订单已在线支付，请到收银端去处理");
			}
			o.addProperty("order_status", to);
			if (to == 4) {
				o.addProperty("payType", c.i("payType"));
			}
			return null;
		});
	}

	/** The merchant's orders in store sid (0 = all its stores), the newest first. */
	private static List<JsonObject> orders(StubServer s, Call c, int sid) {
		SaleReportApi.stores(s, c, sid);
		List<JsonObject> orders = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("onlineOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (Call.asInt(o.get("uid"), 0) == c.uid() && (sid == 0 || sid == Call.asInt(o.get("sid"), 0))) {
				orders.add(o);
			}
		}
		orders.sort(Comparator.comparing((JsonObject x) -> Call.asString(x.get("order_time"), "")).reversed());
		return orders;
	}
}
