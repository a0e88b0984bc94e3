/*
 * Holds a list response: a status code, a message and a result list. fromJson gives Gson a
 * BaseListRep<clazz> type built at run time, so each element of result is parsed as clazz rather
 * than as a generic map.
 */
package com.belvelor.mystoreMiYa.net.volleyHelp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class BaseListRep<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	public static Gson mGson;
	public int code;
	public String msg;	
	public List<T> result;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static BaseListRep fromJson(String content,Class clazz){
		if(mGson==null)
			mGson=new Gson();
		    BaseListRep data = null;
			// Returns null only when Gson throws IllegalStateException; other parse errors reach
			// the caller.
			try {
				data=mGson.fromJson(content,type(BaseListRep.class,clazz));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return data;
	}
	private static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}
			
			public Type getOwnerType() {
				return null;
			}
			
			public Type[] getActualTypeArguments() {
				return args;
			}
		};
	}

}
