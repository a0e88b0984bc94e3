/*
 * Public holder of pid, from_sid and to_sid, with stock_qty kept as a String.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class ProAdjustParams {
	public int pid;
	public int from_sid;
	public int to_sid;
	public String stock_qty;
}
