package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class BankPageBean extends NObj_PageB<BankBean> {
	/**
	 * Bank names in the order of rows.
	 */
	public ArrayList<String> getBankStrList() {
		ArrayList<String> list = new ArrayList<String>();
		for (BankBean bean : rows) {
			list.add(bean.bank_name);
		}
		return list;
	}
}
