/*
 * Sends the app's HTTP requests through VolleyFactory to paths under BaseUrl.host. post and
 * postList turn a request bean into JSON in one form field named data, add the headers from
 * initHeader, and answer an abnormal-login callback by sending the user back to the login screen.
 * postImage sends a multipart file plus a type field, without the gzip header. Callers go through
 * the singleton from instance(). Each call replaces the shared params map before handing it on.
 */
package com.belvelor.mystoreMiYa.net;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseReq;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory.BaseRequest;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory.VolleyErrorListener;
import com.belvelor.util.AppInfo;
import com.belvelor.util.PathUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJ_API {

	/**
	 * Created on the first instance() call and reused after that.
	 */
	private static DJ_API instance = null;
	private Map<String, String> params;

	public static DJ_API instance() {
		if (instance == null) {
			instance = new DJ_API();
		}
		return instance;
	}

	public <T> void post(final Context context, String url, Object reqBean,
			Class<T> clazz,  BaseRequest<T> request) {
		post(context, url, reqBean, clazz, request, false);
	}

	public <T> void post(final Context context, String url, Object reqBean,
			Class<T> clazz,BaseRequest<T> request, boolean showDialog) {
		// Each call builds a new map, so a later request never refills a map already handed to
		// VolleyFactory.
		params = new HashMap<String, String>();
		// The whole bean goes as one JSON string; a bean whose only field is id set to 5 gives
		// data={"id":5}.
		params.put("data", new Gson().toJson(reqBean));

		VolleyFactory.instance().post(context, BaseUrl.host + url, "",
				initHeader(context), params, reqBean, clazz, request,
				new VolleyErrorListener() {

					@Override
					public void onAbnormalLogin() {
						// Clears the stored user, closes every activity that MyApp tracks, then
						// uses the caller's context to start whatever activity answers the login
						// action.
						MyApp.clearUserInfo();
						Intent intent = new Intent();
						intent.setAction("com.belvelor.mystoreMiYa.employer.login");
						MyApp.getInstance().finishAllActivities();
						context.startActivity(intent);
						
					}
				}, showDialog);
	}

	public <T> void postList(final Context context, String url, Object reqBean,
			Class<T> clazz,
			BaseRequest<List<T>> request, boolean showDialog) {
		params = new HashMap<String, String>();
		params.put("data", new Gson().toJson(reqBean));

		VolleyFactory.instance().postList(context, BaseUrl.host + url, "",
				initHeader(context), params, reqBean, clazz, request,
				new VolleyErrorListener() {

					@Override
					public void onAbnormalLogin() {
						MyApp.clearUserInfo();
						Intent intent = new Intent();
						intent.setAction("com.belvelor.mystoreMiYa.employer.login");
						MyApp.getInstance().finishAllActivities();
						context.startActivity(intent);
						
					}
				}, showDialog);
	}
	
	public <T> void postImage(final Context context, String url, String filePath,
			Class<T> clazz, BaseRequest<T> request) {
		postImage(context, url, filePath, clazz, request, false);
	}

	public <T> void postImage(final Context context, String url, String filePath,
			Class<T> clazz,BaseRequest<T> request, boolean extra) {
		// When the caller gives no type, type 1 is sent.
		postImage(context, 1, url, filePath, clazz, request, extra);
	}

	public <T> void postImage(final Context context, int type, String url,
			String filePath, Class<T> clazz, BaseRequest<T> request, boolean extra) {
		// Uploads get no Accept-Encoding header, because gzip is passed as false.
		Map<String, String> header = initHeader(context, false);
		params = new HashMap<String, String>();
		params.put("type", type + "");

		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(PathUtil.getPath(context, filePath)));

		String host = BaseUrl.host + url;
		VolleyFactory.instance().postImage(context, host, header,
				params, files, filePath, clazz, request, extra);
	}

	private Map<String, String> initHeader(final Context context) {
		return initHeader(context, true);
	}

	private Map<String, String> initHeader(final Context context,
			boolean gzip) {
		Map<String, String> header = new HashMap<String, String>();
		if (gzip) {
			header.put("Accept-Encoding", "gzip");// 获取压缩数据
		}
		header.put("User-Agent", "storeapp.example");
		header.put("CLIENT-TYPE", "AND_BUSINESS");
		header.put("CLIENT-VERSION", AppInfo.getVersionName(context)
				);

		try {
			// A new BaseReq is built on each call, so the header holds the user and device values
			// at that moment, JSON-encoded and then URL-encoded as UTF-8.
			header.put("HEADER-PARAMS", URLEncoder.encode(
					new Gson().toJson(new BaseReq()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return header;
	}
}
