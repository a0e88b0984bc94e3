/*
 * A page of NObj_BProductStay rows; Obj_ProductStayRep holds the same rows as a plain list.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class Obj_PageProductStayRep extends NObj_PageB<NObj_BProductStay> {
}
