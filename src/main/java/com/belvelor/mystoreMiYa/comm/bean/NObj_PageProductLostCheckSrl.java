/*
 * A page of NObj_ProductLostCheckSrl rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageProductLostCheckSrl extends NObj_PageB<NObj_ProductLostCheckSrl> {
}
