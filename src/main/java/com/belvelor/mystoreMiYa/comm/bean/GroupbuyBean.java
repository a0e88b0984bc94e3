/*
 * One group-buy activity: supplier contact fields, price and quantity limits as strings, delivery
 * settings and its models in ProModelLst. ProModelLst starts as an empty list, so
 * getUnEmptyProModelLst can loop over it straight away.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupbuyBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int activity_type;
	public String activity_name;
	public String activity_domain;
	public String activity_url;
	public String activity_price;
	public String product_name;
	public String sup_name;
	public String contact;
	public String phone;
	public String address;
	public String remark;
	public String act_num;
	public String act_count;
	public String min_group_price;
	public String max_group_price;
	public String min_buy_num;
	public String max_buy_num;
	public int min_buy_unit;
	public String single_unit;
	public String complete_unit;
	public int delivery_type;
	public int express_type;
	public String express_money;
	public String package_price;
	public int schedule_status;
	public String jet_lag;
	public int is_buy;
	public int is_saleout;
	public int join_id;
	public ArrayList<GroupbuyProductBean> ProModelLst = new ArrayList<GroupbuyProductBean>();

	/**
	 * The models with a quantity chosen (buy_num above 0).
	 */
	public ArrayList<GroupbuyProductBean> getUnEmptyProModelLst() {
		ArrayList<GroupbuyProductBean> list = new ArrayList<GroupbuyProductBean>();
		for (GroupbuyProductBean bean : ProModelLst) {
			// buy_num is an Integer, so null is checked first. For example, models with buy_num
			// null, 0 and 2 give a list that holds only the last one.
			if (bean.buy_num != null && bean.buy_num > 0) {
				list.add(bean);
			}
		}
		return list;
	}
}
