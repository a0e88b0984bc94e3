package com.belvelor.mystoreMiYa.comm.bean;

import java.util.ArrayList;

/**
 * Page of an answer: the items are in rows, total counts all pages.
 */
public class NObj_PageB<T> {
	public int total;
	public int pageNo;
	public int pageSize;
	/**
	 * Callers read rows straight away, so it starts as an empty list.
	 */
	public ArrayList<T> rows = new ArrayList<T>();
}
