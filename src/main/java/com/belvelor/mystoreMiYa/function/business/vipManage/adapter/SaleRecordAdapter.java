/*
 * Shows sales flow records as list rows, each with time, member, store, serial number, sale
 * status, payable, paid, profit, payment method and points. getView inflates a row only when no
 * recycled view is offered and reuses it through a ViewHolder stored in the view tag. Money and
 * labels are formatted through StringUtil helpers, with the adapter's context passed in.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrl;

/**
 * 利润流水adapter
 */
public class SaleRecordAdapter extends BaseListAdapter<Nobj_SaleSrl> {

    public SaleRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; otherwise the holder saved in
        // the tag is reused, which avoids looking up all ten views again.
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
            holder.shouldPay = (TextView)convertView.findViewById(R.id.tv_should_pay);
            holder.payment = (TextView)convertView.findViewById(R.id.tv_payment);
            holder.vipPoints = (TextView)convertView.findViewById(R.id.tv_vip_points);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Nobj_SaleSrl item = getItem(position);
        holder.orderTime.setText("时间：" + item.order_time);
        // When vip_name is empty the whole member line is blank, label included, while the store
        // name line always keeps its label.
        holder.vipName.setText(TextUtils.isEmpty(item.vip_name) ? "" : ("会员：" + item.vip_name));
        holder.storeName.setText("店名：" + item.store_name);
        holder.orderPay.setText("流水单号：" + item.srl);
        //销售状态,1=正常，2=退货，3=赊单
        holder.orderMode.setText("");
        if (item.status != null) {
            if (item.status == 1) {
                holder.orderMode.setText("销售状态：正常");
            }
            if (item.status == 2) {
                holder.orderMode.setText("销售状态：退货");
            }
            if (item.status == 3) {
                holder.orderMode.setText("销售状态：赊单");
            }
        }
        holder.shouldPay.setText(StringUtil.formatLabel(mContext,"应付：", (StringUtil.toDouble(item.payable_money) > 0 ? StringUtil.formatMoney(item.payable_money) : "￥0.00")));
        holder.orderVip.setText(StringUtil.formatLabel(mContext,"实付：",StringUtil.formatMoney(item.real_money)));
        holder.profit.setText(StringUtil.formatLabel(mContext,"利润：",StringUtil.formatMoney(item.profit_money)));
        holder.payment.setText(StringUtil.formatLabel(mContext,"支付方式：", StringUtil.isEmpty(item.payment) ? "" : item.payment));
        // Points are shown as the score, two spaces, then the score type in brackets, for example
        // score 12 with type X gives "12  (X)".
        holder.vipPoints.setText(StringUtil.formatLabel(mContext,"本单积分：",item.vip_score+"  ("+item.vip_score_type+")"));
        return convertView;
    }

    private class ViewHolder {
        TextView orderTime;//下单时间
        TextView vipName;//会员名称
        TextView storeName;//店铺名称
        TextView orderPay;//订单流水号
        TextView orderMode;//订单状态
        TextView orderVip;//实付金额
        TextView profit;//利润
        TextView shouldPay;//应付金额
        TextView payment;//支付方式
        TextView vipPoints;//积分
    }
}
