package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Login endpoints: accounts in table "accounts", stores in "stores". */
class AuthApi {

	static void register(final StubServer s) {
		s.on("business/login", c -> login(s, c.s("login_phone"), c.s("login_password")));
		s.on("business/autoLogin", c -> {
			JsonObject acc = s.session(c.i("id"), c.s("token"));
			if (acc == null) {
				throw Call.fail(101, "登录已失效");
			}
			return user(s, acc);
		});
	}

	/** The account with this phone and password, with a fresh token, as the app's User. */
	static JsonObject login(StubServer s, String phone, String password) {
		for (JsonElement e : s.table("accounts")) {
			JsonObject acc = e.getAsJsonObject();
			if (phone.equals(Call.asString(acc.get("phone"), null))
					&& password.equals(Call.asString(acc.get("password"), null))) {
				acc.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
				return user(s, acc);
			}
		}
		throw Call.fail(1, "账号或密码错误");
	}

	/** The account as the app's User, without its password, with storeList: an employee's store or all the merchant's. */
	static JsonObject user(StubServer s, JsonObject acc) {
		JsonObject u = acc.deepCopy();
		u.remove("password");
		int uid = Call.asInt(acc.get("uid"), 0);
		boolean employee = Call.asInt(acc.get("loginUserType"), 0) == 2;
		JsonArray stores = new JsonArray();
		for (JsonElement e : s.table("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (Call.asInt(store.get("uid"), 0) == uid
					&& (!employee || Call.asInt(store.get("id"), 0) == Call.asInt(acc.get("sid"), 0))) {
				stores.add(store);
			}
		}
		u.add("storeList", stores);
		return u;
	}
}
