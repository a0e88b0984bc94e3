package com.belvelor.mystoreMiYa.comm.bean;

/**
 * A line of an order that matches a scanned code.
 */
public class CheckStockBean {
	public int index;
	public String product_name;
	public String code;

	/**
	 * @param index position of the line in the order's list
	 */
	public CheckStockBean(int index, String product_name, String code) {
		this.index = index;
		this.product_name = product_name;
		this.code = code;
	}
}
