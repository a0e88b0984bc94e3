/*
 * Lightweight product view for stock entry, built by NObj_ProductApp.toProductMin4Stock and
 * expanded into an NObj_ProductStockDetail by toProductStockDetail. When PackgeList is non-null,
 * the detail's package list receives every packaging plus one extra single-unit entry built from
 * this product's own fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.List;

    public class NObj_ProductMin4Stock implements Serializable {

    	public int id = 0;

    	public String product_code = "";

    	public String product_name = "";

    	public String stock_qty = "0";

    	public String stay_qty = "0";

    	public String stock_price;

    	public String sale_price;

    	public String vip_price;

    	public String shelf_dys = "";

    	public int has_package = 0;

    	public String product_pkg_codes = "";//package code all

    	public List<NObj_ProductPkgMin4Stock> PackgeList = null;

    	//转库存详情
		public NObj_ProductStockDetail toProductStockDetail(){

			// The supplier fields are set blank and 0 because this view carries no supplier data.
			NObj_ProductStockDetail bean = new NObj_ProductStockDetail();

			bean.product_id = this.id;
			bean.stock_price = this.stock_price;
			bean.sale_price = this.sale_price;
			bean.vip_price = this.vip_price;
			bean.product_name = this.product_name;
			bean.product_code = this.product_code;
			bean.sup_name = "";
			bean.sup_id = 0;
			bean.stock_qty = this.stock_qty;
			bean.stay_qty = this.stay_qty;
			bean.shelf_dys = this.shelf_dys;
			bean.has_package = this.has_package;

			// The single-unit entry has id 0 and atom_product_num "1" and is appended after the
			// packagings, so two packagings yield three entries with the unit last; a null
			// PackgeList leaves the detail's list empty.
			if (this.PackgeList!=null){//是否带包装集合
				NObj_ProductPkgMin4Stock beanPkg = new NObj_ProductPkgMin4Stock();
				beanPkg.id = 0;
				beanPkg.atom_product_id = this.id;
				beanPkg.atom_product_num = "1";
				beanPkg.product_code = this.product_code;
				beanPkg.product_name = this.product_name;
				beanPkg.sale_price = this.sale_price;
				beanPkg.shelf_dys = this.shelf_dys;
				beanPkg.stock_price = this.stock_price;
				beanPkg.vip_price = this.vip_price;

				bean.packageList.addAll(this.PackgeList);

				bean.packageList.add(beanPkg);
			}

			return bean;
		}

    }
