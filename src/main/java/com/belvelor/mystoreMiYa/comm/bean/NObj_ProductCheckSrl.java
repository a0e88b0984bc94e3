/*
 * Summarizes one stock-check record for a store: serial, time, checker, item count, overage and
 * shortage counts, and book, real and remaining totals kept as text.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_ProductCheckSrl {

	public String srl = "";

	public int sid;
	public String store_name = "";

	public String ck_time = "";
	public String check_name = "";

	public String break_money = "0";

	// 盘盈
	public int panying;
	// 盘亏
	public int pankui;

	public int item_num = 0;
	public int check_id;

	public String book_sum = "0";
	public String real_sum = "0";
	public String stay_sum = "0";
    public String order_from = "";
}
