/*
 * A page of NObj_ProductStockDetail rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageProductStockDetail extends NObj_PageB<NObj_ProductStockDetail> {
}
