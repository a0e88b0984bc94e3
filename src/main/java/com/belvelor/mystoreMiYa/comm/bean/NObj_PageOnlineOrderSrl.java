/*
 * A page of NObj_OnlineOrderSrl rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageOnlineOrderSrl extends NObj_PageB<NObj_OnlineOrderSrl> {
}
