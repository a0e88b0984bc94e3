package com.belvelor.mystoreMiYa.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's backend (the "/dj/" API that BaseUrl.host points at), for tests and the start
 * example.
 * <ul>
 * <li>One HttpServer on 127.0.0.1, port 0: {@code start()}, then set {@code BaseUrl.host = baseUrl()}.</li>
 * <li>Every path under /dj/ goes to the {@link Handler} registered for it with {@link #on}; trailing spaces
 * and %20 are stripped first. Requests are form posts with field {@code data} (URL-encoded JSON) and the
 * header {@code HEADER-PARAMS} (form-encoded JSON of BaseReq); see {@link Call}.</li>
 * <li>Answers are always HTTP 200, {@code {code,msg,result}}, gzipped when the request accepts gzip. A handler
 * returns the result (code 0) or throws {@link Fail} with a code and message.</li>
 * <li>Every path but {@link #PUBLIC} needs the header's userId+token of a logged-in account, else 3001.</li>
 * <li>Data lives in memory in {@link #db}: table name -> JsonArray of JsonObjects, keys named as the app's
 * bean fields, seeded from seed.json beside this file and the seed files each domain names.</li>
 * <li>Endpoints are registered per domain, e.g. {@link AuthApi}.</li>
 * </ul>
 */
public class StubServer {

	public interface Handler {
		Object handle(Call c) throws Exception;
	}

	/** Thrown by a handler to answer a non-zero code. */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Paths that need no login. */
	public static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("business/login",
			"business/autoLogin", "verification/sendVerCode", "verification/checkVerCode",
			"business/foagetPassword", "version/findVersionBySysType", "push/setChannelId"));

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** Tables: name -> array of rows. */
	public final JsonObject db;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private HttpServer server;

	public StubServer() {
		db = new JsonObject();
		seed("seed.json");
		AuthApi.register(this);
		GroupbuyApi.register(this);
		ProductApi.register(this);
		CheckApi.register(this);
		ReturnApi.register(this);
		FileApi.register(this);
		StockApi.register(this);
		PayApi.register(this);
		SaleReportApi.register(this);
		OnlineOrderApi.register(this);
		SaleApi.register(this);
		VipApi.register(this);
		StoreApi.register(this);
		SupplierApi.register(this);
		NewsApi.register(this);
		StartApi.register(this);
	}

	/** Adds the tables' rows of a seed file beside this class (one file per domain) to the data. */
	public void seed(String file) {
		InputStream in = StubServer.class.getResourceAsStream(file);
		if (in == null) {
			throw new IllegalStateException(file + " not on the class path");
		}
		try {
			JsonObject tables = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			in.close();
			for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
				table(t.getKey()).addAll(t.getValue().getAsJsonArray());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs an account in as business/login does, for tests that start behind the login. */
	public JsonObject login(String phone, String password) {
		return AuthApi.login(this, phone, password);
	}

	public void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	public HttpServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dj/", this::serve);
		server.createContext("/files/", ex -> FileApi.serve(this, ex));
		server.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/dj/";
	}

	public void stop() {
		server.stop(0);
	}

	// ---- data ----

	/** The table's rows, created empty when absent. */
	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	public JsonObject byId(String table, int id) {
		for (JsonElement e : table(table)) {
			if (Call.asInt(e.getAsJsonObject().get("id"), 0) == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds the row with the next free id and returns it. */
	public JsonObject add(String table, JsonObject row) {
		int max = 0;
		for (JsonElement e : table(table)) {
			max = Math.max(max, Call.asInt(e.getAsJsonObject().get("id"), 0));
		}
		row.addProperty("id", max + 1);
		table(table).add(row);
		return row;
	}

	/** The account whose id and token match, or null. */
	public JsonObject session(int id, String token) {
		JsonObject acc = byId("accounts", id);
		if (acc == null || token == null || token.isEmpty() || !token.equals(Call.asString(acc.get("token"), null))) {
			return null;
		}
		return acc;
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("(\\s|%20)+$", "").substring("/dj/".length());
		JsonObject answer = new JsonObject();
		int code = 0;
		String msg = "";
		JsonElement result = JsonNull.INSTANCE;
		try {
			Call c = new Call(this, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			c.readHeader(ex.getRequestHeaders().getFirst("HEADER-PARAMS"));
			Handler h = routes.get(path);
			if (!PUBLIC.contains(path)) {
				c.account = session(Call.asInt(c.header.get("userId"), 0), Call.asString(c.header.get("token"), null));
				if (c.account == null) {
					throw new Fail(3001, "登录已过期，请重新登录");
				}
			}
			if (h == null) {
				throw new Fail(1, "接口不存在: " + path);
			}
			Object r = h.handle(c);
			if (r != null) {
				result = r instanceof JsonElement ? (JsonElement) r : GSON.toJsonTree(r);
			}
		} catch (Fail f) {
			code = f.code;
			msg = f.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			code = 1;
			msg = String.valueOf(e);
		}
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		answer.add("result", result);
		byte[] body = GSON.toJson(answer).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(zipped);
			gz.write(body);
			gz.close();
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static String formDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
