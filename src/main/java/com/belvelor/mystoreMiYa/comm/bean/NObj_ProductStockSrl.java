/*
 * Holds one stock-in record header for a store and supplier, with money totals, supplier payment
 * and invoice tax figures as text and its product lines in detailList.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NObj_ProductStockSrl implements Serializable {
	

	private static final long serialVersionUID = 1L;
	public int account_type;
	public int status;
	public int isOnline;

	public String stock_num;
	public int sid = 0;
	public int id = 0;

	public String store_name = "";

	// 供应商ID
	public int sup_id = 0;

	public String sup_name = "";

	public String sup_tel = "";

	// 总金额

	public String total_real_pay = "0";

	public String order_time = "";

	public String order_from_name = "";

	public String counterfoil_url = "";

	public String counterfoil_domain = "";

	public String statusStr = "";

	public String srl = "";

	public String supplier_paid = "0.0";

	//发票信息
	public int invoice_type = 0;
	public String tax_money = "0.0";
	public String tax_amount = "0.0";
	public String tax_rate = "0.0";

	public ArrayList<NObj_ProductStockDetail> detailList = new ArrayList<NObj_ProductStockDetail>();

	/**
	 * Clears and refills the existing list instead of replacing it, so later changes to dlist do
	 * not alter it, though both hold the same detail objects; a null dlist makes addAll throw
	 * after the clear has already emptied it.
	 */
	public void setDetailList(ArrayList<NObj_ProductStockDetail> dlist){
        this.detailList.clear();
		this.detailList.addAll(dlist);
	}
}
