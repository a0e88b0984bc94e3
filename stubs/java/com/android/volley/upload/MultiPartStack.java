// Stand-in for MultiPartStack of volley's upload add-on (com.android.volley.upload), which no registry serves.
// A VolleyUploadReq is sent as multipart/form-data (its params as form fields, each file as a file part);
// every other request goes through HurlStack unchanged.
package com.android.volley.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPartStack extends HurlStack {

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof VolleyUploadReq)) {
			return super.performRequest(request, additionalHeaders);
		}
		VolleyUploadReq upload = (VolleyUploadReq) request;
		String boundary = "----VolleyUpload" + System.currentTimeMillis();

		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		Map<String, String> headers = new HashMap<String, String>();
		if (request.getHeaders() != null) {
			headers.putAll(request.getHeaders());
		}
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		OutputStream out = connection.getOutputStream();
		if (upload.getParams() != null) {
			for (Map.Entry<String, String> param : upload.getParams().entrySet()) {
				write(out, "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
						+ param.getValue() + "\r\n");
			}
		}
		if (upload.getFiles() != null) {
			for (Map.Entry<String, File> part : upload.getFiles().entrySet()) {
				File file = part.getValue();
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
		}
		write(out, "--" + boundary + "--\r\n");
		out.close();

		// the answer is handed back the way HurlStack does it
		int code = connection.getResponseCode();
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		InputStream body;
		try {
			body = connection.getInputStream();
		} catch (IOException e) {
			body = connection.getErrorStream();
		}
		entity.setContent(body);
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
