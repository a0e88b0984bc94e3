/*
 * A Volley POST that sends the given header map and encodes the given params as the request body,
 * delivering the reply body as a String to the listener. Volley runs parseNetworkResponse off the
 * main thread. There the body is gunzipped when Content-Encoding is gzip, decoded with the charset
 * from the headers or UTF-8, and stored with Volley's cache headers.
 */
package com.belvelor.mystoreMiYa.net.volleyHelp;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 表单(key-value)POST请求，返回字符串；服务器返回gzip时先解压
 */
public class VolleyKVReq extends Request<String> {

	private final Map<String, String> headers;
	private final Map<String, String> params;
	private final Response.Listener<String> listener;

	public VolleyKVReq(String url, Map<String, String> headers, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.headers = headers;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public Map<String, String> getHeaders() {
		// The caller's map is returned as passed, and Volley sends its entries as the request
		// headers.
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			byte[] data = response.data;
			// The value is compared exactly, so only the lowercase string gzip triggers unzipping.
			if ("gzip".equals(response.headers.get("Content-Encoding"))) {
				data = unzip(data);
			}
			String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
			return Response.success(new String(data, charset), HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			// A failed unzip or an unknown charset (UnsupportedEncodingException is an
			// IOException) becomes a ParseError for the error listener.
			return Response.error(new com.android.volley.ParseError(e));
		}
	}

	private static byte[] unzip(byte[] data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies 4 KB chunks until read stops returning bytes.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
