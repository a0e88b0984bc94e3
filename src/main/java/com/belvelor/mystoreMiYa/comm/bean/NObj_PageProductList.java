/*
 * A page of NObj_ProductApp rows, like NObj_PageProductApp but without getProductList.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageProductList extends NObj_PageB<NObj_ProductApp> {
}
