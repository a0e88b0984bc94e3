package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppliers in "suppliers" {id, uid, SupName, Contact, Tel, Fax, Email, Address, Remark, isOnline,
 * online_id}: isOnline 1 and online_id once a supplier's friend request linked it (see NewsApi).
 */
class SupplierApi {

	static final String[] FIELDS = { "SupName", "Contact", "Tel", "Fax", "Email", "Address", "Remark" };

	static void register(final StubServer s) {
		s.on("business/getAllSupplier", c -> {
			JsonArray rows = new JsonArray();
			for (JsonObject sup : c.mine("suppliers")) {
				rows.add(sup);
			}
			return rows;
		});
		s.on("business/editSupplier", c -> {
			StoreApi.need(c, "SupName", "请输入供货商名称");
			StoreApi.need(c, "Contact", "请输入联系人");
			StoreApi.need(c, "Tel", "请输入联系电话");
			JsonObject sup;
			if (c.i("id") <= 0) {
				sup = new JsonObject();
				sup.addProperty("uid", c.uid());
				sup.addProperty("isOnline", 0);
				s.add("suppliers", sup);
			} else {
				sup = c.mine("suppliers", c.i("id"), "供货商不存在");
			}
			for (String k : FIELDS) {
				sup.addProperty(k, c.s(k));
			}
			return sup.get("id").getAsInt();
		});
		s.on("business/deleteSupplier", c -> {
			s.table("suppliers").remove(c.mine("suppliers", c.i("id"), "供货商不存在"));
			return "";
		});
		s.on("business/querySupplierNoRelationList", c -> {
			// the merchant's offline suppliers whose name, contact or phone holds the keyword
			String key = c.s("queryVal").trim();
			List<JsonElement> rows = new ArrayList<JsonElement>();
			for (JsonObject sup : c.mine("suppliers")) {
				if (Call.asInt(sup.get("isOnline"), 0) == 0 && (key.isEmpty() || Call.asString(sup.get("SupName"), "").contains(key)
						|| Call.asString(sup.get("Contact"), "").contains(key) || Call.asString(sup.get("Tel"), "").contains(key))) {
					rows.add(sup);
				}
			}
			return c.page(rows);
		});
	}
}
