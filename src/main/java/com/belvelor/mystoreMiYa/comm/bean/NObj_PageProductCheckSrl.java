/*
 * A page of NObj_ProductCheckSrl rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageProductCheckSrl extends NObj_PageB<NObj_ProductCheckSrl> {
}
