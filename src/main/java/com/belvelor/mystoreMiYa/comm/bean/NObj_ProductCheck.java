/*
 * Carries one product's stock-check line for a store, with quantities kept as text;
 * NObj_ProductApp.toProductCheck fills it from the product and the matching per-store stock entry.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_ProductCheck implements Serializable {
	private static final long serialVersionUID = 1L;

	public int store_stock_id;
	public int product_id ;
	public int sid;
	public String product_code = "";
	public String product_name = "";
	public String stock_qty;
	public String chek_qty;
	public String stay_qty;
	public String last_ck_time = "";
	public int status;
	public int check_id;
    public String check_name = "";
	
}
