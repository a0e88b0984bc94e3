/*
 * Wraps the private preferences file named DataCache. Every get or getInstance builds a new
 * wrapper over the same file, so a value written through one wrapper is read through any other.
 * Writes use apply, which returns before the value reaches disk. Objects are stored as Gson text
 * and rebuilt from the class the caller gives.
 */
package com.belvelor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地缓存：存在 SharedPreferences 里，字符串和整数原样保存，对象存为 Gson JSON
 */
public class DataCache {

	private static final String	NAME	= "DataCache";

	private SharedPreferences	sp;
	private Gson				mGson	= new Gson();

	private DataCache(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static DataCache get(Context context) {
		return new DataCache(context);
	}

	public static DataCache getInstance(Context context) {
		return new DataCache(context);
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * Overloads are chosen at compile time: a String literal picks the String put and an int picks
	 * the int put, but a boxed Integer lands here and is stored as the JSON text 5.
	 */
	public void put(String key, Object value) {
		putObject(key, value);
	}

	public void putObject(String key, Object value) {
		sp.edit().putString(key, mGson.toJson(value)).apply();
	}

	public String getString(String key) {
		return sp.getString(key, null);
	}

	public int getInt(String key) {
		// A missing key reads as 0, the same as a stored 0.
		return sp.getInt(key, 0);
	}

	/**
	 * 没有缓存时返回 null
	 */
	public <T> T getObject(String key, Class<T> clazz) {
		String json = sp.getString(key, null);
		if (json == null) {
			return null;
		}
		return mGson.fromJson(json, clazz);
	}

	public <T> T getList(String key, Class<T> clazz) {
		return getObject(key, clazz);
	}

	public <T> T get(String key, Class<T> clazz) {
		return getObject(key, clazz);
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}
}
