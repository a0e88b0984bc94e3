package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wallet and payment endpoints: a billing stand-in that answers
 * unpaid. It reads the merchant's ledger ("accountIncome", "accountExpenses"), certification
 * ("accountAuth"), bound cards ("bindBankCards") and Yeepay's lists ("yeepayBanks",
 * "yeepayProvinces", "yeepayCities", "yeepayBranches"), all empty here, and computes the wallet from
 * them. The pay password ("payPasswords": uid, paypassword as the app hashed it) is set with an SMS
 * code as StartApi sends them. Everything that would move money, bind a card or certify the account
 * is refused, so nothing is ever paid: the pay page and a pay step that needs the pay password answer
 * 106 while none is set, a pay step else 107.
 */
class PayApi {

	static final String REFUSED = "演示环境不支持支付功能";

	static void register(final StubServer s) {
		s.on("account/showAccountAmountPage", c -> {
			JsonObject wallet = wallet(c);
			// no withdrawal here (cash_type 2); the pay password only says whether one is set
			wallet.addProperty("cash_type", 2);
			wallet.addProperty("paypassword", payPassword(c).isEmpty() ? "" : StoreApi.MASK);
			return wallet;
		});
		s.on("account/payPageShow", c -> {
			if (payPassword(c).isEmpty()) {
				throw Call.fail(106, "未设置支付密码");
			}
			JsonObject page = new JsonObject();
			page.add("bAccountInfo", wallet(c));
			JsonArray cards = new JsonArray();
			for (JsonElement card : newest(c, "bindBankCards")) {
				cards.add(card);
			}
			page.add("bindBankList", cards);
			return page;
		});
		s.on("tranRecords/queryAccountIncome", c -> c.page(newest(c, "accountIncome")));
		s.on("tranRecords/queryAccountExpenses", c -> c.page(newest(c, "accountExpenses")));

		s.on("account/queryRegistAcountInfo", c -> {
			JsonObject auth = auth(c);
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
			JsonObject auth = auth(c);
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

		s.on("account/sendChangePayPasswordSms", c -> {
			StartApi.sendCode(s, c.account, c.i("smsType"));
			return "";
		});
		s.on("account/modifyPayPassword", c -> {
			JsonObject sms = StartApi.code(s, c);
			List<JsonObject> rows = c.mine("payPasswords");
			JsonObject row = rows.isEmpty() ? s.add("payPasswords", new JsonObject()) : rows.get(0);
			row.addProperty("uid", c.uid());
			row.addProperty("paypassword", c.s("payPassword"));
			sms.addProperty("used", true);
			return "";
		});
		// the pay steps: the password is asked for on submitting, and with WeChat after part of the balance (pay way 4)
		s.on("account/payStepCheckAndSubmit", c -> {
			throw unpaid(c);
		});
		s.on("account/wechatPrePayOrder", c -> {
			throw c.i("payWayType") == 4 ? unpaid(c) : Call.fail(107, "订单不可支付");
		});

		// refusals: paying, binding, certifying, withdrawing and their SMS
		refuse(s, 1, REFUSED, "account/payStepCreateRequest", "account/registAccountCfgSendSms",
				"account/registAccountInfo", "account/modifyRegistYeepayInfo", "account/manualCashTransfer");
		refuse(s, 101, REFUSED, "account/sendPaySmsAgin");
	}

	/** The refusal of a pay step that needs the pay password: 106 while none is set, else 107 as the order is not paid here. */
	private static StubServer.Fail unpaid(Call c) {
		return payPassword(c).isEmpty() ? Call.fail(106, "未设置支付密码") : Call.fail(107, "订单不可支付");
	}

	/** The merchant's pay password as the app hashed it, "" while none is set. */
	private static String payPassword(Call c) {
		List<JsonObject> rows = c.mine("payPasswords");
		return rows.isEmpty() ? "" : Call.str(rows.get(0), "paypassword");
	}

	private static void refuse(StubServer s, final int code, final String msg, String... paths) {
		for (String path : paths) {
			s.on(path, c -> {
				throw Call.fail(code, msg);
			});
		}
	}

	/** balance = income - expenses; income not yet credited (status 16) is frozen; the rest is available. */
	static JsonObject wallet(Call c) {
		BigDecimal balance = BigDecimal.ZERO;
		BigDecimal frozen = BigDecimal.ZERO;
		for (JsonObject e : c.mine("accountIncome")) {
			BigDecimal amount = Call.num(e.get("amount"));
			balance = balance.add(amount);
			if (Call.asInt(e.get("status"), 0) != 16) {
				frozen = frozen.add(amount);
			}
		}
		for (JsonObject e : c.mine("accountExpenses")) {
			balance = balance.subtract(Call.num(e.get("amount")));
		}
		JsonObject wallet = new JsonObject();
		wallet.addProperty("balance_money", balance.setScale(2).toPlainString());
		wallet.addProperty("available_money", balance.subtract(frozen).setScale(2).toPlainString());
		wallet.addProperty("frozen_money", frozen.setScale(2).toPlainString());
		return wallet;
	}

	private static JsonObject auth(Call c) {
		List<JsonObject> rows = newest(c, "accountAuth");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The merchant's rows of a table, the last added first. */
	static List<JsonObject> newest(Call c, String table) {
		List<JsonObject> rows = c.mine(table);
		Collections.reverse(rows);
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
