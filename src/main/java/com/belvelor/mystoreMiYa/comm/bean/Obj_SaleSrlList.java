/*
 * A page of Nobj_SaleSrl rows, the same shape as NObj_PageSaleSrl.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_SaleSrlList extends NObj_PageB<Nobj_SaleSrl> {
}
