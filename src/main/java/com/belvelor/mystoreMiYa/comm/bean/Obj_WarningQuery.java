/*
 * Inherits the paging fields of CommPageParams and adds one int, sid.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class Obj_WarningQuery extends CommPageParams {
	public int sid;
}
