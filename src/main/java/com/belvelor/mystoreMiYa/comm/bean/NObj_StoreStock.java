/*
 * Holds one store's stock quantity, stock and sale money, and day, week and month totals, all as
 * doubles starting at 0.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_StoreStock implements Serializable {
	private static final long serialVersionUID = 1L;
	public String store_name="";
	public int uid;
	public int sid;
	public double stock_qty=0;
	public double stock_money=0;
	public double sale_money=0;
	public double dayTotal=0;
	public double weekTotal=0;
	public double monthTotal=0;
}
