/*
 * Page query parameters like Obj_BProductStockParam, but without product_id and accountType.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_ParamProductStockSrl extends CommPageParams {
	public int sid;
	public int status;
	public int supId;
	public int orderFrom;
	public String queryBeginDate;
	public String queryEndDate;
}
