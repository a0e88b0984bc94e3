package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Members, their stored-value cards, kept goods and SMS (server-spec 3.13, 3.15, 3.19). Tables: "vips"
 * (NObj_VipInfoApp + uid), "cardHis" (card operations: opt_type 1 recharge / 2 spend, opt_money, give_money
 * the bonus part of a recharge, vip_id, sid), "productStays" (kept goods: stay_num, vip_id, sid),
 * "productStayTakes" (pick-ups: stay_id, take_num), "smsNums" (uid, smsNum) and "smsOutbox". The cashier
 * writes cards, kept goods and members' scores: seed-vip.json.
 */
class VipApi {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(final StubServer s) {
		s.seed("seed-vip.json");
		s.on("business/vip/queryVipByPage", c -> {
			String key = c.s("queryStr").trim();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject vip : vips(s, c.uid())) {
				if (key.isEmpty() || str(vip, "vip_name").contains(key) || str(vip, "vip_phone").contains(key)
						|| str(vip, "vip_code").contains(key)) {
					rows.add(view(s, vip));
				}
			}
			Collections.reverse(rows);
			return c.page(rows);
		});
		s.on("business/vip/queryVipDetailById", c -> view(s, vip(s, c)));
		s.on("business/vip/updateOrAddVipInfo", c -> {
			JsonObject in = c.obj();
			String name = Call.asString(in.get("vip_name"), "").trim(), phone = Call.asString(in.get("vip_phone"), "").trim();
			if (name.isEmpty() || phone.isEmpty()) {
				throw Call.fail(1, name.isEmpty() ? "姓名不能为空" : "手机不能为空");
			}
			int id = c.i("id");
			for (JsonObject other : vips(s, c.uid())) {
				if (phone.equals(str(other, "vip_phone")) && Call.asInt(other.get("id"), 0) != id) {
					throw Call.fail(1, "该手机号已是会员");
				}
			}
			JsonObject vip;
			if (id > 0) {
				vip = c.mine("vips", id, "会员不存在");
			} else {
				vip = new JsonObject();
				vip.addProperty("uid", c.uid());
				vip.addProperty("vip_level_name", "普通会员");
				vip.addProperty("vip_score", 0);
				vip.addProperty("card_num", "0");
				s.add("vips", vip);
				vip.addProperty("vip_code", String.format("V%06d", Call.asInt(vip.get("id"), 0)));
			}
			for (String key : new String[] { "vip_birthday", "vip_addr", "qq", "weixin" }) {
				vip.addProperty(key, Call.asString(in.get(key), ""));
			}
			vip.addProperty("vip_name", name);
			vip.addProperty("vip_phone", phone);
			vip.addProperty("vip_sex", c.i("vip_sex"));
			return id > 0 ? "修改成功" : "添加成功";
		});
		s.on("business/vip/deleteBVipByid", c -> {
			s.table("vips").remove(vip(s, c));
			return "删除成功";
		});
		s.on("business/vip/queryVipSaleOneMonth", c -> {
			String since = LocalDateTime.now().minusMonths(1).format(TIME);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject sale : SaleApi.sales(s, c.uid(), 0, c.i("vip_id"), since, "")) {
				rows.add(SaleApi.view(s, sale));
			}
			return c.page(rows);
		});
		s.on("business/vip/queryVipListByUidForApp", c -> {
			String begin = SaleApi.from(c.s("queryBeginDate")), end = SaleApi.to(c.s("queryEndDate"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject vip : vips(s, c.uid())) {
				JsonObject row = view(s, vip);
				row.addProperty("sale_money", SaleApi.fmt(spent(s, c.uid(), Call.asInt(vip.get("id"), 0), begin, end)));
				rows.add(row);
			}
			// condition 1 by spend, 2 by score; is_up 2 descending
			final String key = "2".equals(c.s("condition")) ? "vip_score" : "sale_money";
			Comparator<JsonObject> order = (a, b) -> Double.compare(SaleApi.money(a, key), SaleApi.money(b, key));
			Collections.sort(rows, "2".equals(c.s("is_up")) ? order.reversed() : order);
			JsonArray list = new JsonArray();
			for (JsonObject row : rows) {
				list.add(row);
			}
			return list;
		});
		s.on("business/vip/cardMoneyTotal", c -> {
			double recharged = 0, given = 0, used = 0;
			for (JsonObject op : rows(s, "cardHis", c.uid())) {
				if (Call.asInt(op.get("opt_type"), 0) == 1) {
					recharged += SaleApi.money(op, "opt_money");
					given += SaleApi.money(op, "give_money");
				} else {
					used += SaleApi.money(op, "opt_money");
				}
			}
			JsonObject total = new JsonObject();
			total.addProperty("total_money", SaleApi.fmt(recharged));
			total.addProperty("real_money", SaleApi.fmt(recharged - given));
			total.addProperty("give_money", SaleApi.fmt(given));
			total.addProperty("used_money", SaleApi.fmt(used));
			total.addProperty("balance_money", SaleApi.fmt(recharged - used));
			return total;
		});
		s.on("business/vip/queryCardHisPage", c -> {
			String begin = SaleApi.from(c.s("queryBeginDate")), end = SaleApi.to(c.s("queryEndDate"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject op : rows(s, "cardHis", c.uid())) {
				String time = str(op, "opt_time");
				if (Call.asInt(op.get("opt_type"), 0) == c.i("opt_type")
						&& (c.i("vip_id") <= 0 || Call.asInt(op.get("vip_id"), 0) == c.i("vip_id"))
						&& (begin.isEmpty() || time.compareTo(begin) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)) {
					JsonObject row = op.deepCopy();
					row.addProperty("vip_name", name(s, "vips", op.get("vip_id"), "vip_name"));
					row.addProperty("store_name", name(s, "stores", op.get("sid"), "store_name"));
					rows.add(row);
				}
			}
			Collections.sort(rows, (a, b) -> str(b, "opt_time").compareTo(str(a, "opt_time")));
			return c.page(rows);
		});
		s.on("business/appGetProductStaySrl", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			double left = 0;
			for (JsonObject stay : rows(s, "productStays", c.uid())) {
				JsonObject row = stay(s, stay);
				double surplus = SaleApi.money(row, "surplus_num");
				if ((c.i("sid") == 0 || Call.asInt(stay.get("sid"), 0) == c.i("sid"))
						&& (c.i("vipId") <= 0 || Call.asInt(stay.get("vip_id"), 0) == c.i("vipId"))
						&& (c.i("status") == 1) == (surplus > 0)) {
					rows.add(row);
					left += surplus;
				}
			}
			Collections.sort(rows, (a, b) -> str(b, "order_time").compareTo(str(a, "order_time")));
			for (JsonObject row : rows) {
				row.addProperty("surplus_sum", num(left));
			}
			return c.page(rows);
		});
		s.on("business/appGetProductStayDetail", c -> {
			JsonObject stay = s.byId("productStays", c.i("stayId"));
			JsonArray takes = new JsonArray();
			if (stay != null && Call.asInt(stay.get("uid"), 0) == c.uid()) {
				for (JsonElement e : s.table("productStayTakes")) {
					if (Call.asInt(e.getAsJsonObject().get("stay_id"), 0) == c.i("stayId")) {
						JsonObject take = e.getAsJsonObject().deepCopy();
						take.add("product_name", stay.get("product_name"));
						take.add("product_code", stay.get("product_code"));
						takes.add(take);
					}
				}
			}
			return takes;
		});
		s.on("business/sms/queryUserSmsNum", c -> {
			JsonObject num = new JsonObject();
			num.addProperty("smsNum", Call.asInt(smsNum(s, c.uid()).get("smsNum"), 0));
			return num;
		});
		s.on("business/sms/sendUserSmsToVip", c -> {
			String content = c.s("smsContent").trim();
			List<String> phones = new ArrayList<String>();
			for (String phone : c.s("smsTo").split(",")) {
				if (!phone.trim().isEmpty()) {
					phones.add(phone.trim());
				}
			}
			if (phones.isEmpty() || content.isEmpty()) {
				throw Call.fail(1, phones.isEmpty() ? "请选择会员" : "请输入短信内容");
			}
			JsonObject num = smsNum(s, c.uid());
			int left = Call.asInt(num.get("smsNum"), 0);
			if (left < phones.size()) {
				throw Call.fail(1, "短信剩余" + left + "条，请充值");
			}
			num.addProperty("smsNum", left - phones.size());
			for (String phone : phones) {
				JsonObject sms = new JsonObject();
				sms.addProperty("uid", c.uid());
				sms.addProperty("phone", phone);
				sms.addProperty("smsType", c.i("smsType"));
				sms.addProperty("smsContent", content);
				sms.addProperty("time", LocalDateTime.now().format(TIME));
				s.add("smsOutbox", sms);
			}
			return "发送成功";
		});
	}

	/** The rows of a table that belong to the merchant, in stored order. */
	static List<JsonObject> rows(StubServer s, String table, int uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : s.table(table)) {
			if (Call.asInt(e.getAsJsonObject().get("uid"), 0) == uid) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	static List<JsonObject> vips(StubServer s, int uid) {
		return rows(s, "vips", uid);
	}

	/** The merchant's member named by vip_id (or the given id), else code 1. */
	static JsonObject vip(StubServer s, Call c) {
		return c.mine("vips", c.i("vip_id"), "会员不存在");
	}

	/** A member as the app reads it: total spend, card balance and last month's purchases from what is stored. */
	static JsonObject view(StubServer s, JsonObject vip) {
		JsonObject row = vip.deepCopy();
		int uid = Call.asInt(vip.get("uid"), 0), id = Call.asInt(vip.get("id"), 0);
		row.addProperty("sale_money", SaleApi.fmt(spent(s, uid, id, "", "")));
		double card = 0;
		for (JsonObject op : rows(s, "cardHis", uid)) {
			if (Call.asInt(op.get("vip_id"), 0) == id) {
				card += (Call.asInt(op.get("opt_type"), 0) == 1 ? 1 : -1) * SaleApi.money(op, "opt_money");
			}
		}
		row.addProperty("card_money", SaleApi.fmt(card));
		row.addProperty("month_sale_num", SaleApi.sales(s, uid, 0, id, LocalDateTime.now().minusMonths(1).format(TIME), "").size());
		return row;
	}

	/** What a member paid in a time range: sales and credit sales, less returns (status 2). */
	static double spent(StubServer s, int uid, int vipId, String begin, String end) {
		double sum = 0;
		for (JsonObject sale : SaleApi.sales(s, uid, 0, vipId, begin, end)) {
			sum += (Call.asInt(sale.get("status"), 1) == 2 ? -1 : 1) * SaleApi.money(sale, "real_money");
		}
		return sum;
	}

	/** A kept-goods record with what has been taken and what is left. */
	static JsonObject stay(StubServer s, JsonObject stay) {
		double taken = 0;
		for (JsonElement e : s.table("productStayTakes")) {
			if (Call.asInt(e.getAsJsonObject().get("stay_id"), 0) == Call.asInt(stay.get("id"), 0)) {
				taken += SaleApi.money(e.getAsJsonObject(), "take_num");
			}
		}
		JsonObject row = stay.deepCopy();
		row.addProperty("take_num", num(taken));
		row.addProperty("surplus_num", num(SaleApi.money(stay, "stay_num") - taken));
		row.addProperty("vip_name", name(s, "vips", stay.get("vip_id"), "vip_name"));
		row.addProperty("vip_phone", name(s, "vips", stay.get("vip_id"), "vip_phone"));
		row.addProperty("store_name", name(s, "stores", stay.get("sid"), "store_name"));
		if (!row.has("remark")) {
			row.addProperty("remark", "");
		}
		return row;
	}

	/** The merchant's SMS balance row, created empty. */
	static JsonObject smsNum(StubServer s, int uid) {
		for (JsonObject row : rows(s, "smsNums", uid)) {
			return row;
		}
		JsonObject row = new JsonObject();
		row.addProperty("uid", uid);
		row.addProperty("smsNum", 0);
		s.table("smsNums").add(row);
		return row;
	}

	static String name(StubServer s, String table, JsonElement id, String key) {
		JsonObject row = s.byId(table, Call.asInt(id, 0));
		return row == null ? "" : str(row, key);
	}

	static String str(JsonObject row, String key) {
		return Call.asString(row.get(key), "");
	}

	/** A quantity without a needless ".0". */
	static String num(double qty) {
		return qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
	}
}
