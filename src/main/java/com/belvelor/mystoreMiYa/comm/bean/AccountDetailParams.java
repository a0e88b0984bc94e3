/*
 * Page query parameters from CommPageParams, plus an int userType.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import com.belvelor.mystoreMiYa.comm.params.CommPageParams;

public class AccountDetailParams extends CommPageParams {
	public int userType;
}
