/*
 * List adapter for the price tag batch screen, showing each product's name and barcode with a
 * delete icon. Incoming batches are merged so that each pid plus atom_product_id pair appears
 * once, with the newest bean replacing the old one and moving to the end. Deleting a row asks for
 * confirmation and then removes it by position.
 */
package com.belvelor.mystoreMiYa.function.my.priceTagManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;

import java.util.ArrayList;

/**
 * 商品价签列表适配器
 */
public class PriceTagAdapter extends BaseListAdapter<NObj_PriceTagUnderBean> {
    public PriceTagAdapter(Context context) {
        super(context);
    }

    @Override
    public void addData(ArrayList<NObj_PriceTagUnderBean> list) {
        // Creates the list lazily so addData works before any data has been set.
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }

        // Null or empty input leaves the rows untouched and sends no change notification.
        if (list != null && list.size() > 0) {
            if (mBeanList.size() > 0) {
                // Iterates over a copy because removing from the list being iterated would throw
                // ConcurrentModificationException.
                ArrayList<NObj_PriceTagUnderBean> copyList = new ArrayList<>();
                copyList.addAll(getBeanList());
                for (NObj_PriceTagUnderBean o : copyList) {
                    for (NObj_PriceTagUnderBean oo : list) {
                        if (oo.pid == o.pid && oo.atom_product_id == o.atom_product_id) {
                            getBeanList().remove(o);
                        }
                    }
                }
            }

            // Example: rows [A(pid 5, atom 0), B(pid 5, atom 2)] merged with [A'(pid 5, atom 0)]
            // drop A and become [B, A'].
            getBeanList().addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and caches its views in a ViewHolder only when there is no recycled view;
        // recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_tag, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv_product_code);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NObj_PriceTagUnderBean b = getItem(position);

        // A null or empty name or code shows just the label prefix.
        viewHolder.nameView.setText("品名：" + (TextUtils.isEmpty(b.product_name) ? "" : b.product_name));
        viewHolder.codeView.setText("条码：" + (TextUtils.isEmpty(b.product_code) ? "" : b.product_code));
        // Rebound on every call because recycled rows show new positions; the position captured
        // here is the one removeData receives after confirmation.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(mContext, "确定删除该商品价签吗？", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        removeData(position);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
            }
        });

        return convertView;
    }


    static class ViewHolder {
        TextView nameView;
        TextView codeView;
        ImageView deleteView;
    }
}
