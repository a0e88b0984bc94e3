/*
 * One account transaction with its amounts as strings; pay_source holds the order title and source
 * user name.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class AccountDetailBean {
	public int source_type;
	public int status;
	public String create_date;
	public String amount;
	public String actual_fee;
	public PaySource pay_source;

	/**
	 * 交易来源
	 */
	public static class PaySource {
		public String orderTitle;
		public String sourceUserName;
	}
}
