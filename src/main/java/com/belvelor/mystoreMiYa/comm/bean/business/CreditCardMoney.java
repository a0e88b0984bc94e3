/*
 * Five money amounts (total, used, balance, real, give) held as strings, with no arithmetic done
 * here.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

public class CreditCardMoney {
	public String total_money ;
	public String used_money ;
	public String balance_money ;
	public String real_money ; 
	public String give_money ;
}
