/*
 * A page of GroupbuyBean rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class GroupbuyPageBean extends NObj_PageB<GroupbuyBean> {
}
