/*
 * Paged query parameters for online orders. They filter by merchant, store, status, payment type,
 * payment order numbers and a begin/end time. Numeric filters default to 0 and text filters to the
 * empty string.
 */
package com.belvelor.mystoreMiYa.comm.params;

public class Obj_BOnlineOrderParam extends CommPageParams {

    /**
     * 商家Id
     */
	public int sid = 0;
    /**
     * 门店Id
     */
	public int srlId = 0;
    /**
     * 订单状态
     */
	public int status = 0;
    /**
     * 支付方式
     */
	public int payType = 0;
	/**
	 * 支付宝订单号
	 */
	public String AlipayNo = "";
	/**
	 * 微信订单号
	 */
	public String TenpayNo = "";
	/**
	 * 支付方式下订单号
	 */
	public String PayDetail = "";
	
	/**
	 * 开始时间
	 */
	public String BeginTime = "";

	/**
	 * 结束时间
	 */
	public String EndTime = "";
}
