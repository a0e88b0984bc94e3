/*
 * Extends CommPageParams with a begin and an end date, both strings, and a store id sid that
 * defaults to 0.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class GoodsSaleParams extends CommPageParams{
	public String queryBeginDate ;
	public String queryEndDate ;
	public int sid;
}
