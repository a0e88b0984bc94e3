/*
 * Binds each unchecked-product record to one row of the unchecked-goods list. getView inflates the
 * row layout only when no recycled view is given, and keeps its six TextViews in a ViewHolder
 * stored as the view's tag. Recycled rows reuse those saved references, and each bind rewrites
 * every field from the item at that position.
 */
package com.belvelor.mystoreMiYa.function.business.check.CheckLost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductLostCheckSrl;

/**
 * <h2>未盘点商品适配器</h2>
 */
public class CheckLostAdapter extends BaseListAdapter<NObj_ProductLostCheckSrl> {
    public CheckLostAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Every field is set on every call, so a recycled row never keeps text from the item it showed
     * before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // The layout is inflated with a null parent, so the row is not attached here and
            // ListView attaches it.
            convertView = mInflater.inflate(R.layout.adapter_check_lost_list, null);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.goodsCode = (TextView) convertView.findViewById(R.id.tv_goods_code);
            viewHolder.currentStock = (TextView) convertView.findViewById(R.id.tv_current_stock);
            viewHolder.stayStock = (TextView) convertView.findViewById(R.id.tv_current_stay);
            viewHolder.checkTime = (TextView) convertView.findViewById(R.id.tv_check_time);
            viewHolder.checkPeople = (TextView) convertView.findViewById(R.id.tv_check_people);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem comes from BaseListAdapter and returns the record at this position; its fields
        // are shown as stored, with no null check.
        NObj_ProductLostCheckSrl item = getItem(position);
        viewHolder.goodsName.setText("名称：" + item.product_name);
        viewHolder.goodsCode.setText("条码：" + item.product_code);
        // Stock and customer-held quantities go through StringUtil.formatLabelValue with the
        // context, while name, code, time and checker are plain string concatenation.
        viewHolder.currentStock.setText(StringUtil.formatLabelValue(mContext, "当前库存：", item.stock_qty));
        viewHolder.stayStock.setText(StringUtil.formatLabelValue(mContext, "客户存货：", item.stay_qty));
        viewHolder.checkTime.setText("盘点时间：" + item.check_last_time);
        viewHolder.checkPeople.setText("盘点人：" + item.check_name);
        return convertView;
    }

    /**
     * Holds the row's TextViews so that findViewById runs only once per inflated row.
     */
    private class ViewHolder{
        TextView goodsName;
        TextView goodsCode;
        TextView currentStock;
        TextView stayStock;
        TextView checkTime;
        TextView checkPeople;
    }
}
