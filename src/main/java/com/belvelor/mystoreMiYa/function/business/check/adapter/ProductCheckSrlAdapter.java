/*
 * Shows the stock check history as list rows, one per check record. Each row shows the check time,
 * the person who did it and the store as plain labelled text. It also shows the total, bean.pankui
 * and bean.panying counts through the check_total_num format string rendered as HTML. Items come
 * only through the list methods inherited from BaseListAdapter.
 */
package com.belvelor.mystoreMiYa.function.business.check.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheckSrl;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 盘点记录
 */
public class ProductCheckSrlAdapter extends BaseListAdapter<NObj_ProductCheckSrl> {

    public ProductCheckSrlAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        // The holder is built only when a row is first inflated; recycled rows get it back from
        // the tag.
        if (convertView == null) {
            viewHolder = new HistoryViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_check_history, null);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.storeText = (TextView) convertView.findViewById(R.id.tv_store);
            viewHolder.totalText = (TextView) convertView.findViewById(R.id.tv_total);//总计
            viewHolder.lossText = (TextView) convertView.findViewById(R.id.tv_check_loss);//盘亏
            viewHolder.profitText = (TextView) convertView.findViewById(R.id.tv_check_profit);//盘盈
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }

        // All six fields are set on each bind, so a recycled row shows nothing from its earlier
        // item.
        NObj_ProductCheckSrl bean = getItem(position);
        viewHolder.dateText.setText("时间：" + bean.ck_time);
        viewHolder.nameText.setText("盘点人：" + bean.check_name);
        viewHolder.storeText.setText("门店：" + bean.store_name);
        // check_total_num is filled with a label and a value, and the result is parsed by
        // Html.fromHtml, so any markup in that string resource is rendered.
        viewHolder.totalText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "总计：", bean.item_num)));
        // bean.pankui fills the loss row, and bean.panying fills the profit row below.
        viewHolder.lossText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "盘亏：", bean.pankui)));
        viewHolder.profitText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "盘盈：", bean.panying)));
        return convertView;
    }

    /**
     * Caches this row's text views; one instance lives in each row view's tag.
     */
    private class HistoryViewHolder {
        TextView dateText;
        TextView nameText;//盘点人
        TextView storeText;//门店
        TextView totalText;//总计
        TextView lossText;//盘亏
        TextView profitText;//盘盈
    }

}
