package com.belvelor.mystoreMiYa.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Uploads: file/upload keeps the multipart "file" part in table "files" {uid,type,name,data
 * (base64)} and answers {domain,url}; GET /files/<id>.<ext> on the stand-in gives the file back.
 */
class FileApi {

	static void register(final StubServer s) {
		s.on("file/upload", c -> {
			String ct = c.contentType == null ? "" : c.contentType;
			int b = ct.indexOf("boundary=");
			if (!ct.startsWith("multipart/") || b < 0) {
				throw Call.fail(1, "没有上传文件");
			}
			byte[] delim = ("--" + ct.substring(b + "boundary=".length())).getBytes(StandardCharsets.UTF_8);
			JsonObject file = null;
			String type = "";
			for (int at = indexOf(c.body, delim, 0); at >= 0;) {
				int next = indexOf(c.body, delim, at + delim.length);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(c.body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), at);
				String head = new String(c.body, at, headEnd - at, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(c.body, headEnd + 4, next - 2);
				if (head.contains("name=\"file\"")) {
					file = new JsonObject();
					int fn = head.indexOf("filename=\"");
					file.addProperty("name", fn < 0 ? "" : head.substring(fn + 10, head.indexOf('"', fn + 10)));
					file.addProperty("data", Base64.getEncoder().encodeToString(content));
				} else if (head.contains("name=\"type\"")) {
					type = new String(content, StandardCharsets.UTF_8);
				}
				at = next;
			}
			if (file == null) {
				throw Call.fail(1, "没有上传文件");
			}
			file.addProperty("uid", c.uid());
			file.addProperty("type", type);
			String name = file.get("name").getAsString();
			String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
			int id = s.add("files", file).get("id").getAsInt();
			JsonObject answer = new JsonObject();
			answer.addProperty("domain", s.baseUrl().replaceAll("dj/$", ""));
			answer.addProperty("url", "files/" + id + ext);
			return answer;
		});
	}

	/** GET /files/<id>.<ext>: the uploaded bytes, or 404. */
	static void serve(StubServer s, HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		String id = name.replaceAll("\\..*$", "");
		JsonObject file = id.matches("\\d+") ? s.byId("files", Integer.parseInt(id)) : null;
		byte[] data = file == null ? new byte[0] : Base64.getDecoder().decode(file.get("data").getAsString());
		ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
