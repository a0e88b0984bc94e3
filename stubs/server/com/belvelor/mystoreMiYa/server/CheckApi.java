package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belvelor.mystoreMiYa.server.Call.str;

/**
 * Stock counts. Tables: "checks" (one count, NObj_ProductCheckSrl with uid; id = check_id) and
 * "checkLines" (its products, NObj_ProductCheckDetail with uid, check_id, sid and product_id). A count sets the
 * store's book stock ("productStocks" of {@link ProductApi}) to counted − held (chek_qty − stay_qty) and its
 * check_last_time; book_qty keeps the stock before the count, diff_num = real_qty − stay_qty − book_qty.
 */
class CheckApi {

	static void register(final StubServer s) {
		s.on("business/check/queryProductQtyBySidForCheck", c -> {
			JsonObject p = ProductApi.product(c, c.i("product_id"));
			StoreApi.store(c, c.i("sid"));
			JsonObject st = ProductApi.stock(s, p, c.i("sid"));
			JsonObject check = new JsonObject();
			check.addProperty("store_stock_id", Call.asInt(st.get("id"), 0));
			check.addProperty("product_id", Call.asInt(p.get("id"), 0));
			check.addProperty("sid", c.i("sid"));
			check.addProperty("product_code", str(p, "product_code"));
			check.addProperty("product_name", str(p, "product_name"));
			check.addProperty("stock_qty", str(st, "stock_qty"));
			check.addProperty("stay_qty", str(st, "stay_qty"));
			check.addProperty("last_ck_time", str(st, "check_last_time"));
			return check;
		});
		// A new count answers its lines that gain or lose (the 问题单); sent again with their check_id, they amend that count.
		s.on("business/check/saveSubmitProductCheck", c -> {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement e : c.data.getAsJsonArray()) {
				lines.add(e.getAsJsonObject());
			}
			if (lines.isEmpty()) {
				throw Call.fail(1, "请添加盘点商品");
			}
			JsonObject amended = s.byId("checks", Call.asInt(lines.get(0).get("check_id"), 0));
			if (amended != null && Call.asInt(amended.get("uid"), 0) == c.uid()) {
				amend(s, c, amended, lines);
				return new JsonArray();
			}
			Map<Integer, List<JsonObject>> byStore = new LinkedHashMap<Integer, List<JsonObject>>();
			for (JsonObject line : lines) {
				int sid = Call.asInt(line.get("sid"), 0);
				if (!byStore.containsKey(sid)) {
					byStore.put(sid, new ArrayList<JsonObject>());
				}
				byStore.get(sid).add(line);
			}
			JsonArray differ = new JsonArray();
			for (Map.Entry<Integer, List<JsonObject>> e : byStore.entrySet()) {
				differ.addAll(count(s, c, e.getKey(), e.getValue()));
			}
			return differ;
		});
		s.on("business/check/queryProductCheckSrlPage", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject k : c.mine("checks")) {
				if ((c.i("sid") == 0 || Call.asInt(k.get("sid"), 0) == c.i("sid"))
						&& Call.inRange(str(k, "ck_time"), c.s("queryBeginDate"), c.s("queryEndDate"))) {
					rows.add(k);
				}
			}
			Collections.reverse(rows);
			return c.page(rows);
		});
		s.on("business/check/queryProductCheckDetailListBycheckId", c -> {
			JsonArray rows = new JsonArray();
			for (JsonObject l : c.mine("checkLines")) {
				if (Call.asInt(l.get("check_id"), 0) == c.i("check_id")) {
					rows.add(l);
				}
			}
			return rows;
		});
		// The store's products with no count in the date range.
		s.on("business/check/queryLostProductCheckSrlPage", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject store : c.mine("stores")) {
				int sid = Call.asInt(store.get("id"), 0);
				if (c.i("sid") != 0 && sid != c.i("sid")) {
					continue;
				}
				for (JsonObject p : c.mine("products")) {
					JsonObject last = null;
					boolean counted = false;
					for (JsonObject l : c.mine("checkLines")) {
						if (Call.asInt(l.get("product_id"), 0) == Call.asInt(p.get("id"), 0) && Call.asInt(l.get("sid"), 0) == sid) {
							last = l;
							counted |= Call.inRange(str(l, "order_time"), c.s("queryBeginDate"), c.s("queryEndDate"));
						}
					}
					if (!counted) {
						JsonObject st = ProductApi.stock(s, p, sid);
						JsonObject row = new JsonObject();
						row.addProperty("product_id", Call.asInt(p.get("id"), 0));
						row.addProperty("product_code", str(p, "product_code"));
						row.addProperty("product_name", str(p, "product_name"));
						row.addProperty("stock_qty", str(st, "stock_qty"));
						row.addProperty("stay_qty", str(st, "stay_qty"));
						row.addProperty("check_last_time", str(st, "check_last_time"));
						row.addProperty("check_name", last == null ? "" : str(last, "check_name"));
						rows.add(row);
					}
				}
			}
			return c.page(rows);
		});
	}

	/** Records a count of the store's lines, sets their stock and answers those that gain or lose, with its check_id. */
	private static JsonArray count(StubServer s, Call c, int sid, List<JsonObject> lines) {
		JsonObject store = StoreApi.store(c, sid);
		String time = ProductApi.now();
		JsonObject k = new JsonObject();
		k.addProperty("uid", c.uid());
		s.add("checks", k);
		int checkId = Call.asInt(k.get("id"), 0);
		k.addProperty("check_id", checkId);
		k.addProperty("srl", "PD" + time.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", checkId));
		k.addProperty("sid", sid);
		k.addProperty("store_name", str(store, "store_name"));
		k.addProperty("ck_time", time);
		k.addProperty("check_name", str(lines.get(0), "check_name").isEmpty() ? str(c.account, "contact_name") : str(lines.get(0), "check_name"));
		k.addProperty("order_from", "APP");
		JsonArray differ = new JsonArray();
		for (JsonObject line : lines) {
			JsonObject p = ProductApi.product(c, Call.asInt(line.get("product_id"), 0));
			JsonObject st = ProductApi.stock(s, p, sid);
			JsonObject l = new JsonObject();
			l.addProperty("uid", c.uid());
			l.addProperty("check_id", checkId);
			l.addProperty("sid", sid);
			l.addProperty("product_id", Call.asInt(p.get("id"), 0));
			l.addProperty("store_name", str(store, "store_name"));
			l.addProperty("product_name", str(p, "product_name"));
			l.addProperty("product_code", str(p, "product_code"));
			l.addProperty("order_time", time);
			l.addProperty("check_name", str(k, "check_name"));
			l.addProperty("book_qty", str(st, "stock_qty"));
			l.addProperty("stay_qty", str(st, "stay_qty"));
			l.addProperty("orderFromName", "手机盘点");
			String lastTime = str(st, "check_last_time");
			apply(s, p, st, l, line, time);
			s.add("checkLines", l);
			if (Call.num(l.get("diff_num")).signum() != 0) {
				JsonObject back = new JsonObject();
				back.addProperty("store_stock_id", Call.asInt(st.get("id"), 0));
				back.addProperty("product_id", Call.asInt(p.get("id"), 0));
				back.addProperty("sid", sid);
				back.addProperty("product_code", str(p, "product_code"));
				back.addProperty("product_name", str(p, "product_name"));
				back.addProperty("stock_qty", str(l, "book_qty"));
				back.addProperty("stay_qty", str(l, "stay_qty"));
				back.addProperty("chek_qty", str(l, "real_qty"));
				back.addProperty("last_ck_time", lastTime);
				back.addProperty("status", Call.num(l.get("diff_num")).signum());
				back.addProperty("check_id", checkId);
				back.addProperty("check_name", str(k, "check_name"));
				differ.add(back);
			}
		}
		totals(s, c, k);
		return differ;
	}

	/** Counts the lines of an earlier count again (the 问题单 sent back), against the stock that count found. */
	private static void amend(StubServer s, Call c, JsonObject k, List<JsonObject> lines) {
		String time = ProductApi.now();
		for (JsonObject line : lines) {
			JsonObject p = ProductApi.product(c, Call.asInt(line.get("product_id"), 0));
			JsonObject st = ProductApi.stock(s, p, Call.asInt(k.get("sid"), 0));
			for (JsonObject l : c.mine("checkLines")) {
				if (Call.asInt(l.get("check_id"), 0) == Call.asInt(k.get("id"), 0)
						&& Call.asInt(l.get("product_id"), 0) == Call.asInt(p.get("id"), 0)) {
					apply(s, p, st, l, line, time);
				}
			}
		}
		totals(s, c, k);
	}

	/** The counted quantity of the sent line into the count's line and the store's stock. */
	private static void apply(StubServer s, JsonObject p, JsonObject st, JsonObject l, JsonObject line, String time) {
		BigDecimal real = Call.num(line.get("chek_qty"));
		BigDecimal stay = Call.num(l.get("stay_qty"));
		BigDecimal diff = real.subtract(stay).subtract(Call.num(l.get("book_qty")));
		l.addProperty("real_qty", Call.qty(real));
		l.addProperty("diff_num", Call.qty(diff));
		l.addProperty("diff_money", Call.qty(diff.multiply(Call.num(p.get("buying_price")))));
		st.addProperty("stock_qty", Call.qty(real.subtract(stay)));
		st.addProperty("check_last_time", time);
	}

	/** The count's item number, gains, losses and sums from its lines. */
	private static void totals(StubServer s, Call c, JsonObject k) {
		int items = 0, gains = 0, losses = 0;
		BigDecimal book = BigDecimal.ZERO, real = BigDecimal.ZERO, stay = BigDecimal.ZERO, money = BigDecimal.ZERO;
		for (JsonObject l : c.mine("checkLines")) {
			if (Call.asInt(l.get("check_id"), 0) != Call.asInt(k.get("id"), 0)) {
				continue;
			}
			int sign = Call.num(l.get("diff_num")).signum();
			items++;
			gains += sign > 0 ? 1 : 0;
			losses += sign < 0 ? 1 : 0;
			book = book.add(Call.num(l.get("book_qty")));
			real = real.add(Call.num(l.get("real_qty")));
			stay = stay.add(Call.num(l.get("stay_qty")));
			money = money.add(Call.num(l.get("diff_money")));
		}
		k.addProperty("item_num", items);
		k.addProperty("panying", gains);
		k.addProperty("pankui", losses);
		k.addProperty("book_sum", Call.qty(book));
		k.addProperty("real_sum", Call.qty(real));
		k.addProperty("stay_sum", Call.qty(stay));
		k.addProperty("break_money", Call.qty(money));
	}
}
