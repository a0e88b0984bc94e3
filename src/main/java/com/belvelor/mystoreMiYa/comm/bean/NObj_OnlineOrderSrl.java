/*
 * An online order with its status, contact and money fields and its lines in onlineOrderDltList.
 * The lines are Serializable too, which Java serialization of the whole order needs.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NObj_OnlineOrderSrl implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String srl;
	public String order_time;
	public int order_status;
	public String realname;
	public String mobile;
	public String address;
	public String payable_money;
	public String real_money;
	public String remark;
	public String TenpayNo;
	public ArrayList<NObj_OnlineOrderDetail> onlineOrderDltList;
}
