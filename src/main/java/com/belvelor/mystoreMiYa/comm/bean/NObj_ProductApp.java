/*
 * Stores a product as a LitePal row through DataSupport, keeping prices and quantities as strings,
 * and converts it into the check, stock-out and lightweight stock beans. Identity is split between
 * id and product_id: getId and getProduct_id return product_id when positive and id otherwise,
 * while equals and hashCode use the raw id fields. toProductCheck and toStockOutProBean read the
 * current store through MyApp.getUser().curStore() on every call. The per-store storeStockList
 * feeds both toProductCheck and getStockqtyTotal.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import android.text.TextUtils;

import com.belvelor.mystoreMiYa.MyApp;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class NObj_ProductApp extends DataSupport implements Serializable {
	static final long serialVersionUID = 1L;

	
	/**
	 * Both id and product_id carry LitePal's unique column constraint, so two saved rows cannot
	 * share either value.
	 */
	@Column(unique = true)
	private int id; //id=product_id
	private int uid;
	private int cid = 0;
	private int pcid = 0;
	private String cls_name = ""; //分类名称
	private String product_name = "";
	/**
	 * getCodeList splits this on commas, so a single code cannot itself contain a comma.
	 */
	private String product_code = ""; //多个商品码，中间以逗号隔开
	private String pinyin_code = "";
	private int act_enabled = 1;
	private int is_score = 1;   //默认开启计分
	/**
	 * Prices are text that callers parse; buying_price, sale_price and vip_price start null while
	 * last_buying_price starts at "0.00".
	 */
	private String buying_price;
	private String sale_price;
	private String vip_price;

	private ArrayList<NObj_ProductPic> picList=new ArrayList<NObj_ProductPic>();

	private String sup_name = "";
	@Column(unique = true)
	private int product_id;
	private int sup_id;
	private String default_pic_url = ""; 
	private String last_buying_price ="0.00"; 		
	/**
	 * storeStockList starts null; toProductCheck and getStockqtyTotal both check for null before
	 * iterating.
	 */
	private ArrayList<NObj_ProductStoreStock> storeStockList;
	
	private int operateType;
	private int sys_pid;
	private String sale_unit;
	private String complete_state;
	private int is_weigh=0;		//散称
	private int is_pool=0;		//是否分摊
	private String pool_profit; //分摊盈利
	private String quality_days;		//保质期
	private String main_code;
	private String stock_qty = "0";
	private String stay_qty = "0";
	private String check_last_time = "";
	private int has_package=0; //商品是否存在包装
	
	private String product_code_all = "";//商品串码

	/**
	 * packageList starts empty, so toProductMin4Stock builds a non-null PackgeList unless this
	 * list was set to null.
	 */
	private ArrayList<ObjBProductPackaging> packageList=new ArrayList<ObjBProductPackaging>(); //商品包装列表


	//根据产品ID获取
	public int getId() {
		// With product_id 0 and id 15 this returns 15; with product_id 42 it returns 42 whatever
		// id is.
		return getProduct_id();
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getPcid() {
		return pcid;
	}

	public void setPcid(int pcid) {
		this.pcid = pcid;
	}

	public String getCls_name() {
		return cls_name;
	}

	public void setCls_name(String cls_name) {
		this.cls_name = cls_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getPinyin_code() {
		return pinyin_code;
	}

	public void setPinyin_code(String pinyin_code) {
		this.pinyin_code = pinyin_code;
	}

	public int getAct_enabled() {
		return act_enabled;
	}

	public void setAct_enabled(int act_enabled) {
		this.act_enabled = act_enabled;
	}

	public int getIs_score() {
		return is_score;
	}

	public void setIs_score(int is_score) {
		this.is_score = is_score;
	}

	public String getBuying_price() {
		return buying_price;
	}

	public void setBuying_price(String buying_price) {
		this.buying_price = buying_price;
	}

	public String getLast_buying_price() {
		return last_buying_price;
	}

	public void setLast_buying_price(String last_buying_price) {
		this.last_buying_price = last_buying_price;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getVip_price() {
		return vip_price;
	}

	public void setVip_price(String vip_price) {
		this.vip_price = vip_price;
	}

	public int getSys_pid() {
		return sys_pid;
	}

	public void setSys_pid(int sys_pid) {
		this.sys_pid = sys_pid;
	}

	public ArrayList<NObj_ProductPic> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<NObj_ProductPic> picList) {
		this.picList = picList;
	}

	public ArrayList<NObj_ProductStoreStock> getStoreStockList() {
		return storeStockList;
	}

	public void setStoreStockList(ArrayList<NObj_ProductStoreStock> storeStockList) {
		this.storeStockList = storeStockList;
	}

	public int getSup_id() {
		return sup_id;
	}

	public void setSup_id(int sup_id) {
		this.sup_id = sup_id;
	}

	public String getSup_name() {
		return sup_name;
	}

	public void setSup_name(String sup_name) {
		this.sup_name = sup_name;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public String getSale_unit() {
		return sale_unit;
	}

	public void setSale_unit(String sale_unit) {
		this.sale_unit = sale_unit;
	}

	public String getComplete_state() {
		return complete_state;
	}

	public void setComplete_state(String complete_state) {
		this.complete_state = complete_state;
	}

	public int getIs_weigh() {
		return is_weigh;
	}

	public void setIs_weigh(int is_weigh) {
		this.is_weigh = is_weigh;
	}

	public int getIs_pool() {
		return is_pool;
	}

	public void setIs_pool(int is_pool) {
		this.is_pool = is_pool;
	}

	public String getPool_profit() {
		return pool_profit;
	}

	public void setPool_profit(String pool_profit) {
		this.pool_profit = pool_profit;
	}

	public String getQuality_days() {
		return quality_days;
	}

	public void setQuality_days(String quality_days) {
		this.quality_days = quality_days;
	}

	public String getMain_code() {
		return main_code;
	}

	public void setMain_code(String main_code) {
		this.main_code = main_code;
	}

	public String getStock_qty() {
		return stock_qty;
	}

	public void setStock_qty(String stock_qty) {
		this.stock_qty = stock_qty;
	}

	public String getStay_qty() {
		return stay_qty;
	}

	public void setStay_qty(String stay_qty) {
		this.stay_qty = stay_qty;
	}

	public String getCheck_last_time() {
		return check_last_time;
	}

	public void setCheck_last_time(String check_last_time) {
		this.check_last_time = check_last_time;
	}

	public int getHas_package() {
		return has_package;
	}

	public void setHas_package(int has_package) {
		this.has_package = has_package;
	}

	public ArrayList<ObjBProductPackaging> getPackageList() {
		return packageList;
	}

	public void setPackageList(ArrayList<ObjBProductPackaging> packageList) {
		this.packageList = packageList;
	}

	public int getProduct_id() {
		if (product_id > 0)
			return product_id;
		return id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}


	/**
	 * Starts from this product's own stock_qty, stay_qty and check_last_time, then overwrites them
	 * with the storeStockList entry whose sid matches the current store; with no match the
	 * product-level values stay. product_id is taken from the raw id field, not getId.
	 */
	public NObj_ProductCheck toProductCheck(){
		NObj_ProductCheck bean = new NObj_ProductCheck();
		bean.sid = MyApp.getUser().curStore().id;
		bean.product_code = this.product_code;
		bean.product_name = this.product_name;
		bean.product_id = this.id;
		bean.stock_qty = this.stock_qty;
		bean.stay_qty = this.stay_qty;
		bean.last_ck_time = this.check_last_time;
		if (this.storeStockList!=null&&this.storeStockList.size()>0){
			// The loop does not stop at the first match, so if several entries share the current
			// store's sid, the last one in list order wins.
			for (NObj_ProductStoreStock bean2 :this.storeStockList){
				if (bean2.sid == MyApp.getUser().curStore().id){
					bean.stock_qty = bean2.stock_qty;
					bean.stay_qty = bean2.stay_qty;
					bean.last_ck_time = bean2.check_last_time;
				}
			}
		}
		return bean;
	}

	/**
	 * Builds a stock-out line for the current store, using the last buying price as the line
	 * price; pid takes the raw id field.
	 */
	public StockOutProBean toStockOutProBean(){
		StockOutProBean bean = new StockOutProBean();
		bean.uid = this.uid;
		bean.sid = MyApp.getUser().curStore().id;
		bean.sup_id = this.sup_id;
		bean.pid = this.id;
		bean.product_name = this.product_name;
		bean.product_code = this.product_code;

		// Appending an empty string yields the same text, or the text null when the field is null.
		bean.stock_qty = stock_qty+"";
		bean.stay_qty = stay_qty+"";
		bean.price = this.last_buying_price;
		return bean;
	}

	//获得条码列表
	public ArrayList<String> getCodeList(){
		// Splits on commas without trimming, so "6901, 6902" gives "6901" and " 6902" with a
		// leading space, and a value with no comma gives a one-element list.
		ArrayList<String> list = new ArrayList<>();
		String[] str = this.product_code.split(",");
		for (int i=0;i<str.length;i++){
			list.add(str[i]);
		}
		return list;
	}

	//获得图片列表
	public ArrayList<String> getImgList(){
		// Joins each picture's pic_domain and pic_url in picList order with no separator inserted
		// between them.
		ArrayList<String> list = new ArrayList<>();
		if (this.picList!=null){
			for (NObj_ProductPic bean :this.picList){
				list.add(bean.pic_domain+bean.pic_url);
			}
		}
		return list;
	}
	/**
	 * Sums stock_qty over every store entry, reading null or empty text as 0, so entries "3", ""
	 * and "2.5" total 5.5; non-numeric text makes Double.parseDouble throw NumberFormatException.
	 */
	public double getStockqtyTotal(){
		double _qty = 0;
		if (this.storeStockList!=null){
			for (NObj_ProductStoreStock bean :this.storeStockList){
				_qty = _qty + Double.parseDouble(TextUtils.isEmpty(bean.stock_qty)?"0.0":bean.stock_qty);
			}
		}
		return _qty;
	}

	/**
	 * Two products match when this id equals the other's id or its product_id, while hashCode
	 * returns only id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		NObj_ProductApp bean = (NObj_ProductApp) o;
		return id == bean.id || id == bean.product_id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public String getDefault_pic_url() {
		return default_pic_url;
	}

	public void setDefault_pic_url(String default_pic_url) {
		this.default_pic_url = default_pic_url;
	}

	public String getProduct_code_all() {
		return product_code_all;
	}

	public void setProduct_code_all(String product_code_all) {
		this.product_code_all = product_code_all;
	}

	/**
	 * Copies catalog, price and stock text into the lightweight bean, mapping last_buying_price to
	 * stock_price and quality_days to shelf_dys, and converts each packaging through
	 * toProductPkgMin4Stock in list order.
	 */
	public NObj_ProductMin4Stock toProductMin4Stock() {


		NObj_ProductMin4Stock bean = new NObj_ProductMin4Stock();

		bean.id = this.id;

		bean.product_name = this.product_name;

		bean.product_code = this.product_code;

		bean.stock_qty = this.stock_qty;

		bean.stay_qty = this.stay_qty;

		bean.stock_price = this.last_buying_price;

		bean.sale_price = this.sale_price;

		bean.vip_price = this.vip_price;

		bean.shelf_dys = this.quality_days;

		bean.has_package = this.has_package;

		bean.product_pkg_codes = this.product_code_all;

		// An empty packageList still gives a non-null PackgeList, which toProductStockDetail then
		// expands by appending the single-unit entry.
		if (this.packageList!=null) {

			bean.PackgeList = new ArrayList<>();

			for (ObjBProductPackaging package_bean : this.packageList) {

				bean.PackgeList.add(package_bean.toProductPkgMin4Stock());

			}

		}
		return bean;
	}

}
