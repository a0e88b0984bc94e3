/*
 * Binds each NObj_StoreStock row to a list item showing the store name, total stock quantity,
 * total purchase value and total sale value. Inflated rows are reused: the ViewHolder kept in the
 * view's tag means findViewById runs only when a row is first built.
 */
package com.belvelor.mystoreMiYa.function.business.stockWarning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreStock;
import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;

public class StockWarningAdapter extends BaseListAdapter<NObj_StoreStock> {

    public StockWarningAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // four TextViews are looked up once and cached in the holder.
        if (convertView == null) {
            // 加载item的布局
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_warning_total, null);

            holder.storeNameText = (TextView) convertView
                    .findViewById(R.id.awt_tv_store_name);
            holder.stockQtyText = (TextView) convertView.findViewById(R.id.awt_tv_stock_qty);
            holder.stockMoneyText = (TextView) convertView.findViewById(R.id.awt_tv_stock_money);
            holder.saleMoneyText = (TextView) convertView.findViewById(R.id.awt_tv_sale_money);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from when it was first inflated, so only
            // the text below needs to change.
            holder = (ViewHolder) convertView.getTag();
        }

        NObj_StoreStock storeStock = getItem(position);

        holder.storeNameText.setText("门店：" + storeStock.store_name);

        holder.stockQtyText.setText(StringUtil.formatLabel(mContext,"库存总量：", StringUtil.formatQty(storeStock.stock_qty)));

        // The suffix is passed as an empty string, so only the label and the formatted amount
        // appear.
        holder.stockMoneyText.setText(StringUtil.formatLabelWithSuffix(mContext,"总进货价：", StringUtil.formatMoney(storeStock.stock_money), ""));

        holder.saleMoneyText.setText(StringUtil.formatLabelWithSuffix(mContext,"总销售价：", StringUtil.formatMoney(storeStock.sale_money), ""));

        return convertView;
    }

    /**
     * Holds the four row views so that rebinding a recycled row does no view lookups.
     */
    static class ViewHolder {
        TextView storeNameText;
        TextView stockQtyText;
        TextView stockMoneyText;
        TextView saleMoneyText;
    }
}
