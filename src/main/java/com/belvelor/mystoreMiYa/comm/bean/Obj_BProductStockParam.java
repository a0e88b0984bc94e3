/*
 * Page query parameters from CommPageParams, plus sid, product_id, status, supId, accountType and
 * orderFrom, and the queryBeginDate and queryEndDate strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_BProductStockParam extends CommPageParams {
	public int sid;
	public int product_id;
	public int status;
	public int supId;
	public int accountType;
	public int orderFrom;
	public String queryBeginDate;
	public String queryEndDate;
}
