/*
 * Holds one public int field, smsNum, and has no methods.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_UserSmsNum {
	public int smsNum;
}
