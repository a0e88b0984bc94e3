/*
 * Keeps the stock-check product list for the current store in DataCache, under OBJECT_CHECK_LIST
 * followed by the store id, so each store has its own list. Reads give an empty list when nothing
 * is cached. The single-product save replaces matching entries and appends, the list save
 * overwrites, and removeCheckList deletes the store's entry. Every method reads
 * MyApp.getUser().curStore().id, so a current store must be set before any call.
 */
package com.belvelor.mystoreMiYa.comm.helper;

import android.content.Context;

import com.belvelor.util.DataCache;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCheckList;

import java.util.ArrayList;
import java.util.Iterator;

public class CheckHelper {

	
	/**
	 * Never returns null. A missing entry becomes a fresh empty list, which is not written back
	 * until a save.
	 */
	public static ArrayList<NObj_ProductCheck> getCheckList(Context act){
		ArrayList<NObj_ProductCheck> checkList = (ArrayList<NObj_ProductCheck>) DataCache.get(act)
				.getObject(Config.OBJECT_CHECK_LIST + MyApp.getUser().curStore().id,
						Obj_ProductCheckList.class);
		if (checkList == null)
			checkList = new ArrayList<NObj_ProductCheck>();
		return checkList;
	}
	
	/**
	 * 保存盘点的产品列表
	 * @param act
	 * @param product
	 */
	public static void saveCheckList(Context act, NObj_ProductCheck product) {
		// A null product leaves the cached list untouched.
		if(product != null) {
			ArrayList<NObj_ProductCheck> workCheckList = (ArrayList<NObj_ProductCheck>) DataCache.get(act)
					.getObject(Config.OBJECT_CHECK_LIST + MyApp.getUser().curStore().id,
							Obj_ProductCheckList.class);
			if(workCheckList == null) {
				workCheckList = new ArrayList<NObj_ProductCheck>();
			}
			/*
			 * 已经选择产品的做下排除 
			 */
			ArrayList<NObj_ProductCheck> arrayList = new ArrayList<NObj_ProductCheck>();
			// Removals happen on this copy while the original is iterated, which avoids
			// ConcurrentModificationException.
			arrayList.addAll(workCheckList);

			Iterator<NObj_ProductCheck> it = workCheckList.iterator();  
	        while(it.hasNext()){  
	        	NObj_ProductCheck check = it.next();
	            // Each entry whose product_id matches the new product is taken out of the copy, so
	            // the new record replaces it rather than duplicating it.
	            if(check.product_id == product.product_id){
	            	arrayList.remove(check);
	            }
	        }  
	        // The new record always goes last, so re-saving an existing product moves it to the
	        // end.
	        arrayList.add(product);
			DataCache.get(act).putObject(
					Config.OBJECT_CHECK_LIST + MyApp.getUser().curStore().id, arrayList);
		}
	}
	
	/**
	 * 保存盘点的产品列表
	 * @param act
	 * @param list
	 */
	public static void saveCheckList(Context act, ArrayList<NObj_ProductCheck> list) {
		// Overwrites the store's whole cached list with the one given, without merging.
		DataCache.get(act).putObject(Config.OBJECT_CHECK_LIST + MyApp.getUser().curStore().id, list);
	}
	
	public static void removeCheckList(Context act) {
		DataCache.get(act).remove(Config.OBJECT_CHECK_LIST+MyApp.getUser().curStore().id);
	}

}
