/*
 * Builds one row per NObj_Store that shows its store_name, reusing recycled row views.
 */
package com.belvelor.mystoreMiYa.comm.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;

/**
 * 门店切换弹框的列表，每行只显示店名。行的顺序就是 getStoreList() 的顺序，
 * ShopListDialog 按行号设置当前门店。
 */
public class ShopListAdapter extends BaseListAdapter<NObj_Store> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_list, null);
			nameView = (TextView) convertView.findViewById(R.id.tv_store_name);
			// The TextView is kept as the row's tag so reuse needs no fresh lookup.
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		// Row position equals the item's index in the adapter's list, which is what a
		// position-based selection relies on.
		nameView.setText(getItem(position).store_name);
		return convertView;
	}
}
