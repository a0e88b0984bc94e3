// Stand-in for VolleyUploadReq of volley's upload add-on (com.android.volley.upload), which no registry serves.
// A POST that carries form fields and files; MultiPartStack sends it as multipart/form-data.
package com.android.volley.upload;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyUploadReq extends Request<String> {

	private final Map<String, String>		mHeaders;
	private final Map<String, String>		mParams;
	private final Map<String, File>			mFiles;
	private final Response.Listener<String>	mListener;

	public VolleyUploadReq(String url, Map<String, String> headers, Map<String, String> params,
			Map<String, File> files, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mHeaders = headers;
		mParams = params;
		mFiles = files;
		mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	// form fields
	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	// file parts: part name -> file
	public Map<String, File> getFiles() {
		return mFiles;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
