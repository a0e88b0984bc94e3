/*
 * Binds each stock-in record to one row of item_stockin_list, showing its time, status, serial,
 * store, supplier, quantity and total paid. Row views are reused: the first call for a view
 * inflates it and caches its TextViews in a StockInViewHolder kept in the view's tag, and later
 * calls only fill in the texts.
 */
package com.belvelor.mystoreMiYa.function.business.goodsWarehousing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;

public class StockInAdapter extends BaseListAdapter<NObj_ProductStockSrl> {

    public StockInAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        StockInViewHolder holder;
        // A null view means there is no recycled row, so the layout is inflated and looked up
        // once. Otherwise the holder is read back from the tag.
        if (v == null) {
            holder = new StockInViewHolder();
            v = mInflater.inflate(R.layout.item_stockin_list, null);

            holder.timeView = (TextView) v.findViewById(R.id.tv_stockin_time);
            holder.statusView = (TextView) v.findViewById(R.id.tv_stockin_status);
            holder.srlView = (TextView) v.findViewById(R.id.tv_stockin_srl);
            holder.storeView = (TextView) v.findViewById(R.id.tv_stockin_store);
            holder.supplierView = (TextView) v.findViewById(R.id.tv_stockin_supplier);
            holder.numView = (TextView) v.findViewById(R.id.tv_stockin_num);
            holder.moneyView = (TextView) v.findViewById(R.id.tv_stockin_money);

            // The tag is where the holder is read back when this view is passed in again.
            v.setTag(holder);
        } else {
            holder = (StockInViewHolder) v.getTag();
        }

        NObj_ProductStockSrl srlObj = getItem(position);

        holder.timeView.setText("时间：" + srlObj.order_time);
        holder.statusView.setText(srlObj.statusStr);
        // Status 1 is grey, status 2 is orange and any other status keeps the layout's colour;
        // the status text always comes from statusStr.
        if (srlObj.status == 1) {
            holder.statusView.setTextColor(mContext.getResources().getColor(R.color.text_color_grey));
        } else if (srlObj.status == 2) {
            holder.statusView.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        } else {
            // Reused rows keep whatever colour the previous item set, so this branch has to set a
            // colour explicitly rather than skip the call.
            holder.statusView.setTextColor(mContext.getResources().getColor(R.color.color_text));
        }
        holder.srlView.setText("单号：" + srlObj.srl);
        holder.storeView.setText("店名：" + srlObj.store_name);
        holder.supplierView.setText("供货商：" + srlObj.sup_name);
        // Quantity and total are first turned into text by StringUtil.formatNumber and
        // formatMoney, then given their labels by formatWithLabel.
        holder.numView.setText(StringUtil.formatWithLabel(mContext, "数量：", StringUtil.formatNumber(srlObj.stock_num)));
        holder.moneyView.setText(StringUtil.formatWithLabel(mContext, "总金额：", StringUtil.formatMoney(srlObj.total_real_pay)));

        return v;
    }

    /**
     * Holds the looked-up TextViews of one row view so that rebinding a recycled row needs no
     * findViewById calls.
     */
    private class StockInViewHolder {
        TextView timeView;
        TextView statusView;
        TextView srlView;
        TextView storeView;
        TextView supplierView;
        TextView numView;
        TextView moneyView;
    }
}
