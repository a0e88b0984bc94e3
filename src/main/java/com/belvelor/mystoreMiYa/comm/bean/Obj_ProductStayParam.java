/*
 * Page query parameters plus sid, status, vipId, and an Integer stayId that can stay null.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_ProductStayParam extends CommPageParams {
	public int sid;
	public int status;
	public int vipId;
	public Integer stayId;
}
