/*
 * SMS request fields: phone, two SMS type ints, userType, smsTo and smsContent.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_BUserAppSms {
	public String phone;
	public int smsType;
	public int smsCheckType;
	public int userType;
	public String smsTo;
	public String smsContent;
}
