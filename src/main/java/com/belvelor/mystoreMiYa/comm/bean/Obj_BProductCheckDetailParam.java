/*
 * Page query parameters plus sid and a begin and end date as strings.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_BProductCheckDetailParam extends CommPageParams {
	public int sid;
	public String queryBeginDate;
	public String queryEndDate;
}
