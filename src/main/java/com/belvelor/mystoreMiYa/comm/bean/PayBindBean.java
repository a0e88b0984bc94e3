/*
 * Pairs one AccountBean with a list of BankBindCardBean; the list starts empty rather than null.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class PayBindBean {
	public AccountBean bAccountInfo;
	public ArrayList<BankBindCardBean> bindBankList = new ArrayList<BankBindCardBean>();
}
