/*
 * Holds one product line of a stock-in record: quantities, prices, supplier, invoice tax figures
 * and the packaging options the line can use. packageList starts as an empty list and is filled by
 * NObj_ProductMin4Stock.toProductStockDetail or replaced by setPackageList.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NObj_ProductStockDetail implements Serializable {

	private static final long serialVersionUID = -5625407264244290639L;

	public int id = 0;

	public int product_id = 0;

	public String product_code = "";

	public String product_name = "";

	public String total_num;

	public String make_date = "";

	public String shelf_dys = "";

	public String add_date = "";

	public String stock_num;

	public String store_name = "";

	public String stock_qty;

//	余量
	public String stay_qty;

	public String sup_name = "";

	// 进货价
	public String stock_price;

	public String sale_price;

	public String total_money;
	// 供应商的ID
	public int sup_id;

	public String sup_tel = "";

	public String vip_price = "0.0";

	public int is_giveaway = 1;

	// 赠送数量

	public String giveaway_num;
	
	// 本地数据

	public boolean local_is_check_stock = false;

	public int package_product_id = 0;

	public String atom_product_num = "1";//包装数量，默认单品数量

	public int has_package = 0;

	public List<NObj_ProductPkgMin4Stock> packageList=new ArrayList<>();//商品单品和包装集合

	//发票信息
	public int invoice_type = 0;
	public String tax_money = "0.0";
	public String tax_amount = "0.0";
	public String tax_rate = "0.0";

	/**
	 * Stores the given reference without copying, so later changes to the passed list show here,
	 * and passing null makes getMultiPackageList throw on iteration.
	 */
	public void setPackageList(List<NObj_ProductPkgMin4Stock> packageList){
		this.packageList = packageList;
	}

	/**
	 * Returns each option's atom_product_num in packageList order; two packagings plus the
	 * appended unit entry give three strings ending in "1".
	 */
	public ArrayList<String> getMultiPackageList(){
		ArrayList<String> list = new ArrayList<>();
		for (NObj_ProductPkgMin4Stock beans :packageList){
			list.add(beans.atom_product_num);
		}
		return list;
	}
}
