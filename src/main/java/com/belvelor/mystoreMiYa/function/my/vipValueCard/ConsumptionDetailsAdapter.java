/*
 * Binds each consumption history record to a row showing time, member, store, sales order number
 * and amount. Rows are recycled through a holder kept in the view tag, and every text is refilled
 * on each bind so a reused row shows only the current record.
 */
package com.belvelor.mystoreMiYa.function.my.vipValueCard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BVipCardsHis;

/**
 * 消费适配器
 */
public class ConsumptionDetailsAdapter extends BaseListAdapter<NObj_BVipCardsHis> {

	public ConsumptionDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConsumptionViewHolder holder;
		if (convertView == null) {
			holder = new ConsumptionViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consumption_details, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.salesOrderView = (TextView) convertView.findViewById(R.id.tv_sales_order);
			holder.storeView = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.vipView = (TextView) convertView.findViewById(R.id.tv_vip_name);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_consume_money);
			convertView.setTag(holder);
		}
		else
			holder = (ConsumptionViewHolder) convertView.getTag();

		final NObj_BVipCardsHis item = getItem(position);
		// A missing text field leaves only its label visible, e.g. an empty sale_srl gives
		// "销售单号：".
		holder.timeView.setText("时间:" + (TextUtils.isEmpty(item.opt_time) ? "" : item.opt_time));
		holder.vipView.setText("会员：" + (TextUtils.isEmpty(item.vip_name) ? "" : item.vip_name));
		holder.storeView.setText("门店：" + (TextUtils.isEmpty(item.store_name) ? "" : item.store_name));
		holder.salesOrderView.setText("销售单号：" + (TextUtils.isEmpty(item.sale_srl) ? "" : item.sale_srl));
		// opt_money is concatenated without formatting and, unlike the text fields, without an
		// empty check.
		holder.moneyView.setText(" ￥" + item.opt_money);
		return convertView;
	}

	class ConsumptionViewHolder {
		TextView timeView;
		TextView salesOrderView;
		TextView storeView, vipView;
		TextView moneyView;
	}
}
