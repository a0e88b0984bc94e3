/*
 * Holds only a begin and an end date, both strings that stay null until assigned.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

/**
 * 专用参数,仅店长用来查询门店销售，
 * 简版请求
 *
 */
public class StoreSaleParams {
	public String queryBeginDate ;
	public String queryEndDate ;
}
