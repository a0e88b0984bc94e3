package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.belvelor.mystoreMiYa.server.Call.str;

/**
 * Members, their stored-value cards, kept goods and SMS. Tables: "vips"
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
			for (JsonObject vip : c.mine("vips")) {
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
			for (JsonObject other : c.mine("vips")) {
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
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject vip : c.mine("vips")) {
				JsonObject row = view(s, vip);
				row.addProperty("sale_money", Call.money(spent(s, c.uid(), Call.asInt(vip.get("id"), 0), c.s("queryBeginDate"), c.s("queryEndDate"))));
				rows.add(row);
			}
			// condition 1 by spend, 2 by score; is_up 2 descending
			final String key = "2".equals(c.s("condition")) ? "vip_score" : "sale_money";
			Comparator<JsonObject> order = Comparator.comparing((JsonObject r) -> Call.num(r.get(key)));
			Collections.sort(rows, "2".equals(c.s("is_up")) ? order.reversed() : order);
			JsonArray list = new JsonArray();
			for (JsonObject row : rows) {
				list.add(row);
			}
			return list;
		});
		s.on("business/vip/cardMoneyTotal", c -> {
			BigDecimal recharged = BigDecimal.ZERO, given = BigDecimal.ZERO, used = BigDecimal.ZERO;
			for (JsonObject op : c.mine("cardHis")) {
				if (Call.asInt(op.get("opt_type"), 0) == 1) {
					recharged = recharged.add(Call.num(op.get("opt_money")));
					given = given.add(Call.num(op.get("give_money")));
				} else {
					used = used.add(Call.num(op.get("opt_money")));
				}
			}
			JsonObject total = new JsonObject();
			total.addProperty("total_money", Call.money(recharged));
			total.addProperty("real_money", Call.money(recharged.subtract(given)));
			total.addProperty("give_money", Call.money(given));
			total.addProperty("used_money", Call.money(used));
			total.addProperty("balance_money", Call.money(recharged.subtract(used)));
			return total;
		});
		s.on("business/vip/queryCardHisPage", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject op : c.mine("cardHis")) {
				if (Call.asInt(op.get("opt_type"), 0) == c.i("opt_type")
						&& (c.i("vip_id") <= 0 || Call.asInt(op.get("vip_id"), 0) == c.i("vip_id"))
						&& Call.inRange(str(op, "opt_time"), c.s("queryBeginDate"), c.s("queryEndDate"))) {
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
			BigDecimal left = BigDecimal.ZERO;
			for (JsonObject stay : c.mine("productStays")) {
				JsonObject row = stay(s, stay);
				BigDecimal surplus = Call.num(row.get("surplus_num"));
				if ((c.i("sid") == 0 || Call.asInt(stay.get("sid"), 0) == c.i("sid"))
						&& (c.i("vipId") <= 0 || Call.asInt(stay.get("vip_id"), 0) == c.i("vipId"))
						&& (c.i("status") == 1) == (surplus.signum() > 0)) {
					rows.add(row);
					left = left.add(surplus);
				}
			}
			Collections.sort(rows, (a, b) -> str(b, "order_time").compareTo(str(a, "order_time")));
			for (JsonObject row : rows) {
				row.addProperty("surplus_sum", Call.qty(left));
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

	/** The merchant's member named by vip_id (or the given id), else code 1. */
	static JsonObject vip(StubServer s, Call c) {
		return c.mine("vips", c.i("vip_id"), "会员不存在");
	}

	/** A member as the app reads it: total spend, card balance and last month's purchases from what is stored. */
	static JsonObject view(StubServer s, JsonObject vip) {
		JsonObject row = vip.deepCopy();
		int uid = Call.asInt(vip.get("uid"), 0), id = Call.asInt(vip.get("id"), 0);
		row.addProperty("sale_money", Call.money(spent(s, uid, id, "", "")));
		BigDecimal card = BigDecimal.ZERO;
		for (JsonObject op : Call.rows(s, "cardHis", uid)) {
			if (Call.asInt(op.get("vip_id"), 0) == id) {
				BigDecimal money = Call.num(op.get("opt_money"));
				card = Call.asInt(op.get("opt_type"), 0) == 1 ? card.add(money) : card.subtract(money);
			}
		}
		row.addProperty("card_money", Call.money(card));
		row.addProperty("month_sale_num", SaleApi.sales(s, uid, 0, id, LocalDateTime.now().minusMonths(1).format(TIME), "").size());
		return row;
	}

	/** What a member paid in a time range: sales and credit sales, less returns (stored negative). */
	static BigDecimal spent(StubServer s, int uid, int vipId, String begin, String end) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject sale : SaleApi.sales(s, uid, 0, vipId, begin, end)) {
			sum = sum.add(Call.num(sale.get("real_money")));
		}
		return sum;
	}

	/** A kept-goods record with what has been taken and what is left. */
	static JsonObject stay(StubServer s, JsonObject stay) {
		BigDecimal taken = BigDecimal.ZERO;
		for (JsonElement e : s.table("productStayTakes")) {
			if (Call.asInt(e.getAsJsonObject().get("stay_id"), 0) == Call.asInt(stay.get("id"), 0)) {
				taken = taken.add(Call.num(e.getAsJsonObject().get("take_num")));
			}
		}
		JsonObject row = stay.deepCopy();
		row.addProperty("take_num", Call.qty(taken));
		row.addProperty("surplus_num", Call.qty(Call.num(stay.get("stay_num")).subtract(taken)));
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
		for (JsonObject row : Call.rows(s, "smsNums", uid)) {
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
}
