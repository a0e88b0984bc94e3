/*
 * Registers the stub server's product handlers, which answer queries and edits from in-memory JSON
 * tables. Each handler reads request fields through the Call, filters the merchant's rows, and
 * then either returns rows or a page or changes rows in place; bad input is rejected by throwing
 * Call.fail with code 1. A product's codes are stored comma-joined in product_code. codes() splits
 * them, and owner() finds the product that already holds a code, so saves and code edits refuse a
 * code that another product uses. view() and the transfer handler both go through stock(), which
 * adds a zero stock row the first time a product and store pair is asked for, so even a read can
 * grow the productStocks table.
 */
package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.belvelor.mystoreMiYa.server.Call.str;

/**
 * Products and their stock history; their counts are in CheckApi.
 * Tables: "productCategories" (seed-product.json), "products" (NObj_ProductApp rows with uid; codes comma-joined),
 * "productStocks" {uid,pid,sid,stock_qty,stay_qty,check_last_time}, "productPackagings" (ObjBProductPackaging
 * with uid), "productTransfers", "priceTagPrints" (the print jobs the cashier side fetches) and
 * "stockDetails" (purchase-order lines, NObj_ProductStockDetail with uid and sid, read as a product's stock history).
 */
class ProductApi {

	static void register(final StubServer s) {
		s.seed("seed-product.json");
		s.on("business/queryAllProductCls", c -> c.mine("productCategories"));
		s.on("business/queryProductInfoPage", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String val = c.s("queryVal").trim().toLowerCase();
			String code = c.s("queryProductCode").trim();
			for (JsonObject p : c.mine("products")) {
				if (c.i("cid") > 0 && Call.asInt(p.get("cid"), 0) != c.i("cid") && Call.asInt(p.get("pcid"), 0) != c.i("cid")) {
					continue;
				}
				if (!val.isEmpty() && !(str(p, "product_name").toLowerCase().contains(val)
						|| str(p, "product_code").contains(val) || str(p, "pinyin_code").toLowerCase().contains(val))) {
					continue;
				}
				if (!code.isEmpty() && !codes(p).contains(code) && !packageCodes(s, p).contains(code)) {
					continue;
				}
				rows.add(view(s, p, c.i("sid")));
			}
			return c.page(rows);
		});
		s.on("business/queryProductInfoById", c -> view(s, product(c, c.i("id")), c.i("sid")));
		s.on("business/saveOrModifyProductInfo", c -> save(s, c));
		s.on("business/addOrModifyScanCode", c -> {
			JsonArray found = new JsonArray();
			for (JsonObject p : c.mine("products")) {
				if (codes(p).contains(c.s("product_code"))) {
					found.add(view(s, p, 0));
				}
			}
			return found;
		});
		s.on("business/queryAutoMakeCode", c -> {
			JsonObject cls = s.byId("productCategories", c.i("cid"));
			if (cls == null) {
				throw Call.fail(1, "请选择商品分类");
			}
			String prefix = str(cls, "cls_code").isEmpty() ? String.format("%04d", c.i("cid")) : str(cls, "cls_code");
			for (int n = 1;; n++) {
				String code = prefix + String.format("%05d", n);
				if (owner(c, code) == null) {
					return code;
				}
			}
		});
		s.on("business/modifyProductCodeSingler", c -> {
			JsonObject p = product(c, id(c.obj()));
			List<String> list = codes(c.obj());
			if (list.isEmpty()) {
				throw Call.fail(1, "请添加商品码");
			}
			for (String code : list) {
				JsonObject other = owner(c, code);
				if (other != null && other != p) {
					throw Call.fail(1, "商品码" + code + "已被" + str(other, "product_name") + "使用");
				}
			}
			p.addProperty("product_code", String.join(",", list));
			return "";
		});
		s.on("business/modifyProductPicSingler", c -> {
			JsonObject p = product(c, id(c.obj()));
			setPics(p, c.obj());
			return "";
		});
		s.on("business/getProductPackagingListByPid", c -> {
			product(c, c.i("productId"));
			return packages(s, c.i("productId"));
		});
		s.on("business/saveOrupdateBProductPackaging", c -> {
			JsonObject in = c.obj();
			if (str(in, "product_code").isEmpty()) {
				throw Call.fail(1, "请添加商品码");
			}
			if (str(in, "product_name").isEmpty()) {
				throw Call.fail(1, "请添加商品名称");
			}
			if (Call.num(in.get("sale_price")).signum() == 0) {
				throw Call.fail(1, "销售价不能为0");
			}
			if (Call.num(in.get("atom_product_num")).signum() == 0) {
				throw Call.fail(1, "内装个数不能为0");
			}
			JsonObject pkg = Call.asInt(in.get("id"), 0) > 0 ? s.byId("productPackagings", Call.asInt(in.get("id"), 0)) : null;
			if (pkg == null) {
				product(c, Call.asInt(in.get("atom_product_id"), 0));
				pkg = s.add("productPackagings", new JsonObject());
				pkg.addProperty("uid", c.uid());
				pkg.add("atom_product_id", in.get("atom_product_id"));
			}
			for (String k : Arrays.asList("product_code", "product_name", "buying_price", "sale_price", "vip_price", "sale_unit",
					"product_spec", "atom_product_num")) {
				pkg.addProperty(k, str(in, k));
			}
			return "";
		});
		s.on("business/deleteBProductPackagingByid", c -> {
			JsonObject pkg = c.mine("productPackagings", c.i("packageId"), "包装不存在");
			s.table("productPackagings").remove(pkg);
			return "";
		});
		s.on("business/queryProductViewByCode", c -> {
			String code = c.s("product_code");
			JsonArray found = new JsonArray();
			for (JsonObject p : c.mine("products")) {
				if (codes(p).contains(code)) {
					found.add(tag(Call.asInt(p.get("id"), 0), 0, p, "1"));
				}
			}
			for (JsonObject pkg : c.mine("productPackagings")) {
				if (str(pkg, "product_code").equals(code)) {
					found.add(tag(Call.asInt(pkg.get("atom_product_id"), 0), Call.asInt(pkg.get("id"), 0), pkg,
							str(pkg, "atom_product_num")));
				}
			}
			return found;
		});
		s.on("business/queryProblemProductPage", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : c.mine("products")) {
				String problem = problem(s, p);
				if (!problem.isEmpty()) {
					JsonObject v = view(s, p, 0);
					v.addProperty("complete_state", problem);
					rows.add(v);
				}
			}
			return c.page(rows);
		});
		s.on("business/queryProductTransferStockListByPid", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : c.mine("productTransfers")) {
				if (Call.asInt(t.get("pid"), 0) == c.i("productId") && (c.i("sid") == 0
						|| Call.asInt(t.get("from_sid"), 0) == c.i("sid") || Call.asInt(t.get("to_sid"), 0) == c.i("sid"))) {
					rows.add(0, t);
				}
			}
			return c.page(rows);
		});
		s.on("business/updateStoreTransferStock", c -> {
			JsonObject p = product(c, c.i("pid"));
			JsonObject from = StoreApi.store(c, c.i("from_sid"));
			JsonObject to = StoreApi.store(c, c.i("to_sid"));
			if (from == to) {
				throw Call.fail(1, "出货门店和入货门店不能相同");
			}
			BigDecimal qty = Call.num(c.obj().get("stock_qty"));
			if (qty.signum() <= 0) {
				throw Call.fail(1, "调货数量不能为0");
			}
			JsonObject out = stock(s, p, c.i("from_sid"));
			JsonObject in = stock(s, p, c.i("to_sid"));
			if (Call.num(out.get("stock_qty")).compareTo(qty) < 0) {
				throw Call.fail(1, str(from, "store_name") + "库存不足");
			}
			out.addProperty("stock_qty", Call.qty(Call.num(out.get("stock_qty")).subtract(qty)));
			in.addProperty("stock_qty", Call.qty(Call.num(in.get("stock_qty")).add(qty)));
			JsonObject t = s.add("productTransfers", new JsonObject());
			t.addProperty("uid", c.uid());
			t.addProperty("pid", Call.asInt(p.get("id"), 0));
			t.addProperty("from_sid", c.i("from_sid"));
			t.addProperty("to_sid", c.i("to_sid"));
			t.addProperty("from_store_name", str(from, "store_name"));
			t.addProperty("to_store_name", str(to, "store_name"));
			t.addProperty("stock_qty", Call.qty(qty));
			t.addProperty("transfer_name", str(c.account, "contact_name"));
			t.addProperty("create_date", now());
			return "";
		});
		// the stores the transfer dialog picks from: the merchant's, or an employee's own
		s.on("business/getStoreListsByParams", c -> AuthApi.user(s, c.account).get("storeList"));
		s.on("business/stock/getStockDetailByTrems", c -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : c.mine("stockDetails")) {
				if (Call.asInt(d.get("product_id"), 0) == c.i("product_id") && (c.i("sid") == 0 || Call.asInt(d.get("sid"), 0) == c.i("sid"))) {
					rows.add(d);
				}
			}
			Collections.sort(rows, (a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
			return c.page(rows);
		});
		s.on("business/tag/submitProPriceTagPrint", c -> {
			if (c.i("srlId") == 0) {
				if (!c.obj().has("productIdList") || c.obj().getAsJsonArray("productIdList").size() == 0) {
					throw Call.fail(1, "请增加商品价签");
				}
			}
			JsonObject job = c.obj().deepCopy();
			job.addProperty("uid", c.uid());
			job.addProperty("create_date", now());
			s.add("priceTagPrints", job);
			return "";
		});
	}

	// ---- products ----

	private static Object save(StubServer s, Call c) {
		JsonObject in = c.obj();
		JsonObject cls = s.byId("productCategories", Call.asInt(in.get("cid"), 0));
		if (cls == null) {
			throw Call.fail(1, "请选择商品分类");
		}
		List<String> list = codes(in);
		if (list.isEmpty()) {
			throw Call.fail(1, "请添加商品码");
		}
		if (str(in, "product_name").isEmpty()) {
			throw Call.fail(1, "请添加商品名称");
		}
		if (Call.num(in.get("sale_price")).signum() == 0) {
			throw Call.fail(1, "销售价不能为0");
		}
		boolean create = Call.asInt(in.get("operateType"), 0) != 1 && id(in) == 0;
		JsonObject p = create ? new JsonObject() : product(c, id(in));
		for (String code : list) {
			JsonObject other = owner(c, code);
			if (other != null && other != p) {
				throw Call.fail(1, "商品码" + code + "已被" + str(other, "product_name") + "使用");
			}
		}
		for (String k : Arrays.asList("product_name", "pinyin_code", "buying_price", "sale_price", "vip_price", "quality_days",
				"sale_unit", "sup_name", "pool_profit")) {
			p.addProperty(k, str(in, k));
		}
		for (String k : Arrays.asList("cid", "act_enabled", "is_score", "is_weigh", "is_pool", "sup_id")) {
			p.addProperty(k, Call.asInt(in.get(k), 0));
		}
		p.addProperty("product_code", String.join(",", list));
		p.addProperty("pcid", Call.asInt(cls.get("pid"), 0));
		p.addProperty("cls_name", str(cls, "cls_name"));
		if (create) {
			s.add("products", p);
			p.addProperty("product_id", Call.asInt(p.get("id"), 0));
			p.addProperty("uid", c.uid());
			p.addProperty("last_buying_price", str(in, "buying_price"));
			setPics(p, in);
			if (in.has("storeStockList") && in.get("storeStockList").isJsonArray()) {
				for (JsonElement e : in.getAsJsonArray("storeStockList")) {
					JsonObject st = e.getAsJsonObject();
					StoreApi.store(c, Call.asInt(st.get("sid"), 0));
					stock(s, p, Call.asInt(st.get("sid"), 0)).addProperty("stock_qty", Call.qty(Call.num(st.get("stock_qty"))));
				}
			}
		}
		return Call.asInt(p.get("id"), 0);
	}

	/** The product as the app reads it: its stock in store sid (0 = all stores), per store, and its packagings. */
	static JsonObject view(StubServer s, JsonObject p, int sid) {
		JsonObject v = p.deepCopy();
		JsonArray perStore = new JsonArray();
		BigDecimal qty = BigDecimal.ZERO;
		BigDecimal stay = BigDecimal.ZERO;
		String checked = "";
		for (JsonElement e : s.table("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (Call.asInt(store.get("uid"), 0) != Call.asInt(p.get("uid"), 0)) {
				continue;
			}
			JsonObject st = stock(s, p, Call.asInt(store.get("id"), 0)).deepCopy();
			st.addProperty("store_name", str(store, "store_name"));
			st.addProperty("sale_price", str(p, "sale_price"));
			st.addProperty("vip_price", str(p, "vip_price"));
			perStore.add(st);
			if (sid == 0 || sid == Call.asInt(store.get("id"), 0)) {
				qty = qty.add(Call.num(st.get("stock_qty")));
				stay = stay.add(Call.num(st.get("stay_qty")));
				checked = sid == 0 ? "" : str(st, "check_last_time");
			}
		}
		v.add("storeStockList", perStore);
		v.addProperty("stock_qty", Call.qty(qty));
		v.addProperty("stay_qty", Call.qty(stay));
		v.addProperty("check_last_time", checked);
		JsonArray pkgs = packages(s, Call.asInt(p.get("id"), 0));
		v.add("packageList", pkgs);
		v.addProperty("has_package", pkgs.size() > 0 ? 1 : 0);
		v.addProperty("product_code_all", String.join(",", packageCodes(s, p)));
		return v;
	}

	/** The stock row of the product in the store, created at 0 when absent. */
	static JsonObject stock(StubServer s, JsonObject p, int sid) {
		int pid = Call.asInt(p.get("id"), 0);
		for (JsonElement e : s.table("productStocks")) {
			JsonObject st = e.getAsJsonObject();
			if (Call.asInt(st.get("pid"), 0) == pid && Call.asInt(st.get("sid"), 0) == sid) {
				return st;
			}
		}
		JsonObject st = new JsonObject();
		st.addProperty("uid", Call.asInt(p.get("uid"), 0));
		st.addProperty("pid", pid);
		st.addProperty("sid", sid);
		st.addProperty("stock_qty", "0");
		st.addProperty("stay_qty", "0");
		st.addProperty("check_last_time", "");
		return s.add("productStocks", st);
	}

	/** The merchant's product that has this code, or null. */
	private static JsonObject owner(Call c, String code) {
		for (JsonObject p : c.mine("products")) {
			if (codes(p).contains(code)) {
				return p;
			}
		}
		return null;
	}

	/** What is wrong with a product, "" when nothing. */
	private static String problem(StubServer s, JsonObject p) {
		List<String> faults = new ArrayList<String>();
		if (s.byId("productCategories", Call.asInt(p.get("cid"), 0)) == null) {
			faults.add("未分类");
		}
		if (Call.num(p.get("buying_price")).signum() == 0) {
			faults.add("缺少进价");
		}
		if (Call.num(p.get("sale_price")).signum() == 0) {
			faults.add("售价为0");
		}
		return String.join("，", faults);
	}

	private static void setPics(JsonObject p, JsonObject in) {
		JsonArray pics = new JsonArray();
		if (in.has("picList") && in.get("picList").isJsonArray()) {
			for (JsonElement e : in.getAsJsonArray("picList")) {
				if (pics.size() < 3) {
					JsonObject pic = e.getAsJsonObject().deepCopy();
					pic.add("pid", p.get("id"));
					pic.add("uid", p.get("uid"));
					pics.add(pic);
				}
			}
		}
		p.add("picList", pics);
		p.addProperty("default_pic_url", pics.size() == 0 ? ""
				: str(pics.get(0).getAsJsonObject(), "pic_domain") + str(pics.get(0).getAsJsonObject(), "pic_url"));
	}

	private static JsonArray packages(StubServer s, int pid) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("productPackagings")) {
			if (Call.asInt(e.getAsJsonObject().get("atom_product_id"), 0) == pid) {
				list.add(e);
			}
		}
		return list;
	}

	private static List<String> packageCodes(StubServer s, JsonObject p) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : packages(s, Call.asInt(p.get("id"), 0))) {
			list.add(str(e.getAsJsonObject(), "product_code"));
		}
		return list;
	}

	private static JsonObject tag(int pid, int pkgId, JsonObject from, String num) {
		JsonObject t = new JsonObject();
		t.addProperty("pid", pid);
		t.addProperty("atom_product_id", pkgId);
		t.addProperty("product_name", str(from, "product_name"));
		t.addProperty("product_code", str(from, "product_code"));
		t.addProperty("atom_product_num", num);
		return t;
	}

	// ---- helpers ----

	/** The product's id as NObj_ProductApp.getId() gives it: product_id when set, else id. */
	private static int id(JsonObject p) {
		int pid = Call.asInt(p.get("product_id"), 0);
		return pid > 0 ? pid : Call.asInt(p.get("id"), 0);
	}

	/** The non-empty comma-joined codes of product_code. */
	private static List<String> codes(JsonObject p) {
		List<String> list = new ArrayList<String>();
		for (String code : str(p, "product_code").split(",")) {
			if (!code.trim().isEmpty() && !list.contains(code.trim())) {
				list.add(code.trim());
			}
		}
		return list;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The merchant's product with this id, or code 1. */
	static JsonObject product(Call c, int id) {
		return c.mine("products", id, "商品不存在");
	}
}
