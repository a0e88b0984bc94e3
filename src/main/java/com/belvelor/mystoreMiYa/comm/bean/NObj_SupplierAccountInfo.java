/*
 * A supplier account summary: an int account_type plus money figures, all kept as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_SupplierAccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int account_type;
	public String real_money;
	public String real_knot_money;
	public String supplier_paid_sum;
	public String setting_money;
	public String not_knot_money;
	public String account_money;
	public String supplier_paid;
}
