/*
 * Adds a text query, a product code and sid and cid filters, both defaulting to 0, to the fields
 * inherited from CommPageParams.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class ProductQueryReq extends CommPageParams {
	public String  queryVal;
	// 门店ID
	public int sid = 0 ;
	public int cid = 0;
	public String queryProductCode ;
}
