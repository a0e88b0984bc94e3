package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class BankBranchPageBean extends NObj_PageB<BankBranchBean> {
	/**
	 * Branch names in the order of rows.
	 */
	public ArrayList<String> getBankStrList() {
		ArrayList<String> list = new ArrayList<String>();
		for (BankBranchBean bean : rows) {
			list.add(bean.bankname);
		}
		return list;
	}
}
