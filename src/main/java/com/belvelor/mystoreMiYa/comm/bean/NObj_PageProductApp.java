/*
 * A page of NObj_ProductApp rows; getProductList returns rows itself, not a copy.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class NObj_PageProductApp extends NObj_PageB<NObj_ProductApp> {
	public ArrayList<NObj_ProductApp> getProductList() {
		return rows;
	}
}
