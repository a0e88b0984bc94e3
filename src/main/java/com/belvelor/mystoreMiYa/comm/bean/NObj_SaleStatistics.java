/*
 * Holds a sale count with real, stock and profit money totals, the money fields kept as text
 * starting at "0".
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_SaleStatistics implements Serializable {
	private static final long serialVersionUID = 1L;

	public int sale_count = 0;
	public String real_money = String.valueOf(0);
	public String stock_money = String.valueOf(0);
	public String profit_money = String.valueOf(0);
}
