/*
 * One bank, as a code and name pair.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class BankBean {
	public String bank_code;
	public String bank_name;
}
