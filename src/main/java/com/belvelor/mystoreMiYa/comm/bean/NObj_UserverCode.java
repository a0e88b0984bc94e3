/*
 * Phone, verCode, smsType and password carried together, in a Serializable form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_UserverCode implements Serializable {
	private static final long serialVersionUID = 1L;

	public String phone;
	public String verCode;
	public int smsType;
	public String password;
}
