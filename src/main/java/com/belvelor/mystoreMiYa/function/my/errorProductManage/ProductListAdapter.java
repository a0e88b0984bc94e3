/*
 * Binds each problem product to a list row showing labelled status, first barcode, name, buying
 * price, sale price, stock and category. Rows are reused through a ViewHolder kept as the view's
 * tag, so the findViewById lookups run only when a new row is inflated.
 */
package com.belvelor.mystoreMiYa.function.my.errorProductManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;

public class ProductListAdapter extends BaseListAdapter<NObj_ProductApp> {

    public ProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null when the ListView has no row to reuse; otherwise its tag already
        // holds the holder created in this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_error_product_list, null);

            holder.productCodeView = (TextView) convertView.findViewById(R.id.tv_product_code);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_product_status);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.buyingPriceView = (TextView) convertView.findViewById(R.id.tv_buyying_price);
            holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.stockView = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_product_cate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call, because a reused row still shows the previous
        // product's values.
        NObj_ProductApp product = getItem(position);
        holder.statusView.setText("状态：" + product.getComplete_state());
        // Only the first barcode is shown; an empty code list leaves just the label.
        holder.productCodeView.setText("条码：" + (product.getCodeList().size() > 0 ? product.getCodeList().get(0) : ""));
        // A null or empty name becomes an empty string, so the row never reads "null" after the
        // label.
        holder.nameView.setText("品名：" + (TextUtils.isEmpty(product.getProduct_name()) ? "" : product.getProduct_name()));
        holder.buyingPriceView.setText("进价：" + StringUtil.formatMoney(product.getBuying_price()));
        holder.salePriceView.setText("售价：" + StringUtil.formatMoney(product.getSale_price()));
        holder.stockView.setText("库存：" + product.getStock_qty());
        holder.categoryView.setText("分类：" + (TextUtils.isEmpty(product.getCls_name()) ? "" : product.getCls_name()));

        return convertView;
    }

    /**
     * Caches the seven TextViews of one row so a reused row needs no further lookups.
     */
    private class ViewHolder {
        TextView productCodeView, statusView,
                nameView, buyingPriceView,
                salePriceView, stockView,
                categoryView;
    }


}
