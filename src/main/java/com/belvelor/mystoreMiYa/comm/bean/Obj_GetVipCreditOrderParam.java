/*
 * Page query parameters plus sid, status, vip_id and a begin and end date as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_GetVipCreditOrderParam extends CommPageParams {
	public int sid;
	public int status;
	public int vip_id;
	public String queryBeginDate;
	public String queryEndDate;
}
