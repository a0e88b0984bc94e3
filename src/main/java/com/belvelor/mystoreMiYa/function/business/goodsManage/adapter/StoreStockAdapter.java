/*
 * Lists a product's stock and sale price for each store from NObj_ProductStoreStock items, one row
 * per store with its name, stock quantity and sale price. Stock and price are handed to
 * StringUtil.formatLabelValue as they are, without money formatting, unlike the goods list.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStoreStock;
import com.belvelor.util.StringUtil;

/**
 * @title 门店库存
 */
public class StoreStockAdapter extends BaseListAdapter<NObj_ProductStoreStock> {

	public StoreStockAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreStockViewHolder holder;
		if (convertView == null) {
			holder = new StoreStockViewHolder();
			// Inflated through the base adapter's mInflater. The holder kept as the tag spares the
			// three lookups when rows are recycled.
			convertView = mInflater.inflate(R.layout.item_product_stock_num, null);
			holder.storeNameView = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.stockNumView = (TextView) convertView.findViewById(R.id.tv_stock_num);
			holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
			convertView.setTag(holder);
		} else {
			holder = (StoreStockViewHolder) convertView.getTag();
		}
		// getItem is called once per field on every bind. The store name is shown without a label.
		holder.storeNameView.setText(getItem(position).store_name);
		holder.stockNumView.setText(StringUtil.formatLabelValue(mContext, "库存：", getItem(position).stock_qty));
		holder.salePriceView.setText(StringUtil.formatLabelValue(mContext, "售价：", getItem(position).sale_price));

		return convertView;
	}

	private class StoreStockViewHolder {
		TextView storeNameView;
		TextView stockNumView;
		TextView salePriceView;
	}

}
