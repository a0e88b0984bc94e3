/*
 * Fills the row view for one line of a sale slip: product name, unit price, quantity, receivable
 * amount, discount and profit. Like the other adapters here, it inflates each new row once and
 * keeps the holder in the tag. Unlike some of them, it runs every numeric value through a
 * StringUtil formatter before labelling it.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrlDetail;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 流水单
 * 
 */
public class SaleDetailAdapter extends BaseListAdapter<Nobj_SaleSrlDetail> {

	public SaleDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the six lookups happen only for a fresh row. A recycled convertView
		// already carries its ViewHolder as the tag, so the cast below relies on every row having
		// been built by this branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_detail, null);
			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.tv_pro_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.quantity = (TextView) convertView.findViewById(R.id.tv_qty);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_totalprice);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Nobj_SaleSrlDetail item = getItem(position);
		holder.productName.setText("品名：" + item.product_name);
		// Money fields go through formatMoney, quantity through formatNumber and discount_rate
		// through formatDiscount, so no raw bean value reaches the screen.
		holder.profit.setText(StringUtil.formatLabel(mContext, "利润：", StringUtil.formatMoney(item.profit_money)));
		holder.price.setText(StringUtil.formatLabel(mContext, "单价：", StringUtil.formatMoney(item.sale_price)));
		holder.quantity.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatNumber(item.sale_num)));
		holder.totalPrice.setText(StringUtil.formatLabel(mContext, "应收：", StringUtil.formatMoney(item.real_money)));
		holder.discount.setText(StringUtil.formatLabel(mContext, "折扣：", StringUtil.formatDiscount(item.discount_rate)));
		return convertView;
	}

	private class ViewHolder {
		TextView productName; // 品名
		TextView price; // 单价
		TextView quantity; // 数量
		TextView totalPrice; // 应收
		TextView discount; // 折扣
		TextView profit; // 利润
	}

}
