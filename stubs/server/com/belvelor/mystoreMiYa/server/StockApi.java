package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.belvelor.mystoreMiYa.server.Call.str;

/**
 * Purchase orders and stock-in documents. Tables: "stockSrls" (NObj_ProductStockSrl rows with
 * uid, without lines; status 0 未收货 as an online supplier writes it, 1 received/未审核, 2 已审核), "stockDetails"
 * (their lines, NObj_ProductStockDetail with uid, sid and srl_id; ProductApi reads them as a product's stock history),
 * "employeeStockSrls" (employees' draft orders with their detailList, the 未处理 tab), "stockPrints" (print requests
 * the cashier side takes), "supplierAccountLocks" (the order a merchant is settling) and "supplierPayRequests".
 * Receiving adds (stock_num + giveaway_num) x atom_product_num units to the store's stock (ProductApi's
 * "productStocks"); deleting or editing a received order takes its old lines back out first. Paying a supplier through
 * the wallet only makes a payment request for the billing stand-in; settling in cash (account_type 2) settles.
 */
class StockApi {

	static void register(final StubServer s) {
		s.on("business/stock/queryStorageSrlByTrems", c -> {
			int status = c.i("status");
			return c.page(orders(s, c, o -> status == 1 ? status(o) >= 1 : status(o) == status));
		});
		s.on("business/stock/queryStockSrlByTrems", c -> {
			int status = c.i("status");
			return c.page(orders(s, c, o -> status == -1 ? status(o) >= 1 : status(o) == status));
		});
		s.on("business/stock/queryEmployeeStockSrlByTrems", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : c.mine("employeeStockSrls")) {
				if (inStore(d, c.i("sid")) && (c.i("supId") == 0 || Call.asInt(d.get("sup_id"), 0) == c.i("supId"))
						&& inDates(d, c)) {
					rows.add(0, d);
				}
			}
			return c.page(rows);
		});
		s.on("business/stock/queryUntreatedStockSrlNum", c -> {
			int n = 0;
			for (JsonObject d : c.mine("employeeStockSrls")) {
				if (inStore(d, c.i("sid"))) {
					n++;
				}
			}
			return String.valueOf(n);
		});
		s.on("business/stock/getProductStockSrlDetailByid", c -> view(s, order(c, c.i("stockId"))));
		s.on("business/stock/submitSupplierStorage", c -> {
			JsonObject last = null;
			for (JsonElement e : c.obj().getAsJsonArray("srlList")) {
				last = save(s, c, e.getAsJsonObject());
			}
			int draft = c.i("empStockSrlId");
			if (draft > 0) {
				JsonObject d = s.byId("employeeStockSrls", draft);
				if (d != null && Call.asInt(d.get("uid"), 0) == c.uid()) {
					s.table("employeeStockSrls").remove(d);
				}
			}
			return last == null ? new JsonObject() : view(s, last);
		});
		s.on("business/stock/submitEmployeeStock", c -> {
			JsonObject last = null;
			for (JsonElement e : c.obj().getAsJsonArray("srlList")) {
				JsonObject in = e.getAsJsonObject();
				JsonObject d = Call.asInt(in.get("id"), 0) > 0 ? s.byId("employeeStockSrls", Call.asInt(in.get("id"), 0)) : null;
				if (d == null || Call.asInt(d.get("uid"), 0) != c.uid()) {
					d = s.add("employeeStockSrls", new JsonObject());
					d.addProperty("uid", c.uid());
				}
				for (String k : new String[] { "sid", "sup_id", "sup_name", "sup_tel", "invoice_type", "tax_rate", "order_time",
						"detailList" }) {
					if (in.has(k)) {
						d.add(k, in.get(k));
					}
				}
				d.addProperty("store_name", str(StoreApi.store(c, Call.asInt(d.get("sid"), 0)), "store_name"));
				d.addProperty("status", -1);
				last = d;
			}
			return last == null ? new JsonObject() : last;
		});
		s.on("business/stock/saveStorageStockSrl", c -> {
			JsonObject o = order(c, c.i("stockId"));
			if (status(o) != 0) {
				throw Call.fail(1, "该进货单已收货");
			}
			setStatus(o, 1);
			applyStock(s, o, 1);
			return "";
		});
		s.on("business/stock/updateExamineProductStock", c -> {
			JsonObject o = order(c, c.i("stockId"));
			if (status(o) != 1) {
				throw Call.fail(1, "只能审核未审核的入库单");
			}
			setStatus(o, 2);
			JsonArray list = new JsonArray();
			list.add(view(s, o));
			return list;
		});
		s.on("business/stock/deleteProductStock", c -> {
			JsonObject o = order(c, c.i("stockId"));
			if (status(o) != 1) {
				throw Call.fail(1, "只能删除未审核的入库单");
			}
			applyStock(s, o, -1);
			for (JsonObject d : lines(s, o)) {
				s.table("stockDetails").remove(d);
			}
			s.table("stockSrls").remove(o);
			return new JsonArray();
		});
		s.on("business/stock/updateSubmitProductStock", c -> {
			JsonObject o = order(c, Call.asInt(c.obj().get("id"), 0));
			if (status(o) != 1) {
				throw Call.fail(1, "只能修改未审核的入库单");
			}
			return view(s, save(s, c, c.obj()));
		});
		s.on("business/stock/savePrintProductStock", c -> print(s, c, order(c, c.i("stockId")), "stockPrints"));
		s.on("business/stock/updateApplySupplierAccountLock", c -> {
			JsonObject o = order(c, c.i("stockId"));
			if (Call.asInt(o.get("account_type"), 0) == 2) {
				throw Call.fail(1, "该进货单已结清");
			}
			JsonObject lock = lock(s, c);
			if (lock == null) {
				lock = s.add("supplierAccountLocks", new JsonObject());
				lock.addProperty("uid", c.uid());
			}
			lock.addProperty("stockId", Call.asInt(o.get("id"), 0));
			BigDecimal real = Call.num(o.get("total_real_pay"));
			BigDecimal paid = Call.num(o.get("paid_money"));
			BigDecimal bySupplier = Call.num(o.get("supplier_paid"));
			JsonObject info = new JsonObject();
			info.addProperty("account_type", Call.asInt(o.get("account_type"), 0));
			info.addProperty("real_money", Call.money(real));
			info.addProperty("real_knot_money", Call.money(paid));
			info.addProperty("supplier_paid_sum", Call.money(bySupplier));
			// 支付中: what the wallet payment requests of the order ask, which the billing stand-in never pays
			BigDecimal paying = BigDecimal.ZERO;
			for (JsonObject req : c.mine("supplierPayRequests")) {
				if (Call.asInt(req.get("stockId"), 0) == Call.asInt(o.get("id"), 0)) {
					paying = paying.add(Call.num(req.get("account_money")));
				}
			}
			info.addProperty("setting_money", Call.money(paying));
			info.addProperty("not_knot_money", Call.money(real.subtract(paid).subtract(bySupplier)));
			return info;
		});
		s.on("business/stock/updateAccountSupplierStorage", c -> {
			JsonObject lock = lock(s, c);
			if (lock == null) {
				throw Call.fail(1, "请先选择要结算的进货单");
			}
			JsonObject o = order(c, Call.asInt(lock.get("stockId"), 0));
			if (c.i("account_type") != 2) {
				// the wallet: a payment request that the billing stand-in will not pay
				JsonObject req = s.add("supplierPayRequests", new JsonObject());
				req.addProperty("uid", c.uid());
				req.addProperty("stockId", Call.asInt(o.get("id"), 0));
				req.addProperty("account_money", c.s("account_money"));
				req.addProperty("supplier_paid", c.s("supplier_paid"));
				JsonObject source = new JsonObject();
				source.addProperty("request_id", "SP" + Call.asInt(req.get("id"), 0));
				source.addProperty("orderId", Call.asInt(o.get("id"), 0));
				source.addProperty("orderType", 1);
				return source;
			}
			// cash: the rest of the order is paid outside the app
			BigDecimal bySupplier = Call.num(o.get("supplier_paid")).add(Call.num(c.obj().get("supplier_paid")));
			o.addProperty("supplier_paid", Call.money(bySupplier));
			o.addProperty("paid_money", Call.money(Call.num(o.get("total_real_pay")).subtract(bySupplier)));
			o.addProperty("account_type", 2);
			s.table("supplierAccountLocks").remove(lock);
			return new JsonObject();
		});
	}

	// ---- orders ----

	/** Creates (id 0) or updates an order from the app's NObj_ProductStockSrl, with its lines. */
	private static JsonObject save(StubServer s, Call c, JsonObject in) {
		JsonArray detailList = in.has("detailList") && in.get("detailList").isJsonArray() ? in.getAsJsonArray("detailList") : new JsonArray();
		for (JsonElement e : detailList) {
			ProductApi.product(c, Call.asInt(e.getAsJsonObject().get("product_id"), 0));
			if (Call.num(e.getAsJsonObject().get("stock_num")).signum() <= 0) {
				throw Call.fail(1, "进货数量不能为0");
			}
		}
		int id = Call.asInt(in.get("id"), 0);
		JsonObject o;
		if (id == 0) {
			o = new JsonObject();
			o.addProperty("uid", c.uid());
			o.addProperty("sid", Call.asInt(in.get("sid"), 0));
			o.addProperty("isOnline", 0);
			o.addProperty("account_type", 1);
			o.addProperty("supplier_paid", "0.00");
			o.addProperty("paid_money", "0.00");
			o.addProperty("order_from_name", str(c.account, "contact_name"));
			String time = str(in, "order_time");
			o.addProperty("order_time", time.isEmpty() ? ProductApi.now() : time);
			o.addProperty("counterfoil_url", "");
			o.addProperty("counterfoil_domain", "");
			setStatus(o, 1);
			o.addProperty("store_name", str(StoreApi.store(c, Call.asInt(o.get("sid"), 0)), "store_name"));
			s.add("stockSrls", o);
			o.addProperty("srl", "JH" + ProductApi.now().replaceAll("\\D", "").substring(0, 8)
					+ String.format("%04d", Call.asInt(o.get("id"), 0)));
		} else {
			o = order(c, id);
			if (status(o) >= 1) {
				applyStock(s, o, -1);
			}
			for (JsonObject d : lines(s, o)) {
				s.table("stockDetails").remove(d);
			}
		}
		o.addProperty("sup_id", Call.asInt(in.get("sup_id"), 0));
		o.addProperty("sup_name", str(in, "sup_name"));
		o.addProperty("sup_tel", str(in, "sup_tel"));
		o.addProperty("invoice_type", Call.asInt(in.get("invoice_type"), 0));
		o.addProperty("tax_rate", Call.qty(Call.num(in.get("tax_rate"))));
		if (in.has("counterfoil_url")) {
			o.addProperty("counterfoil_url", str(in, "counterfoil_url"));
			o.addProperty("counterfoil_domain", str(in, "counterfoil_domain"));
		}
		BigDecimal num = BigDecimal.ZERO;
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : detailList) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			JsonObject p = ProductApi.product(c, Call.asInt(line.get("product_id"), 0));
			for (String k : new String[] { "id", "packageList", "local_is_check_stock", "stock_qty", "stay_qty", "total_num",
					"total_money" }) {
				line.remove(k);
			}
			BigDecimal n = Call.num(line.get("stock_num"));
			if (str(line, "product_name").isEmpty()) {
				line.addProperty("product_name", str(p, "product_name"));
			}
			line.addProperty("uid", c.uid());
			line.addProperty("srl_id", Call.asInt(o.get("id"), 0));
			line.add("sid", o.get("sid"));
			line.add("store_name", o.get("store_name"));
			line.add("sup_id", o.get("sup_id"));
			line.add("sup_name", o.get("sup_name"));
			line.add("sup_tel", o.get("sup_tel"));
			line.add("add_date", o.get("order_time"));
			s.add("stockDetails", line);
			num = num.add(n).add(Call.num(line.get("giveaway_num")));
			total = total.add(n.multiply(Call.num(line.get("stock_price"))));
		}
		o.addProperty("stock_num", Call.qty(num));
		o.addProperty("total_real_pay", Call.money(total));
		BigDecimal tax = total.multiply(Call.num(o.get("tax_rate"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		o.addProperty("tax_money", Call.money(tax));
		o.addProperty("tax_amount", Call.money(total.add(tax)));
		if (status(o) >= 1) {
			applyStock(s, o, 1);
		}
		return o;
	}

	/** Adds (sign 1) or takes back (sign -1) the order's lines in the store's stock; adding also sets the prices. */
	private static void applyStock(StubServer s, JsonObject o, int sign) {
		for (JsonObject line : lines(s, o)) {
			JsonObject p = s.byId("products", Call.asInt(line.get("product_id"), 0));
			if (p == null) {
				continue;
			}
			BigDecimal atom = Call.num(line.get("atom_product_num"));
			if (atom.signum() == 0) {
				atom = BigDecimal.ONE;
			}
			BigDecimal units = Call.num(line.get("stock_num")).add(Call.num(line.get("giveaway_num"))).multiply(atom);
			JsonObject st = ProductApi.stock(s, p, Call.asInt(o.get("sid"), 0));
			st.addProperty("stock_qty", Call.qty(Call.num(st.get("stock_qty")).add(units.multiply(new BigDecimal(sign)))));
			if (sign > 0 && atom.compareTo(BigDecimal.ONE) <= 0) {
				p.addProperty("buying_price", str(line, "stock_price"));
				p.addProperty("last_buying_price", str(line, "stock_price"));
				if (Call.num(line.get("sale_price")).signum() > 0) {
					p.addProperty("sale_price", str(line, "sale_price"));
					p.addProperty("vip_price", str(line, "vip_price"));
				}
			}
		}
	}

	/** The order as the app reads it: its lines with the store's current stock of each product. */
	private static JsonObject view(StubServer s, JsonObject o) {
		JsonObject v = o.deepCopy();
		JsonArray list = new JsonArray();
		for (JsonObject line : lines(s, o)) {
			JsonObject d = line.deepCopy();
			JsonObject p = s.byId("products", Call.asInt(line.get("product_id"), 0));
			JsonObject st = p == null ? null : ProductApi.stock(s, p, Call.asInt(o.get("sid"), 0));
			d.addProperty("stock_qty", st == null ? "0" : str(st, "stock_qty"));
			d.addProperty("stay_qty", st == null ? "0" : str(st, "stay_qty"));
			list.add(d);
		}
		v.add("detailList", list);
		return v;
	}

	/** The merchant's orders that pass the status test and the request's store, supplier, date and account filters, newest first. */
	private static List<JsonObject> orders(StubServer s, Call c, java.util.function.Predicate<JsonObject> status) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : c.mine("stockSrls")) {
			if (status.test(o) && inStore(o, c.i("sid")) && (c.i("supId") == 0 || Call.asInt(o.get("sup_id"), 0) == c.i("supId"))
					&& (c.i("accountType") == 0 || Call.asInt(o.get("account_type"), 0) == c.i("accountType")) && inDates(o, c)) {
				rows.add(view(s, o));
			}
		}
		Collections.sort(rows, (a, b) -> str(b, "order_time").compareTo(str(a, "order_time")) != 0
				? str(b, "order_time").compareTo(str(a, "order_time"))
				: Call.asInt(b.get("id"), 0) - Call.asInt(a.get("id"), 0));
		return rows;
	}

	private static List<JsonObject> lines(StubServer s, JsonObject o) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.table("stockDetails")) {
			if (Call.asInt(e.getAsJsonObject().get("srl_id"), 0) == Call.asInt(o.get("id"), 0)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject lock(StubServer s, Call c) {
		for (JsonObject l : c.mine("supplierAccountLocks")) {
			return l;
		}
		return null;
	}

	private static void setStatus(JsonObject o, int status) {
		o.addProperty("status", status);
		o.addProperty("statusStr", status == 0 ? "未收货" : status == 1 ? "未审核" : "已审核");
	}

	private static int status(JsonObject o) {
		return Call.asInt(o.get("status"), 0);
	}

	private static boolean inStore(JsonObject o, int sid) {
		return sid == 0 || Call.asInt(o.get("sid"), 0) == sid;
	}

	/** order_time within queryBeginDate..queryEndDate. */
	private static boolean inDates(JsonObject o, Call c) {
		return Call.inRange(str(o, "order_time"), c.s("queryBeginDate"), c.s("queryEndDate"));
	}

	/** Records a print job for order o in the request's store (else the order's own) in the table; answers "". */
	static String print(StubServer s, Call c, JsonObject o, String table) {
		JsonObject job = new JsonObject();
		job.addProperty("uid", c.uid());
		job.addProperty("stockId", Call.asInt(o.get("id"), 0));
		job.addProperty("sid", c.i("sid") > 0 ? c.i("sid") : Call.asInt(o.get("sid"), 0));
		job.addProperty("create_date", ProductApi.now());
		s.add(table, job);
		return "";
	}

	private static JsonObject order(Call c, int id) {
		return c.mine("stockSrls", id, "进货单不存在");
	}
}
