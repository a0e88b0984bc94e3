/*
 * List adapter that renders one warning row per product: name, code, remaining stock, quantity
 * sold, sales rate, estimated days to sell out and, when positive, total cost. Each row's views
 * are cached in a holder kept on the recycled row.
 */
package com.belvelor.mystoreMiYa.function.business.stockWarning;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StockOrSaleWarning;

public class WarningAdapter extends BaseListAdapter<NObj_StockOrSaleWarning> {

    public WarningAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarningViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warning, null);
            holder = new WarningViewHolder();
            holder.productNameText = (TextView) convertView.findViewById(R.id.asosw_tv_product_name);
            holder.productCodeText = (TextView) convertView.findViewById(R.id.asosw_tv_product_code);
            holder.stockQtyText = (TextView) convertView.findViewById(R.id.asosw_tv_stock_qty);
            holder.saleNumText = (TextView) convertView.findViewById(R.id.asosw_tv_sale_num);
            holder.saleRateText = (TextView) convertView.findViewById(R.id.asosw_tv_sale_rate);
            holder.saleDaysText = (TextView) convertView.findViewById(R.id.asosw_tv_sale_days);
            holder.costText = (TextView) convertView.findViewById(R.id.tv_total_cost);

            convertView.setTag(holder);
        } else {
            holder = (WarningViewHolder) convertView.getTag();
        }
        NObj_StockOrSaleWarning bean = getItem(position);
        holder.productNameText.setText("商品名：" + bean.product_name);
        // A null or empty code shows just the label.
        holder.productCodeText.setText("条码：" + (TextUtils.isEmpty(bean.product_code)?"":bean.product_code));
        holder.stockQtyText.setText(StringUtil.formatLabel(mContext, "剩余库存：", bean.stock_qty));
        holder.saleNumText.setText(StringUtil.formatLabel(mContext, "销售数量：", bean.sale_num));
        // sale_rate is turned into a string by concatenation before it is formatted with the 件/天
        // unit.
        holder.saleRateText.setText(StringUtil.formatLabelWithUnit(mContext, "销售速度：", "" + bean.sale_rate, " 件/天"));
        holder.saleDaysText.setText(StringUtil.formatLabelWithUnit(mContext, "预计售完：", bean.sale_days, " 天"));
        // stock_money must be a numeric string, since Double.parseDouble throws on null or
        // non-numeric text. Example: 0.00 hides the cost line, while 12.5 shows it formatted as
        // money. Both branches set visibility so a recycled row never keeps the previous row's
        // state.
        if (Double.parseDouble(bean.stock_money)>0) {
            holder.costText.setVisibility(View.VISIBLE);
            holder.costText.setText("总成本：" + StringUtil.formatMoney(bean.stock_money));
        }else {
            holder.costText.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class WarningViewHolder {
        TextView productNameText;
        TextView productCodeText;
        TextView stockQtyText;
        TextView saleNumText;
        TextView saleRateText;
        TextView saleDaysText;
        TextView costText;
    }
}
