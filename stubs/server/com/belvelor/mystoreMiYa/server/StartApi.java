package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * What the start screens call.
 * Tables: "smsOutbox" (each message sent: uid, phone, smsType, smsContent, time, and verCode for a code, used once
 * the password is reset), "smsNums" (the merchant's SMS balance, one message less per code), "versions"
 * (seed-start.json: one row per sys_type and v_code), "pushChannels" (channelId, userType, userId: 0 before login),
 * read with "accounts", "sales", "products" and "productStocks".
 */
class StartApi {

	/** Minutes a code stays good. */
	static final int CODE_MINUTES = 10;

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final StubServer s) {
		s.seed("seed-start.json");
		s.on("verification/sendVerCode", c -> {
			JsonObject acc = account(s, c.s("phone"));
			if (acc == null) {
				throw Call.fail(1, "该手机号未注册");
			}
			sendCode(s, acc, c.i("smsType"));
			JsonObject r = new JsonObject();
			r.addProperty("phone", c.s("phone"));
			r.addProperty("smsType", c.i("smsType"));
			return r;
		});
		s.on("verification/checkVerCode", c -> {
			code(s, c);
			return null;
		});
		s.on("business/foagetPassword", c -> {
			JsonObject sms = code(s, c);
			if (c.s("password").isEmpty()) {
				throw Call.fail(1, "请输入新密码");
			}
			account(s, c.s("phone")).addProperty("password", c.s("password"));
			sms.addProperty("used", true);
			return null;
		});
		s.on("version/findVersionBySysType", c -> {
			JsonObject newest = new JsonObject();
			newest.addProperty("v_code", 0);
			for (JsonElement e : s.table("versions")) {
				JsonObject v = e.getAsJsonObject();
				if (Call.asInt(v.get("sys_type"), 0) == c.i("sys_type")
						&& Call.asInt(v.get("v_code"), 0) > Call.asInt(newest.get("v_code"), 0)) {
					newest = v;
				}
			}
			return newest;
		});
		s.on("push/setChannelId", c -> {
			JsonObject acc = s.session(Call.asInt(c.header.get("userId"), 0), Call.asString(c.header.get("token"), null));
			JsonObject channel = null;
			for (JsonElement e : s.table("pushChannels")) {
				if (c.s("channelId").equals(Call.asString(e.getAsJsonObject().get("channelId"), null))) {
					channel = e.getAsJsonObject();
				}
			}
			if (channel == null) {
				channel = new JsonObject();
				channel.addProperty("channelId", c.s("channelId"));
				s.add("pushChannels", channel);
			}
			channel.addProperty("userType", c.s("userType"));
			channel.addProperty("userId", acc == null ? 0 : Call.asInt(acc.get("id"), 0));
			return "";
		});
		s.on("business/getHomePageInfoApp", c -> {
			LocalDate today = LocalDate.now();
			LocalDate monday = today.with(DayOfWeek.MONDAY);
			JsonObject r = new JsonObject();
			r.add("stock_warn_p_count", SaleReportApi.warnings(s, c, true).getAsJsonObject("alarmTotal").get("product_item_num"));
			r.add("sale_warn_p_count", SaleReportApi.warnings(s, c, false).getAsJsonObject("alarmTotal").get("product_item_num"));
			r.addProperty("previousDayTotal", Call.money(sold(s, c, today.minusDays(1), today.minusDays(1))));
			r.addProperty("previousWeekTotal", Call.money(sold(s, c, monday.minusWeeks(1), monday.minusDays(1))));
			r.addProperty("previousMonthTotal", Call.money(sold(s, c, today.withDayOfMonth(1).minusMonths(1),
					today.withDayOfMonth(1).minusDays(1))));
			return r;
		});
		s.on("business/getSummaryStoreStock", c -> {
			LocalDate today = LocalDate.now();
			BigDecimal qty = BigDecimal.ZERO, money = BigDecimal.ZERO;
			for (JsonObject store : SaleReportApi.stores(s, c, c.i("sid"))) {
				for (JsonElement e : s.table("productStocks")) {
					JsonObject st = e.getAsJsonObject();
					JsonObject p = s.byId("products", Call.asInt(st.get("pid"), 0));
					BigDecimal n = Call.num(st.get("stock_qty"));
					if (Call.asInt(st.get("sid"), 0) == SaleReportApi.id(store) && p != null && n.signum() > 0) {
						qty = qty.add(n);
						money = money.add(n.multiply(Call.num(p.get("buying_price"))));
					}
				}
			}
			JsonObject r = new JsonObject();
			r.addProperty("uid", c.uid());
			r.addProperty("sid", c.i("sid"));
			r.addProperty("stock_qty", qty);
			r.addProperty("stock_money", new BigDecimal(Call.money(money)));
			r.addProperty("dayTotal", sold(s, c, today, today));
			r.addProperty("weekTotal", sold(s, c, today.with(DayOfWeek.MONDAY), today));
			r.addProperty("monthTotal", sold(s, c, today.withDayOfMonth(1), today));
			return r;
		});
	}

	/** The account that logs in with this phone, or null. */
	private static JsonObject account(StubServer s, String phone) {
		for (JsonElement e : s.table("accounts")) {
			if (phone.equals(Call.asString(e.getAsJsonObject().get("phone"), null))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Sends a new code of the smsType to the account's phone: kept in the outbox, one SMS off the merchant's balance. */
	static void sendCode(StubServer s, JsonObject acc, int smsType) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject sms = new JsonObject();
		sms.addProperty("uid", Call.asInt(acc.get("uid"), 0));
		sms.addProperty("phone", Call.str(acc, "phone"));
		sms.addProperty("smsType", smsType);
		sms.addProperty("verCode", code);
		sms.addProperty("smsContent", "您的验证码是" + code + "，" + CODE_MINUTES + "分钟内有效。");
		sms.addProperty("time", LocalDateTime.now().format(VipApi.TIME));
		sms.addProperty("used", false);
		s.add("smsOutbox", sms);
		JsonObject num = VipApi.smsNum(s, Call.asInt(acc.get("uid"), 0));
		num.addProperty("smsNum", Math.max(0, Call.asInt(num.get("smsNum"), 0) - 1));
	}

	/** The unused code last sent to the phone for the smsType, when it is the one given and still good; else code 1. */
	static JsonObject code(StubServer s, Call c) {
		JsonObject last = null;
		for (JsonElement e : s.table("smsOutbox")) {
			JsonObject sms = e.getAsJsonObject();
			if (sms.has("verCode") && c.s("phone").equals(Call.asString(sms.get("phone"), null))
					&& Call.asInt(sms.get("smsType"), 0) == c.i("smsType")) {
				last = sms;
			}
		}
		if (last == null || last.get("used").getAsBoolean() || !c.s("verCode").equals(Call.asString(last.get("verCode"), null))
				|| LocalDateTime.parse(Call.asString(last.get("time"), ""), VipApi.TIME).plusMinutes(CODE_MINUTES)
						.isBefore(LocalDateTime.now())) {
			throw Call.fail(1, "验证码错误或已失效");
		}
		return last;
	}

	/** The real money of the merchant's sales in the store asked (sid 0 = all) from day to day, both included. */
	private static BigDecimal sold(StubServer s, Call c, LocalDate from, LocalDate to) {
		SaleReportApi.stores(s, c, c.i("sid"));
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : s.table("sales")) {
			JsonObject sale = e.getAsJsonObject();
			String day = Call.asString(sale.get("order_time"), "");
			day = day.length() >= 10 ? day.substring(0, 10) : day;
			if (Call.asInt(sale.get("uid"), 0) == c.uid() && (c.i("sid") == 0 || c.i("sid") == Call.asInt(sale.get("sid"), 0))
					&& day.compareTo(from.toString()) >= 0 && day.compareTo(to.toString()) <= 0) {
				sum = sum.add(Call.num(sale.get("real_money")));
			}
		}
		return sum;
	}
}
