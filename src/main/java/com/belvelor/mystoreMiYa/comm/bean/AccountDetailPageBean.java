/*
 * A page of AccountDetailBean rows, with total, pageNo and pageSize from NObj_PageB.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class AccountDetailPageBean extends NObj_PageB<AccountDetailBean> {
}
