package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

/**
 * Provinces or the cities of one province; each list keeps the order of rows.
 */
public class ProvincePageBean extends NObj_PageB<ProvinceBean> {
	public ArrayList<String> getProvinceStrList() {
		ArrayList<String> list = new ArrayList<String>();
		for (ProvinceBean bean : rows) {
			list.add(bean.province_name);
		}
		return list;
	}

	public ArrayList<String> getCityStrList() {
		ArrayList<String> list = new ArrayList<String>();
		for (ProvinceBean bean : rows) {
			list.add(bean.city_name);
		}
		return list;
	}
}
