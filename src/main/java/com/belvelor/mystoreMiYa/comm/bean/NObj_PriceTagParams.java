/*
 * Price tag request; productIdList starts empty, so NObj_PriceTagBean items can be added at once.
 */
package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

public class NObj_PriceTagParams {
	public int sid;
	public int srlId;
	public ArrayList<NObj_PriceTagBean> productIdList = new ArrayList<NObj_PriceTagBean>();
}
