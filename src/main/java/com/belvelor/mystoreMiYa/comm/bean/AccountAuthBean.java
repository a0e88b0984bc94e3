/*
 * Account verification record: the user, the bank account with its codes, an SMS code with its
 * type and a pay password, plus modifystatus, the audit status, and modify_msg.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class AccountAuthBean {
	public int user_id;
	public int user_type;
	public String linkman;
	public String bindmobile;
	public String customertype;
	public String signedname;
	public String idcard;
	public String businesslicence;
	public String legalperson;
	public String bankaccountnumber;
	public String bank;
	public String bankcode;
	public String bankname;
	public String banknamecode;
	public String accountname;
	public String bankaccounttype;
	public String bankprovince;
	public String bankprovincecode;
	public String bankcity;
	public String bankcitycode;
	public int smsType;
	public String smsCode;
	public String paypassword;
	/** 审核状态 */
	public int modifystatus;
	public String modify_msg;
}
