/*
 * One record with member, store and product fields, surplus and take amounts, order time and
 * employee; all fields are strings except id.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_BProductStay {
	public int id;
	public String vip_name;
	public String vip_phone;
	public String store_name;
	public String product_name;
	public String product_code;
	public String surplus_num;
	public String surplus_sum;
	public String take_num;
	public String order_time;
	public String emp_name;
	public String login_name;
	public String remark;
}
