/*
 * Holds one product's stock and remaining quantity with the time and name of its last check, all
 * as public fields with text quantities.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_ProductLostCheckSrl implements Serializable {
	static final long serialVersionUID = 1L;

	public int product_id;
	public String product_code;
	public String product_name;
	public String stock_qty;
	public String stay_qty;
	public String check_last_time;
	public String check_name;


}
