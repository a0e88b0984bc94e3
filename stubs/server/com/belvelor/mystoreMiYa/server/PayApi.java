package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallet and payment endpoints (server-spec 3.20 and section 6): a billing stand-in that answers
 * unpaid. It reads the merchant's ledger ("accountIncome", "accountExpenses"), certification
 * ("accountAuth"), bound cards ("bindBankCards") and Yeepay's lists ("yeepayBanks",
 * "yeepayProvinces", "yeepayCities", "yeepayBranches"), all empty here, and computes the wallet from
 * them. Everything that would move money, bind a card, certify the account or set a pay password is
 * refused, so nothing is ever paid.
 */
class PayApi {

	static final String REFUSED = "演示环境不支持支付功能";

	static void register(final StubServer s) {
		s.on("account/showAccountAmountPage", c -> {
			JsonObject wallet = wallet(s, c.uid());
			// no withdrawal here (cash_type 2) and no pay password is ever set
			wallet.addProperty("cash_type", 2);
			wallet.addProperty("paypassword", "");
			return wallet;
		});
		s.on("account/payPageShow", c -> {
			JsonObject page = new JsonObject();
			page.add("bAccountInfo", wallet(s, c.uid()));
			JsonArray cards = new JsonArray();
			for (JsonElement card : rows(s, "bindBankCards", c.uid())) {
				cards.add(card);
			}
			page.add("bindBankList", cards);
			return page;
		});
		s.on("tranRecords/queryAccountIncome", c -> c.page(rows(s, "accountIncome", c.uid())));
		s.on("tranRecords/queryAccountExpenses", c -> c.page(rows(s, "accountExpenses", c.uid())));

		s.on("account/queryRegistAcountInfo", c -> {
			JsonObject auth = auth(s, c.uid());
			if (auth != null) {
				return auth;
			}
			JsonObject none = new JsonObject();
			none.addProperty("modifystatus", 0);
			return none;
		});
		s.on("account/queryYeepayUseBank", c -> list(table(s, "yeepayBanks", null, null)));
		s.on("account/queryYeepayUseProvince", c -> list(table(s, "yeepayProvinces", null, null)));
		s.on("account/queryYeepayUseArea", c -> list(table(s, "yeepayCities", "province_code", c.s("bank_province_code"))));
		s.on("account/queryYeepayBankBranch", c -> list(table(s, "yeepayBranches", "bankcode", c.s("bankcode"))));

		// withdrawal: the codes AccountCashAct shows (101 not certified, 102 under review, 105
		// certification wrong, 103 no pay password)
		s.on("account/manualCashtransferShow", c -> {
			JsonObject auth = auth(s, c.uid());
			int status = auth == null ? 0 : Call.asInt(auth.get("modifystatus"), 0);
			if (status == 0) {
				throw Call.fail(101, "账户未认证");
			}
			if (status == 1) {
				throw Call.fail(102, "账户认证审核中");
			}
			if (status == 2) {
				throw Call.fail(105, "账户认证有误");
			}
			throw Call.fail(103, "未设置支付密码");
		});

		// refusals: paying, binding, certifying, withdrawing, pay password and their SMS
		refuse(s, 1, REFUSED, "account/payStepCreateRequest", "account/registAccountCfgSendSms",
				"account/registAccountInfo", "account/modifyRegistYeepayInfo", "account/modifyPayPassword",
				"account/manualCashTransfer");
		refuse(s, 101, REFUSED, "account/sendChangePayPasswordSms", "account/sendPaySmsAgin");
		refuse(s, 107, "订单不可支付", "account/payStepCheckAndSubmit", "account/wechatPrePayOrder");
	}

	private static void refuse(StubServer s, final int code, final String msg, String... paths) {
		for (String path : paths) {
			s.on(path, c -> {
				throw Call.fail(code, msg);
			});
		}
	}

	/** balance = income - expenses; income not yet credited (status 16) is frozen; the rest is available. */
	static JsonObject wallet(StubServer s, int uid) {
		BigDecimal balance = BigDecimal.ZERO;
		BigDecimal frozen = BigDecimal.ZERO;
		for (JsonElement e : rows(s, "accountIncome", uid)) {
			BigDecimal amount = money(e);
			balance = balance.add(amount);
			if (Call.asInt(e.getAsJsonObject().get("status"), 0) != 16) {
				frozen = frozen.add(amount);
			}
		}
		for (JsonElement e : rows(s, "accountExpenses", uid)) {
			balance = balance.subtract(money(e));
		}
		JsonObject wallet = new JsonObject();
		wallet.addProperty("balance_money", balance.setScale(2).toPlainString());
		wallet.addProperty("available_money", balance.subtract(frozen).setScale(2).toPlainString());
		wallet.addProperty("frozen_money", frozen.setScale(2).toPlainString());
		return wallet;
	}

	private static BigDecimal money(JsonElement row) {
		return new BigDecimal(Call.asString(row.getAsJsonObject().get("amount"), "0"));
	}

	private static JsonObject auth(StubServer s, int uid) {
		List<JsonElement> rows = rows(s, "accountAuth", uid);
		return rows.isEmpty() ? null : rows.get(0).getAsJsonObject();
	}

	/** The merchant's rows of a table, the last added first. */
	static List<JsonElement> rows(StubServer s, String table, int uid) {
		List<JsonElement> rows = new ArrayList<JsonElement>();
		for (JsonElement e : s.table(table)) {
			if (Call.asInt(e.getAsJsonObject().get("uid"), 0) == uid) {
				rows.add(0, e);
			}
		}
		return rows;
	}

	/** Yeepay's lists come whole, unpaged: {total, rows}. */
	private static JsonObject list(List<JsonElement> rows) {
		JsonArray all = new JsonArray();
		for (JsonElement e : rows) {
			all.add(e);
		}
		JsonObject list = new JsonObject();
		list.addProperty("total", all.size());
		list.add("rows", all);
		return list;
	}

	/** A table's rows whose key equals value (all rows when key is null). */
	private static List<JsonElement> table(StubServer s, String table, String key, String value) {
		List<JsonElement> rows = new ArrayList<JsonElement>();
		for (JsonElement e : s.table(table)) {
			if (key == null || value.equals(Call.asString(e.getAsJsonObject().get(key), ""))) {
				rows.add(e);
			}
		}
		return rows;
	}
}
