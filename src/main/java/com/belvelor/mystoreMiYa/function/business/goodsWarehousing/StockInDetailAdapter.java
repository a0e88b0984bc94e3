/*
 * Adapter for the rows of one stock-in order: each row shows the code, name, quantity, stock on
 * hand, buy price and subtotal from a NObj_ProductStockDetail. In edit mode each row also gets a
 * delete icon; after confirmation it removes the row from the adapter and then calls the
 * OnItemDeleteListener with the same position, so the owner can update its totals.
 */
package com.belvelor.mystoreMiYa.function.business.goodsWarehousing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;

/**
 * 描述：进货单订详情适配器
 */
public class StockInDetailAdapter extends BaseListAdapter<NObj_ProductStockDetail> {

    /**
     * Called after a confirmed delete; when null, only the row is removed.
     */
    private OnItemDeleteListener deleteListener;
    private boolean              editMode = false;

    public StockInDetailAdapter(Context context, OnItemDeleteListener listener) {
        super(context);
        deleteListener = listener;
    }

    /**
     * Redraws every row so the delete icons appear or disappear at once.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        notifyDataSetChanged();
    }
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Rows are recycled: a view is inflated and its children are looked up only once, then
        // reused through the ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_stockin_detail, null);
            holder.tvProductCode = (TextView) view.findViewById(R.id.tv_product_code);
            holder.tvGiveaway = (TextView) view.findViewById(R.id.tv_giveway);
            holder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            holder.tvStockNum = (TextView) view.findViewById(R.id.tv_stock_num);
            holder.tvStorageNum = (TextView) view.findViewById(R.id.tv_storage_num);
            holder.tvBuyPrice = (TextView) view.findViewById(R.id.tv_buy_price);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
            holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final NObj_ProductStockDetail item = getItem(position);

        holder.tvProductCode.setText("条码：" + item.product_code);
        // When is_giveaway is 1, the giveaway label is hidden and the given quantity is appended
        // in brackets after the quantity; any other value shows the label and the plain quantity.
        if (item.is_giveaway == 1) {
            holder.tvGiveaway.setVisibility(View.GONE);
            holder.tvStockNum.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatNum(item.stock_num) + " ( 赠 " + StringUtil.formatNum(item.giveaway_num) + ")"));
        } else {
            holder.tvGiveaway.setVisibility(View.VISIBLE);
            holder.tvStockNum.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatNum(item.stock_num)));
        }
        holder.tvProductName.setText("品名：" + item.product_name);
        holder.tvStorageNum.setText(StringUtil.formatLabel(mContext, "库存：", StringUtil.formatNum(item.stock_qty)));
        holder.tvBuyPrice.setText(StringUtil.formatLabel(mContext, "进价：", StringUtil.formatPrice(item.stock_price)));
        // The subtotal is stock_num × stock_price; for example "3" and "2.5" give 7.5 before
        // formatting.
        holder.tvMoney.setText(StringUtil.formatLabel(mContext, "小计：", StringUtil.formatDouble(NumberUtil.multiply(item.stock_num, item.stock_price))));
        if (editMode) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because a recycled view keeps its old one;
            // the captured position is the row being bound now.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示提示框
                    ConfirmDialog dialog = new ConfirmDialog(mContext, "确定删除该商品吗？", new BaseDialogFragment.DialogClickListener() {
                        @Override
                        public void onOkClick() {
                            // The row leaves the adapter before the listener is told, so the
                            // owner's totals are computed without it.
                            removeData(position);
                            if (null != deleteListener) {
                                deleteListener.onItemDelete(position);
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        return view;
    }
    private class ViewHolder {
        TextView  tvProductCode;
        TextView  tvGiveaway;
        TextView  tvProductName;
        TextView  tvStockNum;
        TextView  tvStorageNum;
        TextView  tvBuyPrice;
        TextView  tvMoney;
        ImageView ivDelete;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
