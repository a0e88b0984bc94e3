/*
 * Renders each online order held by the base adapter as one list row showing time, status, member
 * name, phone, payable total and address. getView inflates the row layout only when no recycled
 * view is given and keeps its six text views in a ViewHolder stored as the view's tag. Later calls
 * read the holder back from the tag and only rebind the text.
 */
package com.belvelor.mystoreMiYa.function.business.orderOnline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_OnlineOrderSrl;

/**
 * 在线订单列表适配器
 */
public class OrderOnlineAdapter extends BaseListAdapter<NObj_OnlineOrderSrl> {

    public OrderOnlineAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the row root's layout params from the XML are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_online_list, null);

            holder.orderTime = (TextView) convertView.findViewById(R.id.iool_order_time);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.iool_order_status);
            holder.vipName = (TextView) convertView.findViewById(R.id.iool_vip);
            holder.vipPhone = (TextView) convertView.findViewById(R.id.iool_vip_phone);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.iool_total_money);
            holder.address = (TextView) convertView.findViewById(R.id.iool_order_addr);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NObj_OnlineOrderSrl item = getItem(position);
        holder.orderTime.setText("时间：" + item.order_time);
        // Any code other than -2, -1, 1, 2, 3 or 4 (0, for example) leaves the status empty, so
        // the row shows only the label.
        String status = "";
        if (item.order_status == -2) {
            status = "已退货";
        } else if (item.order_status == -1) {
            status = "退单中";
        } else if (item.order_status == 1) {
            status = "待发货";
        } else if (item.order_status == 2) {
            status = "已发货|未收货";
        } else if (item.order_status == 3) {
            status = "已发货";
        } else if (item.order_status == 4) {
            status = "已完成";
        }
        // The status and the payable total go through StringUtil.formatLabel with the label and
        // value; the other fields are plain concatenation.
        holder.orderStatus.setText(StringUtil.formatLabel(mContext, "状态：", status));

        holder.vipName.setText("会员：" + item.realname);
        holder.vipPhone.setText("电话：" + item.mobile);
        holder.totalMoney.setText(StringUtil.formatLabel(mContext, "总价：", item.payable_money));
        holder.address.setText("地址：" + item.address);

        return convertView;
    }

    private class ViewHolder {
        /**
         * The fields are filled once when a row view is inflated and reused for every later bind
         * of that view.
         */
        TextView orderTime, orderStatus, vipName, vipPhone, totalMoney,address;
    }

}
