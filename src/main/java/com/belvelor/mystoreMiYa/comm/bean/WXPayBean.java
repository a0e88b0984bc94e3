/*
 * Read-only view of eight String values. Each private field has a getter and no setter, and
 * nothing inside the class assigns them. They therefore stay null unless something outside writes
 * the fields directly, for example by reflection. The timestamp is kept as a String like the rest.
 */
package com.belvelor.mystoreMiYa.comm.bean;

/**
 * WeChat pre-pay parameters for the SDK's pay request.
 */
public class WXPayBean {
	private String requestid;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public String getRequestid() {
		return requestid;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
