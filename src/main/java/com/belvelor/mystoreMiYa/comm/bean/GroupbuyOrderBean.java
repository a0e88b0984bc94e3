/*
 * Group-buy order: activity, supplier and contact fields, money as strings, a status and the
 * ordered models.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class GroupbuyOrderBean {
	public int id;
	public int act_id;
	public int activity_type;
	public String activity_name;
	public String product_name;
	public String sup_name;
	public String company_name;
	public String contact;
	public String phone;
	public String address;
	public String contact_name;
	public String contact_phone;
	public String contact_addr;
	public String remark;
	public int delivery_type;
	public int min_buy_unit;
	public String single_unit;
	public String complete_unit;
	public String sale_sum;
	public String total_amount;
	public String express_money;
	public int status;
	public String operation_time;
	/**
	 * Unlike the list in GroupbuyBean, this one has no initial value, so it starts as null.
	 */
	public ArrayList<GroupbuyProductBean> ProModelLst;
}
