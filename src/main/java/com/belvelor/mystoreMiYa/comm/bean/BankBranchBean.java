/*
 * One bank branch: its name and the code that goes with it.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class BankBranchBean {
	public String bankname;
	public String banknamecode;
}
