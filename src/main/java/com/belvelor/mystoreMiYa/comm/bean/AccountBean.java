/*
 * Account amounts, kept as strings, with cash_type and a pay password.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class AccountBean {
	public String balance_money;
	public String available_money;
	public String frozen_money;
	public int cash_type;
	public String paypassword;
}
