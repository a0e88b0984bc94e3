/*
 * A product packaging with its prices as strings; toProductPkgMin4Stock copies most of its fields
 * into a new NObj_ProductPkgMin4Stock.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

public class ObjBProductPackaging implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int atom_product_id;
	public String product_code;
	public String product_name;
	public String buying_price;
	public String sale_price;
	public String vip_price;
	public String sale_unit;
	public String product_spec;
	/** 含单品数量 */
	public String atom_product_num;

	public String getProduct_code() {
		return product_code;
	}

	public String getProduct_name() {
		return product_name;
	}

	/**
	 * The packaging in its stock form; its buying price becomes the stock price.
	 */
	public NObj_ProductPkgMin4Stock toProductPkgMin4Stock() {
		// sale_unit and product_spec are not carried over. The strings are shared between the two
		// objects, which does no harm because a String cannot change.
		NObj_ProductPkgMin4Stock bean = new NObj_ProductPkgMin4Stock();
		bean.id = this.id;
		bean.atom_product_id = this.atom_product_id;
		bean.product_code = this.product_code;
		bean.product_name = this.product_name;
		bean.atom_product_num = this.atom_product_num;
		bean.stock_price = this.buying_price;
		bean.sale_price = this.sale_price;
		bean.vip_price = this.vip_price;
		return bean;
	}
}
