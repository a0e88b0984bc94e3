/*
 * One packaging or single-unit option of a product for stock entry; toProductStockDetail builds
 * the single-unit option with id 0 and atom_product_num "1".
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;

    public class NObj_ProductPkgMin4Stock implements Serializable {

    	public int id = 0;//包装ID

    	public int atom_product_id = 0;//实体ID

    	public String product_code = "";

    	public String product_name = "";

    	public String shelf_dys = "";

    	public String atom_product_num = "0";

    	public String stock_price;

    	public String sale_price;

    	public String vip_price;


    }
