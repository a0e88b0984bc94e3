/*
 * A page of ProductAdjustBean rows, using NObj_PageB's paging with no additions.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class ProductAdjustList extends NObj_PageB<ProductAdjustBean> {
}
