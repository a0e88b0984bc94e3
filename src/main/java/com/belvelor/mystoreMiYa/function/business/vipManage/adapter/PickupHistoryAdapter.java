/*
 * Shows pickup records for stored goods as list rows, one row per item held by the base list
 * adapter. getView inflates the row layout only when no recycled view is offered, keeps its six
 * text views in a ViewHolder stored as the view tag, and then fills product name, quantity,
 * operator, time, remark and barcode for the item at that position.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BProductStay;

/**
 * 负责展示商品取货列表  , 寄存取货
 */
public class PickupHistoryAdapter extends BaseListAdapter<NObj_BProductStay> {


    public PickupHistoryAdapter(Context context ) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in the tag, so the six findViewById lookups
        // run once per row view and not on every bind.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pickup_history_detail_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.aphli_tv_name);
            holder.num = (TextView) convertView.findViewById(R.id.aphli_tv_num);
            holder.operator = (TextView) convertView.findViewById(R.id.aphli_tv_operator);
            holder.time = (TextView) convertView.findViewById(R.id.aphli_tv_time);
            holder.remark = (TextView) convertView.findViewById(R.id.aphli_remark);
            holder.code = (TextView) convertView.findViewById(R.id.aphli_code);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text field is set again on each bind, so nothing from the item a recycled row
        // showed before can remain.
        NObj_BProductStay bProductStay =  getItem(position);

        holder.name.setText(bProductStay.product_name);
        holder.num.setText("取货数量:" + bProductStay.take_num);

        // The operator is shown as employee name and login name joined by a hyphen, for example
        // "A-a01"; Java string concatenation prints a null part as the word null.
        holder.operator.setText(bProductStay.emp_name+"-"+bProductStay.login_name);
        holder.time.setText("取货时间:" + bProductStay.order_time);

        // An empty or null remark or barcode leaves only the label, such as "备注:", instead of
        // printing null after it.
        holder.remark.setText("备注:" + (TextUtils.isEmpty(bProductStay.remark) ? "" : bProductStay.remark));
        holder.code.setText("条码:" + (TextUtils.isEmpty(bProductStay.product_code) ? "" : bProductStay.product_code));
        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public TextView num;
        public TextView operator;
        public TextView time;
        public TextView remark;
        public TextView code;
    }
}
