/*
 * Renders the stock-transfer history list from ProductAdjustBean items, one row per transfer. Each
 * row shows the time, the person who made the transfer, the source and destination stores and the
 * quantity moved. Rows are recycled through a holder stored as the tag, and every field is
 * rewritten on each bind.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.ProductAdjustBean;

/**
 * @title 商品调货列表
 */
public class ProductAdjustAdapter extends BaseListAdapter<ProductAdjustBean> {

	public ProductAdjustAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdjustViewHolder holder;
		if (convertView == null) {
			holder = new AdjustViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_product_adjust, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.storeOutView = (TextView) convertView.findViewById(R.id.tv_storeout);
			holder.storeInView = (TextView) convertView.findViewById(R.id.tv_storein);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (AdjustViewHolder) convertView.getTag();
		}
		
		ProductAdjustBean item = getItem(position);
		
		// Each field is the label plus the bean value joined by string concatenation, so a null
		// value shows as the text null.
		holder.timeView.setText("时间: " + item.create_date);
		holder.nameView.setText("调货人: " + item.transfer_name);
		holder.storeOutView.setText("出货门店: " + item.from_store_name);
		holder.storeInView.setText("入货门店: " + item.to_store_name);
		// The quantity is shown as stored in stock_qty, with no number formatting.
		holder.numView.setText("调货数量: " + item.stock_qty);

		return convertView;
	}

	private class AdjustViewHolder {
		TextView nameView;
		TextView timeView;
		TextView storeOutView;
		TextView storeInView;
		TextView numView;
	}
	
}
