/*
 * Holds one product's stock, remaining quantity, prices and last check time in one store;
 * NObj_ProductApp matches these entries to the current store by sid.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_ProductStoreStock implements Serializable {
	
	public int id=0;
	public int uid=0;	
	public int pid=0;
	public int sid=0;
	public String store_name="";
	public String stock_qty;//库存数量
	public String vip_price;
	public String sale_price;
	public String stay_qty; //余量
	public String check_last_time="";

	
}
