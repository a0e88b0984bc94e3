/*
 * Renders a product's sales history from Nobj_SaleSrlDetail items, one row per sale line. Each row
 * shows the order time, serial number, unit price, quantity, discount rate and subtotal. Time and
 * serial number are shown raw. The numeric fields go through StringUtil's money, number and
 * discount formatters before formatLabelValue joins them to their labels. Rows are recycled
 * through a holder stored as the tag.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrlDetail;
import com.belvelor.util.StringUtil;

/**
 * @title 商品销售历史列表
 */
public class SaleHistoryAdapter extends BaseListAdapter<Nobj_SaleSrlDetail> {

	public SaleHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleHistoryViewHolder holder;
		if (convertView == null) {
			holder = new SaleHistoryViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_product_sale_history, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.srlView = (TextView) convertView.findViewById(R.id.tv_order_srl);
			holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_order_sale_price);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_sale_num);
			holder.discountView = (TextView) convertView.findViewById(R.id.tv_order_discount_rate);
			holder.realMoneyView = (TextView) convertView.findViewById(R.id.tv_real_money);
			convertView.setTag(holder);
		} else {
			holder = (SaleHistoryViewHolder) convertView.getTag();
		}
		
		Nobj_SaleSrlDetail item = getItem(position);
		
		// Time and serial number are concatenated directly, so a null value shows as the text
		// null.
		holder.timeView.setText("销售时间：" + item.order_time);
		holder.srlView.setText("流水号：" + item.srl);
		// Unit price and subtotal both use formatMoney. Quantity uses formatNum instead, so the
		// formatters differ per field.
		holder.salePriceView.setText(StringUtil.formatLabelValue(mContext, "单价：", StringUtil.formatMoney(item.sale_price)));
		holder.numView.setText(StringUtil.formatLabelValue(mContext, "数量：", StringUtil.formatNum(item.sale_num)));
		holder.discountView.setText(StringUtil.formatLabelValue(mContext, "折扣：", StringUtil.formatDiscount(item.discount_rate)));
		// The subtotal is read from real_money rather than computed from price, quantity and
		// discount, so it shows whatever amount the record holds.
		holder.realMoneyView.setText(StringUtil.formatLabelValue(mContext, "小计：", StringUtil.formatMoney(item.real_money)));

		return convertView;
	}

	private class SaleHistoryViewHolder {
		TextView timeView;
		TextView srlView;
		TextView salePriceView;
		TextView numView;
		TextView discountView;
		TextView realMoneyView;
	}
	
}
