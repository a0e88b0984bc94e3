/*
 * Shows the product lines of one past stock check as list rows. Each recycled row shows the line's
 * time, name and barcode; its book, stored and counted quantities go through
 * StringUtil.formatNumber and then StringUtil.formatLabel with a fixed label. The data comes only
 * through the list methods inherited from BaseListAdapter.
 */
package com.belvelor.mystoreMiYa.function.business.check.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheckDetail;
import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 盘点详情列表适配器
 */
public class ProductCheckDetailAdapter extends BaseListAdapter<NObj_ProductCheckDetail> {

    public ProductCheckDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; its holder is kept in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new DetailViewHolder();
            // Inflates through mInflater, which comes from BaseListAdapter, with no parent.
            convertView = mInflater.inflate(R.layout.adapter_check_history_detail, null);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_product_code);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.stockText = (TextView) convertView.findViewById(R.id.tv_stock);
            viewHolder.stayText = (TextView) convertView.findViewById(R.id.tv_stay);
            viewHolder.checkText = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }

        // Every text view is set on every bind, so no value is left over from the item the
        // recycled row showed before.
        NObj_ProductCheckDetail bean = getItem(position);
        viewHolder.dateText.setText(bean.order_time);
        viewHolder.nameText.setText(bean.product_name);
        viewHolder.codeText.setText("条码：" + bean.product_code);
        // Each quantity is first formatted as a number and then combined with its label through
        // the Context.
        viewHolder.stockText.setText(StringUtil.formatLabel(mContext, "库存：", StringUtil.formatNumber(bean.book_qty)));
        viewHolder.stayText.setText(StringUtil.formatLabel(mContext, "寄存：", StringUtil.formatNumber(bean.stay_qty)));
        viewHolder.checkText.setText(StringUtil.formatLabel(mContext, "盘点：", StringUtil.formatNumber(bean.real_qty)));
        return convertView;
    }

    /**
     * Caches this row's text views; one instance lives in each row view's tag.
     */
    private class DetailViewHolder {
        TextView dateText;
        TextView codeText;//条码
        TextView nameText;//商品
        TextView stockText;//库存
        TextView stayText;//寄存
        TextView checkText;//盘点
    }
}
