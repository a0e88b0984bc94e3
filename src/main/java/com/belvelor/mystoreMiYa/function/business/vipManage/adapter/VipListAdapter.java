/*
 * Lists members with name, points, phone, level and a per-row select button, and reports taps on
 * that button to a SelectListener by position. Selection state lives on each item's isSelected
 * flag, which the adapter reads but never changes; countSelected and getSelectedPhones scan every
 * item in getData to summarise it. The public mode field decides whether the select button is
 * shown at all.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;

public class VipListAdapter extends BaseListAdapter<NObj_VipInfoApp> {

    /**
     * Receives the row position when a select button is tapped; it may be null, in which case taps
     * do nothing.
     */
    private SelectListener listener;

    public VipListAdapter(Context context, SelectListener listener) {
        super(context);
        this.listener = listener;
    }
    /**
     * Any value other than 1 shows the select button with its selected or unselected icon.
     */
    public int mode=0;//1=不显示选择按钮
    public interface SelectListener {
        public void onItemSelected(int position);
    }

    /**
     * Walks every item and counts those whose isSelected flag is set.
     */
    public int countSelected() {
        int count = 0;
        for (NObj_VipInfoApp item : getData()) {
            if (item.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins the phone of each selected item with a trailing comma, then cuts off the last
     * character, so selected phones a and b give "a,b".
     */
    public String getSelectedPhones() {
        String phones = "";
        for (NObj_VipInfoApp item : getData()) {
            if (item.isSelected) {
                phones += item.vip_phone + ",";
            }
        }
        return phones.substring(0, phones.length() - 1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_vip_list, null);
            holder.header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.selectButton = (ImageButton) convertView.findViewById(R.id.ib_select);
            holder.level = (TextView) convertView.findViewById(R.id.tv_vip_level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NObj_VipInfoApp vip = getItem(position);
        holder.name.setText(vip.vip_name);
        // The view held as code shows the member's points, not a code.
        holder.code.setText("积分：" + vip.vip_score);
        holder.tel.setText("手机：" + vip.vip_phone);
        // The level view is cleared when the level name is empty, so a recycled row does not keep
        // another member's level.
        if (!TextUtils.isEmpty(vip.vip_level_name)) {
            holder.level.setText(vip.vip_level_name);
        } else {
            holder.level.setText("");
        }

        // Mode 1 hides the button, but the click listener below is still attached to it.
        if(mode==1){
            holder.selectButton.setVisibility(View.GONE);
        }else {
            holder.selectButton.setVisibility(View.VISIBLE);
            if (!vip.isSelected) {
                holder.selectButton.setImageResource(R.mipmap.icon_unselect);
            } else {
                holder.selectButton.setImageResource(R.mipmap.icon_selected);
            }
        }
        // A new listener is made on every bind so that the position it captures matches the item
        // now in a recycled row; the listener, not the adapter, must toggle isSelected and refresh
        // the list.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView header;
        TextView name;
        TextView code;
        TextView tel;
        ImageButton selectButton;
        TextView level;
    }
}
