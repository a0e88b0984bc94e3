/*
 * Renders each supplier as a list row with name, contact, phone, address and a friend label, and
 * forwards taps to a SupplierActionListener supplied by the host. getView reuses a recycled row
 * through the SupplierListViewHolder kept in the view's tag, refills its text from the item at
 * that position, and rebinds the three click handlers so each one captures the current row's
 * supplier. The call and message icons pass only the supplier's Tel to the listener, while a tap
 * on the whole row passes the full supplier object.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;

/**
 * 供应商管理列表适配
 */
public class SupplierListAdapter extends BaseListAdapter<NObj_Supplier>{

    /**
     * May be null; every click handler checks it before calling, so a null listener turns taps
     * into no-ops.
     */
    private SupplierActionListener listener;

    public SupplierListAdapter(Context context, SupplierActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SupplierListViewHolder holder;

        // Child views are inflated and looked up only for a fresh row; a recycled row already
        // carries its holder in the tag set just below.
        if (convertView == null) {
            holder = new SupplierListViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_supplier_list, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_layout);
            holder.ltdView = (TextView) convertView.findViewById(R.id.tv_supplier_ltd);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.friendView = (TextView) convertView.findViewById(R.id.tv_isfriend);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_supplier_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_supplier_addr);
            holder.callView = (ImageView) convertView.findViewById(R.id.iv_call);
            holder.messageView = (ImageView) convertView.findViewById(R.id.iv_msg);
            convertView.setTag(holder);
        } else {
            holder = (SupplierListViewHolder) convertView.getTag();
        }

        final NObj_Supplier supplier = getItem(position);

        // An empty or null field shows only its label, e.g. a supplier with no Address gets "地址："
        // alone.
        holder.ltdView.setText("名称：" + (TextUtils.isEmpty(supplier.SupName) ? "" : supplier.SupName));
        holder.nameView.setText("联系人：" + (TextUtils.isEmpty(supplier.Contact) ? "" : supplier.Contact));
        // Only isOnline equal to 1 shows the friend text; any other value clears it, which matters
        // because a recycled row may still show the previous item's label.
        holder.friendView.setText(supplier.isOnline == 1 ? "已是好友" : "");
        holder.phoneView.setText("联系电话：" + (TextUtils.isEmpty(supplier.Tel) ? "" : supplier.Tel));
        holder.addressView.setText("地址：" + (TextUtils.isEmpty(supplier.Address) ? "" : supplier.Address));

        // Listeners are set again on every bind so a recycled row never reports the supplier that
        // previously occupied it.
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCallClick(supplier.Tel);
                }
            }
        });
        holder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(supplier.Tel);
                }
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSupplierClick(supplier);
                }
            }
        });
        return convertView;
    }

    private class SupplierListViewHolder{
        RelativeLayout itemLayout;
        TextView ltdView;
        TextView nameView;
        TextView friendView;
        TextView phoneView;
        TextView addressView;
        ImageView callView;
        ImageView messageView;
    }

    /**
     * Implemented by the host screen; onCallClick and onMessageClick receive Tel as is, which may
     * be null or empty since no check is made here.
     */
    public  interface SupplierActionListener {
        void onCallClick(String num);
        void onMessageClick(String num);
        void onSupplierClick(NObj_Supplier supplier);
    }
}
