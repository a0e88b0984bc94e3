/*
 * Page query parameters from CommPageParams, plus an int status.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class GroupbuyOrderListParams extends CommPageParams {
	public int status;
}
