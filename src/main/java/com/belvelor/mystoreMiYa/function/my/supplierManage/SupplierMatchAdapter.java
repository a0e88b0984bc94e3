/*
 * Displays suppliers as a single-choice list in which one row shows a selected radio icon and
 * every other row an unselected one. The host stores the chosen index through setSelectedPosition,
 * and getView compares each row's position against that index while binding. Row views are
 * recycled through a holder kept in the view tag.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;

/**
 * 供应商匹配选择列表
 */
public class SupplierMatchAdapter extends BaseListAdapter<NObj_Supplier>{

    private Context context;

    /**
     * Stores only the index; rows already on screen keep their old icon until the list is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * -1 matches no row position, so at first every row shows the unselected icon.
     */
    private int selectedPosition = -1;

    public SupplierMatchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SupplierMatchViewHolder holder;

        if (convertView == null) {
            holder = new SupplierMatchViewHolder();
            convertView = mInflater.inflate(R.layout.item_supplier_match_list, null);
            holder.ltdView = (TextView) convertView.findViewById(R.id.tv_supplier_ltd);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_supplier_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_supplier_addr);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.tv_is_selected);
            convertView.setTag(holder);
        } else {
            holder = (SupplierMatchViewHolder) convertView.getTag();
        }

        final NObj_Supplier supplier = getItem(position);

        holder.ltdView.setText("供货商：" + (TextUtils.isEmpty(supplier.SupName) ? "" : supplier.SupName));
        holder.nameView.setText("联系人：" + (TextUtils.isEmpty(supplier.Contact) ? "" : supplier.Contact));
        holder.phoneView.setText("联系电话：" + (TextUtils.isEmpty(supplier.Tel) ? "" : supplier.Tel));
        holder.addressView.setText("地址：" + (TextUtils.isEmpty(supplier.Address) ? "" : supplier.Address));

        // Both branches set an image so a recycled row never keeps a stale selected state; with
        // selectedPosition 2, only the third row is marked.
        if (position == selectedPosition) {
            holder.selectedView.setImageResource(R.mipmap.ico_radio_selected);
        } else {
            holder.selectedView.setImageResource(R.mipmap.ico_radio_normal);
        }
        return convertView;
    }

    private class SupplierMatchViewHolder{
        TextView ltdView, nameView, phoneView, addressView;
        ImageView selectedView;
    }
}
