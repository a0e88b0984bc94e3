/*
 * One stock-out record whose string fields start empty rather than null, whose status starts at
 * -1, and whose productDetails starts as an empty list of StockOutProBean lines.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class StockOutBean {
	public int account_type ;
	public int isOnline ;
	public int srl_id ;
	public String store_name = "";
	public String sup_name = "" ;
	public String sup_tel = "" ;
	public String amount = "" ;
	public String srl = "";
	public int status =-1 ;
	public String add_date = "";
	public int total;
	public int sup_id;
	public int sid;
	public ArrayList<StockOutProBean> productDetails = new ArrayList<StockOutProBean>() ;
}
