/*
 * One card history entry; every field is a string.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_BVipCardsHis {
	public String opt_time;
	public String vip_name;
	public String store_name;
	public String sale_srl;
	public String opt_money;
}
