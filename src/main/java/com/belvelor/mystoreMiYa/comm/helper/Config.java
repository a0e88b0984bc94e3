/*
 * Holds app-wide constants: cache and preference key names, a broadcast action, a temporary image
 * file name, and request codes for startActivityForResult.
 */
package com.belvelor.mystoreMiYa.comm.helper;

public class Config {
	public final static String USER = "user";
	public final static String SESSION_ID = "session_id";
	public final static String USER_ID = "user_id";
	public final static String WARNINGTIPS = "warningtips";

	public final static String UpdateUser = "com.belvelor.mystore.action.updateUser";

	public final static String FILE_NAME_TEMP_IMAGE = "temp_image.jpg";

	/**
	 * Keys such as OBJECT_CHECK_LIST end in an underscore because callers append an id to them;
	 * CheckHelper appends the current store id.
	 */
	public final static String OBJECT_STOCK_LIST = "NObj_ProductStockDetailList_";
	public final static String OBJECT_STOCKOUT = "StockOutBean";
	public final static String OBJECT_CHECK_LIST = "Obj_ProductCheckList_";
	public final static String OBJECT_VIP_LIST_CACHE = "Obj_VipList_Cache";
	public final static String VIP_CACHE_DATE = "Vip_Cache_Date_";
	
	/**
	 * Request codes must differ from one another so that onActivityResult can tell which screen
	 * returned. MainAct relies on REQUEST_CODE_REFRESH.
	 */
	public final static int REQUEST_CODE_REFRESH = 256;
	public final static int REQUEST_CODE_DATE = 257;
	public final static int REQUEST_CODE_SUPPLIER = 258;
	public final static int REQUEST_CODE_STOCK_IMPORT_FILTER = 259;
	public final static int REQUEST_CODE_PRODUCT_SCAN = 260;
	public final static int REQUEST_CODE_PRODUCT_SEARCH = 261;
	public final static int REQUEST_CODE_PRODUCT_CATEGORY = 262;
	public final static int REQUEST_CODE_VIP_EDIT = 263;
	public final static int REQUEST_CODE_CHECK_STOCK_SCAN = 272;
	public final static int REQUEST_CODE_ADD_NEW_GOODS = 273;
	public final static int REQUEST_CODE_CHECK_STOCK_SCAN_GUN = 274;
	public final static int REQUEST_CODE_PRICE_TAG_SCAN = 275;
	public final static int REQUEST_CODE_PRICE_TAG_SCAN_GUN = 276;

	public final static String SEID = "seid";
	public final static String UID = "uid";
	public final static String THUID = "thuid";
	public final static String TH_TYPE = "th_type";
	public final static String TOKEN = "token";
}
