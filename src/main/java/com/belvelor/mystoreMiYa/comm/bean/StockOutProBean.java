/*
 * One product line of a stock-out record, made Serializable for Java object serialization; prices,
 * the date and the shipped and pending quantities are kept as strings that start empty.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class StockOutProBean  implements Serializable{
	public int id ;
	public int uid ;
	public int sup_id ;
	public int sid ;
	public int qty;
	public int pid;
	public int srl_id;
	public String product_name = "";
	public String  price = "" ; 
	public String add_date = "" ; 
	public String  total_price = "" ; 
	public String product_code = "" ; 
	// 流水已出库数量
	public String stock_qty  = "" ; 
	// 流水待出库数量
	public String stay_qty  = "" ; 

}
