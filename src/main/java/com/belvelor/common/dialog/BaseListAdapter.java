/*
 * List adapter base that keeps its rows in mBeanList. getCount and getItem read that list, and
 * getItemId is just the position. Every change method ends with notifyDataSetChanged so the list
 * view redraws. setData replaces the list with a fresh copy, so later changes to the caller's list
 * do not show. getData and getBeanList return the live list itself.
 */
package com.belvelor.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据在 mBeanList 里，子类只写 getView。
 * setData 换掉全部数据（复制一份），addData 加在后面，都会刷新列表。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context			mContext;
	protected LayoutInflater	mInflater;
	protected ArrayList<T>		mBeanList	= new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mBeanList.size();
	}

	@Override
	public T getItem(int position) {
		return mBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<T> list) {
		setData((List<T>) list);
	}

	public void setData(List<T> list) {
		mBeanList = new ArrayList<T>();
		if (list != null) {
			mBeanList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addData(ArrayList<T> list) {
		if (list != null) {
			mBeanList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addData(T bean) {
		mBeanList.add(bean);
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		mBeanList.remove(position);
		notifyDataSetChanged();
	}

	public void clearData() {
		mBeanList.clear();
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mBeanList;
	}

	public ArrayList<T> getBeanList() {
		return mBeanList;
	}
}
