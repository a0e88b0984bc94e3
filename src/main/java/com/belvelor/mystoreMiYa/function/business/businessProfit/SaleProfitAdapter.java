/*
 * Renders one sales-slip summary per row of the sales-profit list: time, member, store, slip
 * number, sale status, payable, paid, profit and payment method. Each call rebinds every field of
 * the cached holder, including the visibility of the status badge. This matters because a recycled
 * row still carries the previous item's state.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrl;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 销售利润
 * 
 */
public class SaleProfitAdapter extends BaseListAdapter<Nobj_SaleSrl> {

	public SaleProfitAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its eleven views are found only when no row is being
		// recycled; otherwise the holder attached with setTag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_profit, null);
			holder = new ViewHolder();
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.vipName = (TextView) convertView.findViewById(R.id.tv_vip_name);
			holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.orderPay = (TextView) convertView.findViewById(R.id.tv_order_pay);
			holder.orderMode = (TextView) convertView.findViewById(R.id.tv_order_mode);
			holder.orderVip = (TextView) convertView.findViewById(R.id.tv_order_vip);
			holder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.shouldPay = (TextView) convertView.findViewById(R.id.tv_should_pay);
			holder.payment = (TextView) convertView.findViewById(R.id.tv_payment);
			holder.vipPoints = (TextView) convertView.findViewById(R.id.tv_vip_points);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Nobj_SaleSrl item = getItem(position);
		holder.orderTime.setText("时间：" + item.order_time);
		// When vip_name is null or empty, the row shows nothing rather than a bare "会员：" label.
		holder.vipName.setText(TextUtils.isEmpty(item.vip_name) ? "" : "会员：" + item.vip_name);
		holder.storeName.setText("店名：" + item.store_name);
		holder.orderPay.setText("流水单号：" + item.srl);

		// The badge is hidden and orderMode is cleared before the status check. Without this, a
		// recycled row that showed "退" or "赊" would keep it for a normal or unknown sale.
		holder.status.setVisibility(View.GONE);
		// Status 1 is a normal sale, 2 a return (red "退") and 3 credit (yellow "赊"). For null or
		// any other code, orderMode is left blank.
		holder.orderMode.setText("");
		if (item.status != null) {
			if (item.status == 1) {
				holder.orderMode.setText("销售状态：正常");
			} else if (item.status == 2) {
				holder.orderMode.setText("销售状态：退货");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText("退");
				holder.status.setBackgroundResource(R.drawable.round_red_bg);

			} else if (item.status == 3) {
				holder.orderMode.setText("销售状态：赊单");
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText("赊");
				holder.status.setBackgroundResource(R.drawable.round_yellow_bg);
			}
		}
		holder.shouldPay.setText(StringUtil.formatLabel(mContext, "应付：", StringUtil.toDouble(item.payable_money) > 0 ? StringUtil.formatMoney(item.payable_money) : "￥0.00"));
		holder.orderVip.setText(StringUtil.formatLabel(mContext, "实付：", StringUtil.formatMoney(item.real_money)));
		holder.profit.setText(StringUtil.formatLabel(mContext, "利润：", StringUtil.formatMoney(item.profit_money)));
		// A payment for which StringUtil.isEmpty is true is replaced by "", so the label still
		// appears with nothing after it.
		holder.payment.setText(StringUtil.formatLabel(mContext, "支付方式：", StringUtil.isEmpty(item.payment) ? "" : item.payment));
		// The points view is hidden on every row and is never given text.
		holder.vipPoints.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView orderTime; // 下单时间
		TextView vipName; // 会员名称
		TextView storeName; // 店名
		TextView orderPay; // 流水单号
		TextView orderMode; // 销售状态
		TextView orderVip; // 实付
		TextView profit; // 利润
		TextView shouldPay; // 应付
		TextView payment; // 支付方式
		TextView vipPoints; // 会员积分
		TextView status; // 退/赊 标志
	}

}
