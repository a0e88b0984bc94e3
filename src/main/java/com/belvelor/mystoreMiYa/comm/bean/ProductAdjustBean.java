/*
 * Holds five String fields, create_date and stock_qty included, with no parsing.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class ProductAdjustBean {
	public String create_date;
	public String transfer_name;
	public String from_store_name;
	public String to_store_name;
	public String stock_qty;
}
