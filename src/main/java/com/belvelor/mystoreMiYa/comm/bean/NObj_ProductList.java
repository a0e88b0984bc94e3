/*
 * A list of NObj_ProductApp that can also return the product names in list order.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class NObj_ProductList extends ArrayList<NObj_ProductApp> {

	/**
	 * Adds one name per product, so duplicate and null names pass through unchanged.
	 */
	public ArrayList<String> getProductNameList() {
		ArrayList<String> mylist = new ArrayList<>();
		for (NObj_ProductApp bean : this) {
			mylist.add(bean.getProduct_name());
		}
		return mylist;
	}

}
