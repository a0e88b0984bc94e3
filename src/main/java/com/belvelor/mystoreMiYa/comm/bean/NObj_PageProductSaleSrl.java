/*
 * A page of Nobj_SaleSrlDetail rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageProductSaleSrl extends NObj_PageB<Nobj_SaleSrlDetail> {
}
