/*
 * Holds a user type number and phone and SMS type strings as public fields, with no logic.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class QueryCheckCodeBean {
	public int    userType ;
	public String    phone;
	public String    smsType;
}
