/*
 * Renders each credit-sale record (Nobj_SaleSrl) as a list row, reusing inflated rows through a
 * view holder kept in the row's tag. Rows with status 1 show only the amount payable, while any
 * other status shows the payment method, the amount actually paid and the profit. Empty text
 * fields become blank strings and non-positive amounts are shown as ￥0, so rows never display
 * null.
 */
package com.belvelor.mystoreMiYa.function.business.creditManage;

import android.content.Context;
import android.text.Html;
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
 * Description: 赊账管理
 */
public class CreditManageAdapter extends BaseListAdapter<Nobj_SaleSrl> {

    public CreditManageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        CreditViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag set below, so the tag and the holder type must stay paired.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.credit_manage_list_item, null);
            holder = new CreditViewHolder();
            holder.phone = (TextView) convertView.findViewById(R.id.vip_phone);
            holder.vipName = (TextView) convertView.findViewById(R.id.tv_vip_name);
            holder.creditDate = (TextView) convertView.findViewById(R.id.tv_credit_date);
            holder.orderNo = (TextView) convertView.findViewById(R.id.tv_credit_order_no);
            holder.pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.profits = (TextView) convertView.findViewById(R.id.tv_profits);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.payment = (TextView) convertView.findViewById(R.id.tv_payment);
            convertView.setTag(holder);
        } else {
            holder = (CreditViewHolder) convertView.getTag();
        }
        Nobj_SaleSrl bean = getItem(pos);

        holder.phone.setText(TextUtils.isEmpty(bean.vip_phone) ? "" : bean.vip_phone);
        holder.vipName.setText("会员：" + (TextUtils.isEmpty(bean.vip_name) ? "" : bean.vip_name));
        holder.creditDate.setText("赊账时间：" + (TextUtils.isEmpty(bean.order_time) ? "" : bean.order_time));
        holder.orderNo.setText("流水单号：" + (TextUtils.isEmpty(bean.srl) ? "" : bean.srl));
        // Because rows are recycled, both branches set the visibility of payment and profits
        // explicitly, or a row reused from the other status would keep the wrong views. Example: a
        // status-1 row hides profits, and when it is reused for a status-2 record the else branch
        // shows it again.
        if (bean.status == 1) {
            holder.payment.setVisibility(View.GONE);
            // The check_total_num resource is filled with a label and an amount and parsed as
            // HTML; an amount like "0" or "-5" parses to a value at most zero and is shown as ￥0,
            // while "12.5" is shown as ￥12.5 unchanged.
            holder.pay.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "应付：", StringUtil.parseDouble(bean.payrel_money) <= 0 ? "￥0" : "￥" + bean.payrel_money)));
            holder.profits.setVisibility(View.GONE);
        } else {
            holder.payment.setVisibility(View.VISIBLE);
            holder.payment.setText("支付方式：" + (TextUtils.isEmpty(bean.payment) ? "" : bean.payment));
            holder.pay.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "实付：", StringUtil.parseDouble(bean.real_money) <= 0 ? "￥0" : "￥" + bean.real_money)));
            holder.profits.setVisibility(View.VISIBLE);
            holder.profits.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "利润：", StringUtil.parseDouble(bean.profit_money) <= 0 ? "￥0" : "￥" + bean.profit_money)));
        }
        holder.storeName.setText("门店：" + (TextUtils.isEmpty(bean.store_name) ? "" : bean.store_name));
        return convertView;
    }

    /**
     * Holds the row's text views so getView does not look them up again on each bind.
     */
    static class CreditViewHolder {
        TextView phone;
        TextView vipName;
        TextView creditDate;
        TextView orderNo;
        TextView pay;
        TextView profits;
        TextView storeName;
        TextView payment;//付款方式
    }

}
