/*
 * Binds NObj_PageB to NObj_StockOrSaleWarning with no added members.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class WarningInfoList  extends NObj_PageB<NObj_StockOrSaleWarning>{
}
