/*
 * Paging fields shared by list request parameters. The defaults ask for page 1 of 20 items with
 * paging on.
 */
package com.belvelor.mystoreMiYa.comm.params;

public class CommPageParams {

	/**
	 * 1=需要分页
	 */
	public int needPage = 1;

	/**
	 * 页码
	 */
	public int pageNo = 1;

	/**
	 * 每页数量
	 */
	public int pageSize = 20;

}
