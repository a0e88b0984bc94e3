package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in backend: the decoded {@code data} JSON, the HEADER-PARAMS JSON and
 * the logged-in account, with helpers to read parameters that arrive as JSON numbers or numeric strings.
 */
public class Call {

	public final StubServer server;
	/** Content-Type of the request and its raw body (multipart uploads are left unparsed). */
	public final String contentType;
	public final byte[] body;
	/** Form fields of the body. */
	public final Map<String, String> form = new HashMap<String, String>();
	/** The {@code data} field: an object, an array, "" or JsonNull when absent. */
	public JsonElement data = JsonNull.INSTANCE;
	/** HEADER-PARAMS (BaseReq): userId, token, appType... */
	public JsonObject header = new JsonObject();
	/** The account of the header's userId+token; null on public paths. */
	public JsonObject account;

	Call(StubServer server, String contentType, byte[] body) {
		this.server = server;
		this.contentType = contentType;
		this.body = body;
		if (contentType == null || !contentType.startsWith("multipart/")) {
			readForm(new String(body, Charset.forName("UTF-8")));
		}
		if (form.containsKey("data")) {
			data = parse(form.get("data"));
		}
	}

	/** Adds the fields of a form string; a field already read stays. */
	private void readForm(String s) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.putIfAbsent(StubServer.formDecode(pair.substring(0, eq)), StubServer.formDecode(pair.substring(eq + 1)));
			}
		}
	}

	void readHeader(String headerParams) {
		if (headerParams != null) {
			JsonElement h = parse(StubServer.formDecode(headerParams));
			if (h.isJsonObject()) {
				header = h.getAsJsonObject();
			}
		}
	}

	private static JsonElement parse(String s) {
		try {
			return JsonParser.parseString(s);
		} catch (Exception e) {
			return new JsonPrimitive(s);
		}
	}

	// ---- parameters ----

	/** {@code data} as an object; {} when it is "", {} , absent or an array. */
	public JsonObject obj() {
		return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
	}

	/** An int parameter of {@code data}, 0 when absent. */
	public int i(String key) {
		return asInt(obj().get(key), 0);
	}

	/** A string parameter of {@code data}, "" when absent. */
	public String s(String key) {
		return asString(obj().get(key), "");
	}

	/** A JSON number or numeric string ("12", " 12.0 ") as int; def when absent, empty or not a number. */
	public static int asInt(JsonElement e, int def) {
		if (e == null || !e.isJsonPrimitive()) {
			return def;
		}
		try {
			return new BigDecimal(e.getAsString().trim()).intValue();
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** A JSON string, number or boolean as text; def when absent or null. */
	public static String asString(JsonElement e, String def) {
		return e == null || !e.isJsonPrimitive() ? def : e.getAsString();
	}

	/** A field of a row as text, "" when absent or null. */
	public static String str(JsonObject row, String key) {
		return asString(row.get(key), "");
	}

	/** Whether a "yyyy-MM-dd HH:mm:ss" time lies between two dates (bare dates take the whole day; "" has no bound). */
	public static boolean inRange(String time, String begin, String end) {
		begin = begin.trim();
		end = end.trim();
		return (begin.isEmpty() || time.compareTo(begin.length() == 10 ? begin + " 00:00:00" : begin) >= 0)
				&& (end.isEmpty() || time.compareTo(end.length() == 10 ? end + " 23:59:59" : end) <= 0);
	}

	// ---- answers ----

	/** The merchant (tenant) id of the logged-in account. */
	public int uid() {
		return asInt(account.get("uid"), 0);
	}

	/** One page of rows as {total,pageNo,pageSize,rows}, from the request's pageNo (1-based) and pageSize. */
	public JsonObject page(List<? extends JsonElement> all) {
		int pageNo = Math.max(1, i("pageNo"));
		int pageSize = i("pageSize") > 0 ? i("pageSize") : 20;
		JsonArray rows = new JsonArray();
		for (int k = (pageNo - 1) * pageSize; k < all.size() && k < pageNo * pageSize; k++) {
			rows.add(all.get(k));
		}
		JsonObject page = new JsonObject();
		page.addProperty("total", all.size());
		page.addProperty("pageNo", pageNo);
		page.addProperty("pageSize", pageSize);
		page.add("rows", rows);
		return page;
	}

	/** The rows of a table that belong to the logged-in merchant. */
	public List<JsonObject> mine(String table) {
		return rows(server, table, uid());
	}

	/** The rows of a table that belong to merchant uid, in stored order. */
	public static List<JsonObject> rows(StubServer server, String table, int uid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : server.table(table)) {
			if (asInt(e.getAsJsonObject().get("uid"), 0) == uid) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The logged-in merchant's row of a table with this id, else code 1 with msg. */
	public JsonObject mine(String table, int id, String msg) {
		JsonObject row = server.byId(table, id);
		if (row == null || asInt(row.get("uid"), 0) != uid()) {
			throw fail(1, msg);
		}
		return row;
	}

	// ---- numbers ----

	/** A decimal field (number or text), 0 when absent or not a number. */
	public static BigDecimal num(JsonElement e) {
		try {
			return new BigDecimal(asString(e, "0").trim());
		} catch (NumberFormatException ex) {
			return BigDecimal.ZERO;
		}
	}

	/** A quantity as text, without trailing zeros. */
	public static String qty(BigDecimal n) {
		return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
	}

	/** Money as text with two decimals. */
	public static String money(BigDecimal n) {
		return n.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The exception a handler throws to answer code and msg. */
	public static StubServer.Fail fail(int code, String msg) {
		return new StubServer.Fail(code, msg);
	}
}
