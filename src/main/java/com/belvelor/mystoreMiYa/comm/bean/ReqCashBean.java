/*
 * Holds an amount kept as a string, a user type and a pay password as public fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class ReqCashBean {
	public String amount;
	public int userType;
	public String payPassword;
}
