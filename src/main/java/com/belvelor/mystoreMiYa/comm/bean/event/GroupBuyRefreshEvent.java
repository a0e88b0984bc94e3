/*
 * Event object with a quantity map and refresh and finish flags, each reached through a getter and
 * setter pair. The map is stored and returned by reference, so changes made through getBuyNumMap
 * are seen by every holder of the event.
 */
package com.belvelor.mystoreMiYa.comm.bean.event;

import java.util.HashMap;

@SuppressWarnings("unused")
public class GroupBuyRefreshEvent {

	// 购买规格数量
	private HashMap<Integer, Integer> buyNumMap;

	// 是否刷新
	private boolean isRefresh;
	private boolean isFinish;

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}


	/**
	 * Returns null until setBuyNumMap is called.
	 */
	public HashMap<Integer, Integer> getBuyNumMap() {
		return buyNumMap;
	}

	public void setBuyNumMap(HashMap<Integer, Integer> buyNumMap) {
		this.buyNumMap = buyNumMap;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setIsFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
}
