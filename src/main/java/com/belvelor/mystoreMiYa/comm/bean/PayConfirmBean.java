/*
 * Serializable holder of one payment confirmation with a fixed serialVersionUID. Amounts are kept
 * as strings, and the nested PaySourceBean is Serializable as well, so it is written out along
 * with this object.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class PayConfirmBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int user_type;
	public int payWayType;
	public int sourceType;
	public String totalAmount;
	public String accountAmount;
	public String cardAmount;
	public String payPassword;
	public String smscode;
	public String requestid;
	public String externalid;
	public String bankname;
	public String bankcode;
	public BankBindCardBean objBYeepayBindBankCard;
	public PaySourceBean payDetailSourceData;
}
