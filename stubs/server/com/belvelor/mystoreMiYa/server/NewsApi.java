package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: "news" rows {id, uid, userType, add_date, from_name, title_msg, apply_msg,
 * status, ret_id, is_read, from_sup {SupName, Contact, Tel, Address}} written by the supplier side (seed-news.json).
 * status 1 is a supplier's pending friend request; answering it refuses (2) or accepts (3), linking the requesting
 * supplier (online_id = the news' from_sup id) to the merchant's offline supplier ret_id or, with ret_id 0, to a new one.
 * The app's NewsBean carries no id, so the answer names its message by add_date, from_name and apply_msg.
 */
class NewsApi {

	static void register(final StubServer s) {
		s.seed("seed-news.json");
		s.on("news/queryNewsPage", c -> {
			List<JsonObject> mine = c.mine("news");
			mine.sort((a, b) -> Call.asString(b.get("add_date"), "").compareTo(Call.asString(a.get("add_date"), "")));
			return c.page(new ArrayList<JsonElement>(mine));
		});
		s.on("news/queryUnreadNewsCount", c -> {
			int n = 0;
			for (JsonObject news : c.mine("news")) {
				n += Call.asInt(news.get("is_read"), 0) == 0 ? 1 : 0;
			}
			return n;
		});
		s.on("news/setNewsIsRead", c -> {
			for (JsonObject news : c.mine("news")) {
				news.addProperty("is_read", 1);
			}
			return "";
		});
		s.on("business/updatBusinessNews", c -> {
			JsonObject news = null;
			for (JsonObject n : c.mine("news")) {
				if (Call.asInt(n.get("status"), 0) == 1 && c.s("add_date").equals(Call.asString(n.get("add_date"), ""))
						&& c.s("from_name").equals(Call.asString(n.get("from_name"), ""))
						&& c.s("apply_msg").equals(Call.asString(n.get("apply_msg"), ""))) {
					news = n;
				}
			}
			if (news == null) {
				throw Call.fail(1, "该消息已处理");
			}
			if (c.i("status") == 2) {
				news.addProperty("status", 2);
				news.addProperty("title_msg", "已拒绝");
				return "";
			}
			if (c.i("status") != 3) {
				throw Call.fail(1, "状态不正确");
			}
			JsonObject from = news.getAsJsonObject("from_sup");
			JsonObject sup;
			if (c.i("ret_id") == 0) {
				sup = new JsonObject();
				sup.addProperty("uid", c.uid());
				for (String k : SupplierApi.FIELDS) {
					sup.addProperty(k, Call.asString(from.get(k), ""));
				}
				s.add("suppliers", sup);
			} else {
				sup = s.byId("suppliers", c.i("ret_id"));
				if (sup == null || Call.asInt(sup.get("uid"), 0) != c.uid() || Call.asInt(sup.get("isOnline"), 0) != 0) {
					throw Call.fail(1, "该供货商不能匹配");
				}
			}
			sup.addProperty("isOnline", 1);
			sup.addProperty("online_id", Call.asInt(from.get("id"), 0));
			news.addProperty("status", 3);
			news.addProperty("ret_id", sup.get("id").getAsInt());
			news.addProperty("title_msg", "已同意");
			return "";
		});
	}
}
