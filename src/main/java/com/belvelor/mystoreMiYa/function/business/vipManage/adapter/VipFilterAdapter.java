/*
 * Shows members in a filter list, one row each with name, total consumption formatted by
 * StringUtil.formatAmount, and points. getView inflates through the base adapter's mInflater only
 * when no recycled view is given, and reuses views through a tagged ViewHolder.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;

/**
 * Note:筛选会员的adapter
 */

public class VipFilterAdapter extends BaseListAdapter<NObj_VipInfoApp> {
    public VipFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated only for a new view, and the holder is kept in the tag for later
            // binds.
            convertView = mInflater.inflate(R.layout.item_vip_filter, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.consume = (TextView) convertView.findViewById(R.id.tv_consume);
            holder.score = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NObj_VipInfoApp vip = getItem(position);
        holder.name.setText(vip.vip_name);
        holder.consume.setText(StringUtil.formatAmount(vip.sale_money));
        // Appending an empty string turns the score into text; passing a bare int to setText would
        // make Android read it as a string resource id.
        holder.score.setText(vip.vip_score + "");
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView consume;
        TextView score;
    }
}
