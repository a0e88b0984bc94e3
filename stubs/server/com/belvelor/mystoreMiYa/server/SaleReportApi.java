package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales and what is worked out from them.
 * Tables: "sales" (written by the cashier; seed-sale-report.json: Nobj_SaleSrl rows with uid, sid, eid, vip_id and their lines in DetailList,
 * a line with the product_id of the merchant's product it sold, none in the seed; returns negative as in SaleApi),
 * read with "stores", "products" and "productStocks" {pid,sid,stock_qty,stay_qty}.
 * Every figure is summed from the sales of the merchant's store asked (sid 0 = all its stores) and dates.
 */
class SaleReportApi {

	/** Days of sales a warning's sale rate is taken over, ending today. */
	static final int RATE_DAYS = 30;
	/** Restock when the stock lasts fewer days than this at the sale rate. */
	static final int RESTOCK_DAYS = 7;
	/** Slow seller when the stock lasts more days than this, or nothing sold. */
	static final int SLOW_DAYS = 60;

	static void register(final StubServer s) {
		s.seed("seed-sale-report.json");
		s.on("business/getSaleSrlStatisticsApp", c -> {
			BigDecimal real = BigDecimal.ZERO, profit = BigDecimal.ZERO;
			List<JsonObject> sales = sales(s, c, c.i("sid"));
			for (JsonObject sale : sales) {
				real = real.add(Call.num(sale.get("real_money")));
				profit = profit.add(Call.num(sale.get("profit_money")));
			}
			JsonObject r = new JsonObject();
			r.addProperty("sale_count", sales.size());
			r.addProperty("real_money", Call.money(real));
			r.addProperty("profit_money", Call.money(profit));
			r.addProperty("stock_money", Call.money(real.subtract(profit)));
			return r;
		});
		s.on("business/sale/querySaleSrlPageByParam", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject sale : sales(s, c, c.i("sid"))) {
				if ((c.i("sale_id") == 0 || c.i("sale_id") == id(sale)) && (c.i("eid") == 0 || c.i("eid") == Call.asInt(sale.get("eid"), 0))
						&& (c.i("vip_id") == 0 || c.i("vip_id") == Call.asInt(sale.get("vip_id"), 0))
						&& (c.i("product_id") == 0 || !lines(sale, c.i("product_id")).isEmpty())) {
					JsonObject row = sale.deepCopy();
					row.remove("DetailList");
					rows.add(row);
				}
			}
			return c.page(rows);
		});
		s.on("business/sale/querySaleHisByProductId", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject sale : sales(s, c, c.i("sid"))) {
				rows.addAll(lines(sale, c.i("product_id")));
			}
			return c.page(rows);
		});
		s.on("business/storeSaleStatisticList", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject store : stores(s, c, 0)) {
				BigDecimal real = BigDecimal.ZERO, profit = BigDecimal.ZERO;
				List<JsonObject> sales = sales(s, c, id(store));
				for (JsonObject sale : sales) {
					real = real.add(Call.num(sale.get("real_money")));
					profit = profit.add(Call.num(sale.get("profit_money")));
				}
				JsonObject row = new JsonObject();
				row.addProperty("sid", id(store));
				row.addProperty("store_name", Call.asString(store.get("store_name"), ""));
				row.addProperty("order_num", String.valueOf(sales.size()));
				row.addProperty("real_money", Call.money(real));
				row.addProperty("profit_money", Call.money(profit));
				rows.add(row);
			}
			rows.sort(Comparator.comparing((JsonObject r) -> Call.num(r.get("real_money"))).reversed());
			return rows;
		});
		s.on("business/storeProductSaleStatisticList", c -> {
			Map<String, JsonObject> byProduct = new LinkedHashMap<String, JsonObject>();
			for (JsonObject sale : sales(s, c, c.i("sid"))) {
				for (JsonObject line : lines(sale, 0)) {
					int pid = Call.asInt(line.get("product_id"), 0);
					// lines without a product id are told apart by their code
					String key = pid > 0 ? String.valueOf(pid) : Call.asString(line.get("product_code"), "");
					JsonObject row = byProduct.get(key);
					if (row == null) {
						row = new JsonObject();
						row.addProperty("product_name", Call.asString(line.get("product_name"), ""));
						row.addProperty("product_code", Call.asString(line.get("product_code"), ""));
						row.addProperty("stock_qty", Call.qty(stock(s, c, pid, c.i("sid"), "stock_qty")));
						row.addProperty("stay_qty", Call.qty(stock(s, c, pid, c.i("sid"), "stay_qty")));
						byProduct.put(key, row);
					}
					add(row, "sale_num", line, false);
					add(row, "real_money", line, true);
					add(row, "profit_money", line, true);
				}
			}
			List<JsonObject> rows = new ArrayList<JsonObject>(byProduct.values());
			rows.sort(Comparator.comparing((JsonObject r) -> Call.num(r.get("sale_num"))).thenComparing(r -> Call.num(r.get("real_money"))).reversed());
			return c.page(rows);
		});
		s.on("business/alarm/queryStockWarningPage", c -> warnings(s, c, true));
		s.on("business/alarm/querySaleWarningPage", c -> warnings(s, c, false));
	}

	/**
	 * Restock warnings: products out of stock or lasting fewer than RESTOCK_DAYS at the rate they sold over the
	 * last RATE_DAYS days, the empty ones first. Slow sellers: products in stock lasting more than SLOW_DAYS (or
	 * unsold), the costliest stock first. Both with the totals over all warned products.
	 */
	static JsonObject warnings(StubServer s, Call c, boolean restock) {
		String from = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - (RATE_DAYS - 1) * 86400000L));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int zero = 0;
		BigDecimal cost = BigDecimal.ZERO;
		for (JsonElement e : s.table("products")) {
			JsonObject p = e.getAsJsonObject();
			if (Call.asInt(p.get("uid"), 0) != c.uid()) {
				continue;
			}
			int pid = id(p);
			BigDecimal stock = stock(s, c, pid, c.i("sid"), "stock_qty");
			BigDecimal sold = BigDecimal.ZERO;
			for (JsonObject sale : sales(s, c, c.i("sid"))) {
				if (Call.asString(sale.get("order_time"), "").compareTo(from) >= 0) {
					for (JsonObject line : lines(sale, pid)) {
						sold = sold.add(Call.num(line.get("sale_num")));
					}
				}
			}
			BigDecimal rate = sold.divide(BigDecimal.valueOf(RATE_DAYS), 2, RoundingMode.HALF_UP);
			BigDecimal days = rate.signum() > 0 ? stock.divide(rate, 0, RoundingMode.DOWN) : null;
			boolean warned = restock ? stock.signum() <= 0 || days != null && days.intValue() < RESTOCK_DAYS
					: stock.signum() > 0 && (days == null || days.intValue() > SLOW_DAYS);
			if (!warned) {
				continue;
			}
			BigDecimal money = stock.signum() > 0 ? stock.multiply(Call.num(p.get("buying_price"))) : BigDecimal.ZERO;
			JsonObject row = new JsonObject();
			row.addProperty("uid", c.uid());
			row.addProperty("sid", c.i("sid"));
			row.addProperty("product_id", pid);
			row.addProperty("product_code", Call.asString(p.get("product_code"), ""));
			row.addProperty("product_name", Call.asString(p.get("product_name"), ""));
			row.addProperty("stock_qty", Call.qty(stock));
			row.addProperty("sale_num", Call.qty(sold));
			row.addProperty("sale_rate", Call.qty(rate));
			row.addProperty("sale_days", days == null ? "--" : stock.signum() > 0 ? days.toPlainString() : "0");
			row.addProperty("stock_money", Call.money(money));
			rows.add(row);
			zero += stock.signum() <= 0 ? 1 : 0;
			cost = cost.add(money);
		}
		if (restock) {
			rows.sort(Comparator.comparing((JsonObject r) -> Call.num(r.get("stock_qty")).signum() > 0)
					.thenComparing(r -> Call.num(r.get("sale_days"))));
		} else {
			rows.sort(Comparator.comparing((JsonObject r) -> Call.num(r.get("stock_money"))).reversed());
		}
		JsonObject total = new JsonObject();
		total.addProperty("product_item_num", rows.size());
		total.addProperty("zero_stock_num", zero);
		total.addProperty("sum_stock_money", Call.money(cost));
		JsonObject r = new JsonObject();
		r.add("alarmPage", c.page(rows));
		r.add("alarmTotal", total);
		return r;
	}

	/** The merchant's stores, or only store sid when it is not 0 (a store of another merchant: code 1). */
	static List<JsonObject> stores(StubServer s, Call c, int sid) {
		List<JsonObject> stores = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (Call.asInt(store.get("uid"), 0) == c.uid() && (sid == 0 || sid == id(store))) {
				stores.add(store);
			}
		}
		if (sid != 0 && stores.isEmpty()) {
			throw Call.fail(1, "门店不存在");
		}
		return stores;
	}

	/** The merchant's sales in store sid (0 = all) within the request's dates, the newest first. */
	private static List<JsonObject> sales(StubServer s, Call c, int sid) {
		stores(s, c, sid);
		return SaleApi.sales(s, c.uid(), sid, 0, c.s("queryBeginDate"), c.s("queryEndDate"));
	}

	/** Copies of the sale's lines (of product pid, 0 = all) with the sale's srl and time. */
	private static List<JsonObject> lines(JsonObject sale, int pid) {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		if (sale.has("DetailList")) {
			for (JsonElement e : sale.getAsJsonArray("DetailList")) {
				JsonObject line = e.getAsJsonObject().deepCopy();
				if (pid == 0 || Call.asInt(line.get("product_id"), 0) == pid) {
					line.add("srl", sale.get("srl"));
					line.add("order_time", sale.get("order_time"));
					lines.add(line);
				}
			}
		}
		return lines;
	}

	/** The product's stock field summed over the stores asked (sid 0 = all the merchant's stores). */
	private static BigDecimal stock(StubServer s, Call c, int pid, int sid, String field) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject store : stores(s, c, sid)) {
			for (JsonElement e : s.table("productStocks")) {
				JsonObject st = e.getAsJsonObject();
				if (Call.asInt(st.get("pid"), 0) == pid && Call.asInt(st.get("sid"), 0) == id(store)) {
					sum = sum.add(Call.num(st.get(field)));
				}
			}
		}
		return sum;
	}

	private static void add(JsonObject row, String key, JsonObject line, boolean isMoney) {
		BigDecimal sum = Call.num(row.get(key)).add(Call.num(line.get(key)));
		row.addProperty(key, isMoney ? Call.money(sum) : Call.qty(sum));
	}

	static int id(JsonObject row) {
		return Call.asInt(row.get("id"), 0);
	}

}
