/*
 * Builds price-tag entries for items inside a larger pack, from either a product or one of its
 * packagings, by copying ids, name and code into the inherited pid and atom_product_id fields and
 * the name and code fields here.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class NObj_PriceTagUnderBean extends NObj_PriceTagBean implements Serializable{
	private static final long serialVersionUID = 1L;

	
	
	public String product_name;
	public String product_code;
	public String atom_product_num;
	
	// 大包装里面的商品
	public static NObj_PriceTagUnderBean getBeanFromProductBean(NObj_ProductApp bean) {
		// pid comes from getId, which falls back to id when product_id is not positive, and
		// atom_product_id is fixed at 0.
		NObj_PriceTagUnderBean myBean=new NObj_PriceTagUnderBean();
		myBean.pid=bean.getId();
		myBean.atom_product_id=0;
		myBean.product_name=bean.getProduct_name();
		myBean.product_code=bean.getProduct_code();
		return myBean;
	}
	
	/**
	 * pid takes the packaging's atom_product_id and atom_product_id takes its own id; neither
	 * factory sets atom_product_num.
	 */
	public static NObj_PriceTagUnderBean getBeanFromPackagBean(ObjBProductPackaging bean) {
		NObj_PriceTagUnderBean myBean=new NObj_PriceTagUnderBean();
		myBean.pid=bean.atom_product_id;
		myBean.atom_product_id=bean.id;
		myBean.product_name=bean.getProduct_name();
		myBean.product_code=bean.getProduct_code();
		return myBean;
	}
	
	
}
