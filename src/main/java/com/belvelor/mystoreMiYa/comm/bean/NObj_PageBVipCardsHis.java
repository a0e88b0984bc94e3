/*
 * A page of NObj_BVipCardsHis rows in NObj_PageB form.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class NObj_PageBVipCardsHis extends NObj_PageB<NObj_BVipCardsHis> {
}
