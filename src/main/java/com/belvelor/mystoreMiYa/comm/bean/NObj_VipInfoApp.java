/*
 * Member record with contact, level, score and money fields. isSelected is its only boolean field
 * and starts false.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_VipInfoApp implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String vip_code;
	public String vip_name;
	public String vip_phone;
	public int vip_sex;
	public String vip_birthday;
	public String vip_addr;
	public String qq;
	public String weixin;
	public String vip_level_name;
	public int vip_score;
	public String sale_money;
	public int month_sale_num;
	public String card_money;
	public String card_num;
	public boolean isSelected;
}
