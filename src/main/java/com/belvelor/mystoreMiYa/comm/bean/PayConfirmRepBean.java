/*
 * Holds the requestid and externalid strings as two public fields without logic.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class PayConfirmRepBean {
	public String requestid;
	public String externalid;
}
