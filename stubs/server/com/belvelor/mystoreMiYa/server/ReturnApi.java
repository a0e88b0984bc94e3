/*
 * Registers the stub server's handlers for supplier returns, which are kept as rows of the
 * stockOuts table. addReturnList creates a return in status 0, or rewrites the lines of one still
 * in status 0. pickUp accepts only status 0, sets status 1 and subtracts each line's qty from the
 * store's stock row through ProductApi.stock. audit accepts only status 1 and sets account_type to
 * 2, so the three calls must come in that order. A new return's srl is built after the row is
 * added, from the date digits of add_date and the id that add gives the row.
 */
package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belvelor.mystoreMiYa.server.Call.str;

/**
 * Returns to suppliers. Table "stockOuts": StockOutBean rows with uid (id = srl_id) and their
 * productDetails lines {pid, qty, price}. A return is made in status 0 (awaiting pickup) and can be edited then;
 * pickUp sets status 1 and takes the lines out of the store's stock ("productStocks" of {@link ProductApi}); audit
 * settles a picked-up return (account_type 2 from 1). "stockOutPrints" are the print requests the cashier side takes.
 */
class ReturnApi {

	static void register(final StubServer s) {
		s.on("supplierReturn/queryReturnListStore", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : c.mine("stockOuts")) {
				if ((c.i("sid") == 0 || Call.asInt(o.get("sid"), 0) == c.i("sid"))
						&& (c.i("status") == -1 || Call.asInt(o.get("status"), 0) == c.i("status"))
						&& (c.i("account_type") == 0 || Call.asInt(o.get("account_type"), 0) == c.i("account_type"))
						&& (c.i("sup_id") == 0 || Call.asInt(o.get("sup_id"), 0) == c.i("sup_id"))
						&& Call.inRange(str(o, "add_date"), c.s("from_date"), c.s("to_date"))) {
					rows.add(view(s, o));
				}
			}
			Collections.reverse(rows);
			return c.page(rows);
		});
		s.on("supplierReturn/queryReturnListSrl", c -> view(s, order(c, c.i("srl_id"))));
		// A new return (srl_id 0) or the edit of one awaiting pickup; an edit without lines takes the return away.
		s.on("supplierReturn/addReturnList", c -> {
			JsonObject in = c.obj();
			JsonArray lines = in.has("productDetails") && in.get("productDetails").isJsonArray()
					? in.getAsJsonArray("productDetails") : new JsonArray();
			JsonObject o;
			if (c.i("srl_id") > 0) {
				o = order(c, c.i("srl_id"));
				if (Call.asInt(o.get("status"), 0) != 0) {
					throw Call.fail(1, "退货单已取货，不能修改");
				}
				if (lines.size() == 0) {
					s.table("stockOuts").remove(o);
					return "";
				}
			} else {
				if (lines.size() == 0) {
					throw Call.fail(1, "请添加退货商品");
				}
				JsonObject store = StoreApi.store(c, c.i("sid"));
				o = new JsonObject();
				o.addProperty("uid", c.uid());
				o.addProperty("sid", c.i("sid"));
				o.addProperty("store_name", str(store, "store_name"));
				o.addProperty("status", 0);
				o.addProperty("account_type", 1);
				o.addProperty("isOnline", 0);
				o.addProperty("add_date", ProductApi.now());
			}
			if (c.i("sup_id") == 0) {
				throw Call.fail(1, "请选择供货商");
			}
			JsonArray kept = new JsonArray();
			for (JsonElement e : lines) {
				JsonObject line = e.getAsJsonObject();
				JsonObject p = ProductApi.product(c, Call.asInt(line.get("pid"), 0));
				if (Call.asInt(line.get("qty"), 0) <= 0) {
					throw Call.fail(1, "退货数量不能为0");
				}
				JsonObject l = new JsonObject();
				l.addProperty("pid", Call.asInt(p.get("id"), 0));
				l.addProperty("qty", Call.asInt(line.get("qty"), 0));
				l.addProperty("price", Call.qty(Call.num(line.get("price"))));
				kept.add(l);
			}
			o.addProperty("sup_id", c.i("sup_id"));
			o.addProperty("sup_name", c.s("sup_name"));
			o.addProperty("sup_tel", c.s("sup_tel"));
			o.add("productDetails", kept);
			if (c.i("srl_id") == 0) {
				s.add("stockOuts", o);
				String date = str(o, "add_date").replaceAll("\\D", "").substring(0, 8);
				o.addProperty("srl", "TH" + date + String.format("%04d", Call.asInt(o.get("id"), 0)));
			}
			return str(o, "srl");
		});
		s.on("supplierReturn/pickUp", c -> {
			JsonObject o = order(c, c.i("srl_id"));
			if (Call.asInt(o.get("status"), 0) != 0) {
				throw Call.fail(1, "退货单已取货");
			}
			for (JsonElement e : o.getAsJsonArray("productDetails")) {
				JsonObject l = e.getAsJsonObject();
				JsonObject st = ProductApi.stock(s, ProductApi.product(c, Call.asInt(l.get("pid"), 0)), Call.asInt(o.get("sid"), 0));
				st.addProperty("stock_qty", Call.qty(Call.num(st.get("stock_qty")).subtract(Call.num(l.get("qty")))));
			}
			o.addProperty("status", 1);
			return "";
		});
		s.on("supplierReturn/audit", c -> {
			JsonObject o = order(c, c.i("srl_id"));
			if (Call.asInt(o.get("status"), 0) != 1) {
				throw Call.fail(1, "退货单还未取货");
			}
			if (Call.asInt(o.get("account_type"), 0) == 2) {
				throw Call.fail(1, "该退货单已结清");
			}
			o.addProperty("account_type", 2);
			return "";
		});
		s.on("business/stock/savePrintProductStockOut", c -> StockApi.print(s, c, order(c, c.i("stockId")), "stockOutPrints"));
	}

	/** The return as StockOutBean: srl_id, its lines with product, store stock and money, and total and amount of them. */
	private static JsonObject view(StubServer s, JsonObject o) {
		JsonObject v = o.deepCopy();
		int sid = Call.asInt(o.get("sid"), 0);
		int total = 0;
		BigDecimal amount = BigDecimal.ZERO;
		JsonArray details = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("productDetails")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			JsonObject p = s.byId("products", Call.asInt(l.get("pid"), 0));
			JsonObject st = ProductApi.stock(s, p, sid);
			BigDecimal money = Call.num(l.get("price")).multiply(new BigDecimal(Call.asInt(l.get("qty"), 0)));
			l.addProperty("uid", Call.asInt(o.get("uid"), 0));
			l.addProperty("sid", sid);
			l.addProperty("sup_id", Call.asInt(o.get("sup_id"), 0));
			l.addProperty("srl_id", Call.asInt(o.get("id"), 0));
			l.addProperty("product_name", str(p, "product_name"));
			l.addProperty("product_code", str(p, "product_code"));
			l.addProperty("total_price", Call.qty(money));
			l.addProperty("add_date", str(o, "add_date"));
			l.addProperty("stock_qty", str(st, "stock_qty"));
			l.addProperty("stay_qty", str(st, "stay_qty"));
			details.add(l);
			total += Call.asInt(l.get("qty"), 0);
			amount = amount.add(money);
		}
		v.addProperty("srl_id", Call.asInt(o.get("id"), 0));
		v.add("productDetails", details);
		v.addProperty("total", total);
		v.addProperty("amount", Call.qty(amount));
		return v;
	}

	/** The merchant's return with this srl_id, or code 1. */
	private static JsonObject order(Call c, int id) {
		return c.mine("stockOuts", id, "退货单不存在");
	}
}
