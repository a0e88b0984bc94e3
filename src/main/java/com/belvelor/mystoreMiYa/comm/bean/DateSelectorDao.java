package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

/**
 * Date range yyyy-MM-dd, carried between screens.
 */
public class DateSelectorDao implements Serializable {
	private static final long serialVersionUID = 1L;

	public String startDate;
	public String endDate;
	public String dateStr;

	/**
	 * @param dateStr the range as shown, e.g. "今天"
	 */
	public DateSelectorDao(String startDate, String endDate, String dateStr) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.dateStr = dateStr;
	}
}
