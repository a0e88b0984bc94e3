/*
 * Adds a single vip_id filter to the fields inherited from CommPageParams.
 */
package com.belvelor.mystoreMiYa.comm.bean.business;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class VipIdReq extends CommPageParams {
	public int vip_id ; 
}
