/*
 * Static holder for the application context, the logged-in user and the open activities.
 * MyApp.App, the Application in the manifest, stores itself as the context in onCreate, so the
 * other methods work only after that. getUser loads the user lazily: first the field, then the
 * "user" entry in DataCache, then an empty User, so it never returns null. clearUserInfo deletes
 * both cache entries and resets the field, so the next getUser reloads.
 */
package com.belvelor.mystoreMiYa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.util.AppInfo;
import com.belvelor.util.DataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存当前登录用户和打开的界面。
 * 不继承 Context（新版 Context 自带 getUser()/getDeviceId()），由 MyApp.App 在启动时设置。
 */
public class MyApp {

	// 测试环境开关（BaseUrl 选择接口地址）
	public static boolean isDebug = false;
	/**
	 * Takes the value isDebug has when the class is initialised; changing isDebug later does not
	 * change it.
	 */
	public static boolean initialized = isDebug;

	// 打开的界面，退出登录时统一关闭
	public static List<Activity> activities = new ArrayList<Activity>();

	private static final MyApp instance = new MyApp();
	private static Context context;
	private static User user;

	/**
	 * 清单里的 Application
	 */
	public static class App extends Application {
		@Override
		public void onCreate() {
			super.onCreate();
			context = this;
		}
	}

	public static MyApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 当前用户；未登录时取缓存的用户，没有缓存时是空用户
	 */
	public static User getUser() {
		if (user == null) {
			user = (User) DataCache.getInstance(context).getObject("user", User.class);
			if (user == null) {
				user = new User();
			}
		}
		return user;
	}

	public static User currentUser() {
		return getUser();
	}

	public static void setUser(User u) {
		user = u;
	}

	/**
	 * 清除登录信息
	 */
	public static void clearUserInfo() {
		DataCache.getInstance(context).remove("user");
		DataCache.getInstance(context).remove("token");
		user = null;
	}

	public static void logout() {
		clearUserInfo();
	}

	public static int getVersionCode() {
		return AppInfo.getVersionCode(context);
	}

	public static String getDeviceDesc() {
		return Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void finishAllActivities() {
		// Loops over a copy, so the list can change during the loop without a
		// ConcurrentModificationException.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}
}
