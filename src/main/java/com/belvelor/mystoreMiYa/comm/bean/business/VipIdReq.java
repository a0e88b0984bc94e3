package com.belvelor.mystoreMiYa.comm.bean.business;

import com.belvelor.mystoreMiYa.comm.bean.CommPageParams;

/**
 * Paging fields are inherited; vip_id defaults to 0.
 */
public class VipIdReq extends CommPageParams {
	public int vip_id ; 
}
