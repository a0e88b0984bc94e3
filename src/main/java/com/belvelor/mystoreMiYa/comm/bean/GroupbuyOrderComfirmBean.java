/*
 * Order confirmation: the amount to pay as a string, and its PaySourceBean.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class GroupbuyOrderComfirmBean {
	public String pay_money;
	public PaySourceBean paySource;
}
