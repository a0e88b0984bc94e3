/*
 * Holds one product's catalog, pricing, supplier and picture data along with per-store stock and
 * picture lists; every field is public and set directly, with prices as doubles defaulting to 0.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.io.Serializable;
import java.util.List;

public class NObj_Product implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int uid;
	public int cid;
	public String cls_name;
	public String product_name;
	public String product_code;
	public String pinyin_code;
	public int act_enabled;
	public double act_value =0;
	public int is_score;
	public double buying_price =0;
	public double sale_price =0;
	public Integer sup_id;
	public Integer sid;
	public String sup_name;
	public int has_pic;
	public String pic_disk;
	public String pic_domain;
	public String pic_new_name;
	public String pic_url;
	public String sale_unit;
	
	public List<NObj_ProductStoreStock> pStockList;
	public List<NObj_ProductPic> picList;
	
	//===临时属性===
	public int sysPid=0;
	/**
	 * stockQty, like sysPid above, sits under the temporary-attribute mark and starts at 0.
	 */
	public double stockQty=0;

	//余量
	public double stay_qty=0;
	public String check_last_time="";
	
	
}
