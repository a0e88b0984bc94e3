/*
 * Renders a product's restocking history from NObj_ProductStockDetail items: date, supplier,
 * store, purchase price, quantity and subtotal for each delivery. The quantity and subtotal are
 * computed here from string fields through StringUtil.parseDouble rather than read ready-made.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.util.StringUtil;

/**
 * @title 商品进货历史列表
 */
public class StockHistoryAdapter extends BaseListAdapter<NObj_ProductStockDetail> {

	public StockHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockHistoryViewHolder holder;
		if (convertView == null) {
			holder = new StockHistoryViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_product_stock_history, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_stock_time);
			holder.supplierView = (TextView) convertView.findViewById(R.id.tv_supplier);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_stock_price);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_stock_num);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_real_money);
			holder.storeNameView = (TextView) convertView.findViewById(R.id.tv_store_name);
			convertView.setTag(holder);
		} else {
			holder = (StockHistoryViewHolder) convertView.getTag();
		}
		
		NObj_ProductStockDetail item = getItem(position);
		
		holder.timeView.setText("进货时间：" + item.add_date);
		holder.supplierView.setText("供货商：" + item.sup_name);
		// An empty or null store name becomes an empty string, so the row shows just the label
		// instead of the text null.
		holder.storeNameView.setText("门店：" + (TextUtils.isEmpty(item.store_name) ? "" : item.store_name));
		holder.priceView.setText(StringUtil.formatLabelValue(mContext, "进价：", StringUtil.formatMoney(item.stock_price)));
		//数量
		double totalNum = StringUtil.parseDouble(item.stock_num) + StringUtil.parseDouble(item.giveaway_num);
		// The quantity adds free items to purchased ones and is printed through double-to-string
		// conversion: stock 4 and giveaway 1 show 5.0.
		holder.numView.setText(StringUtil.formatLabelValue(mContext, "数量：", totalNum + ""));
		// The subtotal multiplies the price by the purchased quantity only, leaving out giveaway
		// items: price 2.5, stock 4 and giveaway 1 give 10.0 before formatDouble.
		holder.moneyView.setText(StringUtil.formatLabelValue(mContext, "小计：", StringUtil.formatDouble(StringUtil.parseDouble(item.stock_price) * StringUtil.parseDouble(item.stock_num))));

		return convertView;
	}

	private class StockHistoryViewHolder {
		TextView timeView;
		TextView supplierView;
		TextView priceView;
		TextView numView;
		TextView moneyView;
		TextView storeNameView;
	}
	
}
