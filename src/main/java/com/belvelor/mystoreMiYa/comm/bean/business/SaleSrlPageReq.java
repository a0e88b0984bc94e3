/*
 * Sale-list query built on CommPageParams: a date range kept as strings plus sale, product, store,
 * eid and vip id filters, all ints that read 0 until set.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class SaleSrlPageReq extends CommPageParams {
	
	public String queryBeginDate ; //开始时间
	public String queryEndDate ;
	public int sale_id ; //对应流水单id
	public int product_id;// 对应规格id
	public int  sid ;
	public int  eid ;
	public int vip_id;
	
	
}
