/*
 * Supplies one list row per BankBean, showing its bank_name and reusing a recycled row when one is
 * passed in. The items and getItem come from BaseListAdapter.
 */
package com.belvelor.mystoreMiYa.comm.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BankBean;

/**
 * 银行列表，每行一个银行名称
 */
public class BankListAdapter extends BaseListAdapter<BankBean> {

	public BankListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bank_list, null);
			nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
			// Keeping the TextView as the tag lets a recycled row skip findViewById.
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		nameView.setText(getItem(position).bank_name);
		return convertView;
	}
}
