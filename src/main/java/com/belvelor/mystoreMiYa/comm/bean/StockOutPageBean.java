/*
 * Binds the generic NObj_PageB to StockOutBean, adding no members of its own.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class StockOutPageBean   extends NObj_PageB<StockOutBean>{

}
