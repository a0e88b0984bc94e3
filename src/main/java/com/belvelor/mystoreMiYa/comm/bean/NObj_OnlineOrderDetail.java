/*
 * One line of an online order: product, price, number and money, all as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_OnlineOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String product_name;
	public String sale_price;
	public String sale_num;
	public String real_money;
}
