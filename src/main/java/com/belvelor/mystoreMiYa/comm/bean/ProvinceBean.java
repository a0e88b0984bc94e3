/*
 * Code and name strings for a province and for a city, in four public fields.
 */
package com.belvelor.mystoreMiYa.comm.bean;

public class ProvinceBean {
	public String province_code;
	public String province_name;
	public String city_code;
	public String city_name;
}
