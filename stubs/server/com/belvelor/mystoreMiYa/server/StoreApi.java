package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The merchant's own set-up: its profile in "accounts", its stores in
 * "stores" (at most 10; read back by the login's storeList and ProductApi's business/getStoreListsByParams) and its
 * employees in "employees" {id, uid, sid, login_name (工号, given here), password, emp_name, phone, weixin, qq,
 * emp_type 2/8/3, emp_sex, birthday}, answered with store_name from their store and the password masked.
 */
class StoreApi {

	static final String MASK = "******";

	static void register(final StubServer s) {
		s.on("business/modifyBUserInfo", c -> {
			need(c, "name", "输入商户名称");
			need(c, "contact_name", "输入联系人");
			need(c, "phone", "输入电话");
			for (String k : new String[] { "name", "nickname", "contact_name", "phone", "email", "face_domain", "face_url",
					"contact_addr", "industry_name" }) {
				c.account.addProperty(k, c.s(k));
			}
			for (String k : new String[] { "province_code", "city_code", "area_code" }) {
				c.account.addProperty(k, c.i(k));
			}
			return "";
		});
		s.on("business/addOrUpdateBStore", c -> {
			need(c, "store_name", "请输入门店名称");
			need(c, "contact_name", "请输入联系人");
			need(c, "contact_phone", "请输入电话");
			need(c, "contact_addr", "请输入地址");
			JsonObject store;
			if (c.i("id") == 0) {
				if (c.mine("stores").size() >= 10) {
					throw Call.fail(1, "最多可添加十家门店");
				}
				store = new JsonObject();
				store.addProperty("uid", c.uid());
				store.addProperty("thsid", 0);
				store.addProperty("store_type", "1");
				s.add("stores", store);
			} else {
				store = c.mine("stores", c.i("id"), "门店不存在");
			}
			for (String k : new String[] { "store_name", "contact_name", "contact_phone", "contact_addr" }) {
				store.addProperty(k, c.s(k));
			}
			return "";
		});
		s.on("business/getAllEmpByUid", c -> {
			JsonArray rows = new JsonArray();
			for (JsonObject emp : c.mine("employees")) {
				JsonObject row = emp.deepCopy();
				JsonObject store = s.byId("stores", Call.asInt(emp.get("sid"), 0));
				row.addProperty("store_name", store == null ? "" : Call.asString(store.get("store_name"), ""));
				row.addProperty("password", MASK);
				rows.add(row);
			}
			return rows;
		});
		s.on("business/editEmployee", c -> {
			c.mine("stores", c.i("sid"), "请选择常驻门店");
			if (c.i("emp_type") != 2 && c.i("emp_type") != 8 && c.i("emp_type") != 3) {
				throw Call.fail(1, "请选择店员职务");
			}
			need(c, "emp_name", "请输入店员姓名");
			need(c, "phone", "请输入店员手机");
			String password = c.s("password");
			JsonObject emp;
			if (c.i("id") <= 0) {
				if (password.isEmpty() || MASK.equals(password)) {
					throw Call.fail(1, "请输入店员密码");
				}
				emp = new JsonObject();
				emp.addProperty("uid", c.uid());
				s.add("employees", emp);
				emp.addProperty("login_name", String.valueOf(c.uid() * 1000 + emp.get("id").getAsInt()));
			} else {
				emp = c.mine("employees", c.i("id"), "店员不存在");
			}
			if (!password.isEmpty() && !MASK.equals(password)) {
				emp.addProperty("password", password);
			}
			emp.addProperty("sid", c.i("sid"));
			emp.addProperty("emp_type", c.i("emp_type"));
			emp.addProperty("emp_sex", c.i("emp_sex"));
			for (String k : new String[] { "emp_name", "phone", "weixin", "qq", "birthday" }) {
				emp.addProperty(k, c.s(k));
			}
			return emp.get("id").getAsInt();
		});
		s.on("business/deleteEmployee", c -> {
			s.table("employees").remove(c.mine("employees", c.i("id"), "店员不存在"));
			return "";
		});
	}

	/** Fails with msg when the text parameter is blank. */
	static void need(Call c, String key, String msg) {
		if (c.s(key).trim().isEmpty()) {
			throw Call.fail(1, msg);
		}
	}

	/** The merchant's store with this id, or code 1. */
	static JsonObject store(Call c, int sid) {
		return c.mine("stores", sid, "请选择指定门店");
	}
}
