/*
 * Holds one stock or sales warning row for a product in a store, with sale rate, sale count and
 * days, stock money sums and zero-stock counts as public fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_StockOrSaleWarning implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int id;
	public int uid;
	public int sid;
	public int product_id;
	public String product_code ;
	public String product_name ;
	public String stock_qty;
	public String sale_rate;
	public String sale_num;
	public int warningCount;
	public String sale_days;
	public int product_item_num;
	public String store_name ;
	public String sum_stock_money;
	public String stock_money;
	public int zero_stock_num;
	
}
