/*
 * Plain holder of four public string fields naming a bank code, a city code, a province code and a
 * query value, with no behaviour of its own.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class QueryBankBranchBean {

	public String bankcode;
	public String bank_city_code;
	public String bank_province_code;
	public String queryVal;
}
