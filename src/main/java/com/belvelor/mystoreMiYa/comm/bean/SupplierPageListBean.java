/*
 * Binds NObj_PageB to NObj_Supplier and declares nothing else.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class SupplierPageListBean extends NObj_PageB<NObj_Supplier>{

}
