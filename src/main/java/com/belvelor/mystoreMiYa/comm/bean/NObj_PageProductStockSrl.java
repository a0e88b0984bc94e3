/*
 * A page of NObj_ProductStockSrl rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageProductStockSrl extends NObj_PageB<NObj_ProductStockSrl> {
}
