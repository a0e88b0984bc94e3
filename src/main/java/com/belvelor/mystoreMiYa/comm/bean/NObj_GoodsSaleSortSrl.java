/*
 * One product's sales line: counts and money as strings, with stock and stay quantities.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_GoodsSaleSortSrl {
	public String product_name;
	public String product_code;
	public String sale_num;
	public String real_money;
	public String profit_money;
	public String stock_qty;
	public String stay_qty;
}
