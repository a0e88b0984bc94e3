/*
 * Two public int fields, yeepayBankUseType and yeepayBankUseTypeSub, with no logic.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class QueryBankBean {
	public int yeepayBankUseType;
	public int yeepayBankUseTypeSub;
}
