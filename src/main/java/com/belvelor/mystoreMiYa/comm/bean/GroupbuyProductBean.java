/*
 * One model of a group-buy activity, with prices and counts as strings; buy_num is the quantity
 * chosen.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class GroupbuyProductBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int apid;
	public String model;
	public String specifications;
	public String single_unit;
	public String complete_unit;
	public String pic_domain;
	public String pic_url;
	public String original_price;
	public String group_price;
	public String sale_price;
	public String min_buy_num;
	public String sale_num;
	public String surplus_num;
	public String express_money;
	public String total_amount;
	/**
	 * Starts at 0 rather than null, so a new model counts as not chosen in getUnEmptyProModelLst.
	 */
	public Integer buy_num = 0;

	public Integer getId() {
		return id;
	}
}
