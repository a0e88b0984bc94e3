/*
 * Binds each deposit record (NObj_BProductStay) to a list row, inflating a row only when no
 * recycled one is given and otherwise reusing the view holder kept in its tag. Missing text
 * becomes a blank after its label, and quantities that parse to zero or less are shown as "0".
 */
package com.belvelor.mystoreMiYa.function.business.depositManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BProductStay;

/**
 * Description: 寄存记录列表
 */
public class KeepGoodsAdapter extends BaseListAdapter<NObj_BProductStay> {

    public KeepGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        KeepGoodsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_keep_goods, null);
            holder = new KeepGoodsViewHolder();
            holder.phone = (TextView) convertView.findViewById(R.id.vip_phone);
            holder.vipName = (TextView) convertView.findViewById(R.id.tv_vip_name);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.currentStock = (TextView) convertView.findViewById(R.id.tv_current_stock);
            holder.getAllStock = (TextView) convertView.findViewById(R.id.tv_get_all_stock);
            holder.getDate = (TextView) convertView.findViewById(R.id.tv_get_date);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            holder = (KeepGoodsViewHolder) convertView.getTag();
        }
        NObj_BProductStay bean = getItem(pos);

        holder.phone.setText(TextUtils.isEmpty(bean.vip_phone) ? "" : bean.vip_phone);
        holder.vipName.setText("会员：" + (TextUtils.isEmpty(bean.vip_name) ? "" : bean.vip_name));
        holder.productName.setText("品名：" + (TextUtils.isEmpty(bean.product_name) ? "" : bean.product_name));
        holder.storeName.setText("门店：" + (TextUtils.isEmpty(bean.store_name) ? "" : bean.store_name));
        // A quantity like "3" is shown as is, while "0" or "-1" shows "0"; the raw string is
        // displayed, not the parsed number.
        holder.currentStock.setText("剩余存货量：" + (StringUtil.parseDouble(bean.surplus_num) <= 0 ? "0" : bean.surplus_num));
        holder.getAllStock.setText("已取数量：" + (StringUtil.parseDouble(bean.take_num) <= 0 ? "0" : bean.take_num));
        holder.getDate.setText("寄存时间：" + (TextUtils.isEmpty(bean.order_time) ? "" : bean.order_time));
        // The null check comes before trim so a missing remark does not throw; a remark of only
        // spaces shows as blank, and any other remark is shown trimmed.
        holder.remark.setText("备注：" + (bean.remark == null || TextUtils.isEmpty(bean.remark.trim()) ? "" : bean.remark.trim()));
        return convertView;
    }

    /**
     * Caches the row's text views so rebinding a recycled row skips the lookups.
     */
    static class KeepGoodsViewHolder {
        TextView phone;
        TextView vipName;
        TextView productName;
        TextView storeName;
        TextView currentStock;
        TextView getAllStock;//取货数量
        TextView getDate;
        TextView remark;
    }

}
