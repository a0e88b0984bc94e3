/*
 * Holds the phone, verCode and payPassword strings plus userType and smsType.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class PayPwdBean {
	public int userType;
	public String smsType;
	public String phone;
	public String verCode;
	public String payPassword;
}
