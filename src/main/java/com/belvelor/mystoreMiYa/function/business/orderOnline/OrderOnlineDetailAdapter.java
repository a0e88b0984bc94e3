/*
 * Binds each product line of an online order into a row showing name, unit price, quantity and
 * subtotal. Row views are reused through an OrderDetailViewHolder kept in the view's tag. Unlike
 * StockInAdapter, the price, quantity and subtotal fields go to formatWithLabel directly, with no
 * number or money formatting step first.
 */
package com.belvelor.mystoreMiYa.function.business.orderOnline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_OnlineOrderDetail;

public class OrderOnlineDetailAdapter extends BaseListAdapter<NObj_OnlineOrderDetail> {

    public OrderOnlineDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        OrderDetailViewHolder holder;
        // The layout is inflated and its TextViews looked up only when there is no recycled view
        // to reuse.
        if (v == null) {
            holder = new OrderDetailViewHolder();

            // Inflates through LayoutInflater.from(mContext) rather than the base class's
            // mInflater.
            v = LayoutInflater.from(mContext).inflate(R.layout.item_order_online_detail_list, null);
            holder.nameView = (TextView) v.findViewById(R.id.ioodl_goods_name);
            holder.priceView = (TextView) v.findViewById(R.id.ioodl_goods_unit_price);
            holder.numView = (TextView) v.findViewById(R.id.ioodl_goods_num);
            holder.totalView = (TextView) v.findViewById(R.id.ioodl_total_money);

            v.setTag(holder);
        } else {
            holder = (OrderDetailViewHolder) v.getTag();
        }

        NObj_OnlineOrderDetail detailObj = getItem(position);

        holder.nameView.setText("名称：" + detailObj.product_name);
        holder.priceView.setText(StringUtil.formatWithLabel(mContext, "售价：", detailObj.sale_price));
        holder.numView.setText(StringUtil.formatWithLabel(mContext, "数量：", detailObj.sale_num));
        holder.totalView.setText(StringUtil.formatWithLabel(mContext, "小计：", detailObj.real_money));

        return v;
    }

    /**
     * Caches one row's four TextViews between getView calls for the same view.
     */
    private class OrderDetailViewHolder {
        TextView nameView;
        TextView priceView;
        TextView numView;
        TextView totalView;
    }
}
