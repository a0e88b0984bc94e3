/*
 * A page of NObj_GoodsSaleSortSrl rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageGoodsSaleSortSrl extends NObj_PageB<NObj_GoodsSaleSortSrl> {
}
