/*
 * Serializable holder of a request_id string with int orderId and orderType.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class PaySourceBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String request_id;
	public int orderId;
	public int orderType;
}
