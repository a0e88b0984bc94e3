/*
 * Shows the products entered for a stock check as list rows and works out each row's check result
 * while the row is drawn. addData merges a new batch into the current list, dropping any existing
 * item whose product_id matches an incoming one. getView fills a recycled row, computes the
 * surplus, normal or shortfall state and writes it back into the bean's status. Each row has a
 * delete button that asks for confirmation, then removes the row and notifies the
 * ItemRemoveListener given to the constructor.
 */
package com.belvelor.mystoreMiYa.function.business.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.common.dialog.BaseDialogFragment.DialogClickListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 录入商品信息适配器
 */
public class ProductCheckAdapter extends BaseListAdapter<NObj_ProductCheck> {
    private boolean editable;
    /**
     * Called after a confirmed delete has already removed the row from the adapter.
     */
    private ItemRemoveListener listener;

    public ProductCheckAdapter(Context context, ItemRemoveListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Stores the flag, then calls notifyDataSetChanged so the visible rows are bound again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public void addData(ArrayList<NObj_ProductCheck> newDatas) {
        if (newDatas == null) {
            return;
        }

        // Creates the list when nothing has been set yet, so the addAll below has a target.
        if (mBeanList == null) {
            mBeanList = new ArrayList<>();
        }

        // 移除与新数据重复的商品
        if (mBeanList.size() > 0) {
            // Removal goes through the iterator of the list returned by getBeanList(), so the list
            // can shrink while it is being walked.
            Iterator<NObj_ProductCheck> iterator = getBeanList().iterator();
            while (iterator.hasNext()) {
                NObj_ProductCheck oldCheck = iterator.next();
                for (NObj_ProductCheck newcheck : newDatas) {
                    if (newcheck.product_id == oldCheck.product_id) {
                        iterator.remove();
                        // One match is enough to drop the old item, so the inner loop stops there.
                        break;
                    }
                }
            }
        }

        // The new items are added only after the old matches are gone, so the incoming version of
        // a product is the one kept.
        mBeanList.addAll(newDatas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductCheckViewHolder viewHolder;
        // Rows are inflated once and reused; the view holder stored as the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new ProductCheckViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_product, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.agi_tv_goods_name);//商品名
            viewHolder.lastTimeText = (TextView) convertView.findViewById(R.id.agi_tv_last_inventory_time);//上次盘点时间
            viewHolder.stockText = (TextView) convertView.findViewById(R.id.agi_tv_inventory_num);//库存
            viewHolder.stayText = (TextView) convertView.findViewById(R.id.agi_tv_keep_goods_num);//寄存
            viewHolder.thisText = (TextView) convertView.findViewById(R.id.agi_tv_this_num);//本次盘点
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.agi_tv_inventory_status);//状态
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);//删除按钮
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductCheckViewHolder) convertView.getTag();
        }

        NObj_ProductCheck bean = getItem(position);
        viewHolder.nameText.setText("商品名：" + bean.product_name);
        viewHolder.lastTimeText.setText("上次盘点时间：" + (TextUtils.isEmpty(bean.last_ck_time) ? "" : bean.last_ck_time));
        viewHolder.stockText.setText("库存：" + bean.stock_qty);
        viewHolder.stayText.setText("寄存：" + bean.stay_qty);
        viewHolder.thisText.setText("本次盘点：" + bean.chek_qty);

        // 本次盘点 - 寄存 - 库存，决定盘盈/正常/盘亏
        double countedOwnStock = StringUtil.parseDouble(bean.chek_qty) - StringUtil.parseDouble(bean.stay_qty);
        // Result = counted minus stored minus stock, e.g. chek_qty 12, stay_qty 2, stock_qty 9
        // gives 12 - 2 - 9 = 1, so the row shows 盘盈 and status becomes 1.
        double difference = countedOwnStock - StringUtil.parseDouble(bean.stock_qty);
        // status is set only here, as a side effect of drawing, so a bean whose row has never been
        // shown keeps the status it already had.
        if (difference > 0) {
            viewHolder.statusText.setText("盘盈");
            bean.status = 1;
        }
        if (difference == 0) {
            viewHolder.statusText.setText("正常");
            bean.status = 0;
        }
        if (difference < 0) {
            viewHolder.statusText.setText("盘亏");
            bean.status = -1;
        }
        // A new listener is set on each bind, so the button always acts on the position this row
        // was last bound to.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(mContext, "确定删除该商品吗？", new DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        // The row is removed before the listener is called, so the listener sees
                        // the list without it.
                        removeData(position);
                        listener.onItemRemoved();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
            }
        });
        return convertView;
    }

    /**
     * Implemented by the adapter's owner to hear about rows deleted through the confirm dialog.
     */
    public interface ItemRemoveListener {
        void onItemRemoved();
    }

    private class ProductCheckViewHolder {
        TextView nameText;//商品名
        TextView lastTimeText;//上次盘点时间
        TextView stockText;//库存
        TextView stayText;//寄存
        TextView thisText;//本次盘点
        TextView statusText;//状态
        ImageView deleteButton;//删除按钮
    }
}
