/*
 * Page query parameters plus vip_id, opt_type and a begin and end date as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_BVipCardParam extends CommPageParams {
	public int vip_id;
	public int opt_type;
	public String queryBeginDate;
	public String queryEndDate;
}
