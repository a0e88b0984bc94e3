/*
 * One line of a sale: product, price, number, discount and money fields, all kept as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class Nobj_SaleSrlDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String srl;
	public String order_time;
	public String product_name;
	public String product_code;
	public String sale_price;
	public String sale_num;
	public String discount_rate;
	public String real_money;
	public String profit_money;
}
