/*
 * A page of GroupbuyOrderBean rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class GroupbuyOrderPageBean extends NObj_PageB<GroupbuyOrderBean> {
}
