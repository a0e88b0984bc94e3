/*
 * A page of Nobj_SaleSrl rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageSaleSrl extends NObj_PageB<Nobj_SaleSrl> {
}
