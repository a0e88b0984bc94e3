/*
 * A sale with store, member and money fields as strings and its lines in DetailList. The lines are
 * Nobj_SaleSrlDetail, which is also Serializable, so the sale serializes together with its lines.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Nobj_SaleSrl implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String srl;
	public String order_time;
	public String store_name;
	public String vip_name;
	public String vip_phone;
	/** null when the answer carries no status; callers check before comparing */
	public Integer status;
	public String payable_money;
	public String real_money;
	public String profit_money;
	public String discount_rate;
	public String payment;
	public String payrel_money;
	public String payrel_money_sum;
	public String vip_score;
	public String vip_score_type;
	public ArrayList<Nobj_SaleSrlDetail> DetailList;
}
