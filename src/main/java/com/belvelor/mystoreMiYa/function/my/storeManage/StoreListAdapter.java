/*
 * Binds store records to list rows, each row showing name, address, contact and phone after a
 * fixed label. Rows are reused through a holder kept in each view's tag, so findViewById runs only
 * when a new row is inflated.
 */
package com.belvelor.mystoreMiYa.function.my.storeManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.common.dialog.BaseListAdapter;

public class StoreListAdapter extends BaseListAdapter<NObj_Store> {

    public StoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // convertView is null only when no row is offered for recycling; recycled rows already
        // carry their holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_store_list, null);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.contactAddr = (TextView) convertView.findViewById(R.id.tv_contact_addr);
            holder.contactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.contactPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NObj_Store store = getItem(position);
        // An empty or null field shows the label alone, so a store without an address renders as
        // just the address label and not the text null.
        holder.storeName.setText("店名："
                + (TextUtils.isEmpty(store.store_name) ? "" : store.store_name));
        holder.contactAddr.setText("地址："
                + (TextUtils.isEmpty(store.contact_addr) ? "" : store.contact_addr));
        holder.contactName.setText("联系人："
                + (TextUtils.isEmpty(store.contact_name) ? "" : store.contact_name));
        holder.contactPhone.setText("联系电话："
                + (TextUtils.isEmpty(store.contact_phone) ? "" : store.contact_phone));
        return convertView;
    }

    private class ViewHolder {
        TextView storeName, contactAddr, contactName, contactPhone;
    }
}
