/*
 * Fills each store ranking row with store name, turnover, profit and order count. The layout is
 * inflated once per new row, and the holder stored in the row's tag is reused after that.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreSaleSortSrl;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 门店销售排行
 * 
 */
public class StoreSaleSortAdapter extends BaseListAdapter<NObj_StoreSaleSortSrl> {

	public StoreSaleSortAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Five views are found on inflation, including tv_sale_sort; recycled rows skip this and
		// read the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_sale_sort, null);
			holder = new ViewHolder();
			holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.saleSort = (TextView) convertView.findViewById(R.id.tv_sale_sort);
			holder.saleMoney = (TextView) convertView.findViewById(R.id.tv_sale_money);
			holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NObj_StoreSaleSortSrl item = getItem(position);
		holder.storeName.setText("门店：" + item.store_name);
		// Amounts and counts go to formatLabel exactly as they come from the bean, without
		// formatMoney, unlike the sale-slip adapters.
		holder.saleMoney.setText(StringUtil.formatLabel(mContext, "营业额：", item.real_money));
		holder.profit.setText(StringUtil.formatLabel(mContext, "利润：", item.profit_money));
		holder.orderNum.setText(StringUtil.formatLabel(mContext, "单数：", item.order_num));

		return convertView;
	}

	/**
	 * A plain field holder, so each recycled row keeps direct references to its text views.
	 */
	private class ViewHolder {
		TextView storeName; // 门店名称
		TextView saleSort; // 排名
		TextView saleMoney; // 营业额
		TextView profit; // 利润
		TextView orderNum; // 单数
	}

}
