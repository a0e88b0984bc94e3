/*
 * Bank card data, all strings apart from the user id and type; it is Serializable, so it can be
 * put into an Intent or Bundle.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class BankBindCardBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int user_id;
	public int user_type;
	public String bankcardnum;
	public String cardname;
	public String idcard;
	public String mobilephone;
	public String cvv2;
	public String expiredate;
	public String cardtype;
	public String bankname;
	public String bankcode;
}
