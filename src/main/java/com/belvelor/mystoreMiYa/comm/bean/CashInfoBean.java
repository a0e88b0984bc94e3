/*
 * Groups an AccountBean, an AccountAuthBean and the userBearCashFee string.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class CashInfoBean {
	public AccountBean bAccountInfo;
	public AccountAuthBean bYeepayRegistInfo;
	public String userBearCashFee;
}
