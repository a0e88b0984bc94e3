/*
 * A HashMap that adds lookup of values whose key text contains a given substring.
 */
package com.belvelor.mystoreMiYa.comm.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyLikeHashMap<K, V> extends HashMap<K, V> {

	/**
	 * 返回键中包含给定字符串的值，最多20个
	 */
	public List<V> getLike(String k) {
		ArrayList<V> arrayList = new ArrayList<V>();
		Iterator<K> it = keySet().iterator();
		int iIndex = 0;
		while(it.hasNext()) {
			K key = it.next();
			// A key matches when its toString contains k. Results follow HashMap iteration order,
			// so when more than 20 keys match, which 20 come back is unspecified. A null key would
			// throw here.
			if(key.toString().indexOf(k) != -1) {
				arrayList.add(get(key));
				iIndex++;
				if(iIndex >= 20) {
					break;
				}
			}
		}
		return arrayList;
	}
}
