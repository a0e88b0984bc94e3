/*
 * empStockSrlId with its list of NObj_ProductStockSrl; the list starts as null.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class Obj_ProductStorageSrl {
	public int empStockSrlId;
	public ArrayList<NObj_ProductStockSrl> srlList;
}
