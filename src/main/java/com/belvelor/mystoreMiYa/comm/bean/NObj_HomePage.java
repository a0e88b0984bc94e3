/*
 * Home page figures: two int warning counts and three previous-period totals as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_HomePage {
	public int stock_warn_p_count;
	public int sale_warn_p_count;
	public String previousDayTotal;
	public String previousWeekTotal;
	public String previousMonthTotal;
}
