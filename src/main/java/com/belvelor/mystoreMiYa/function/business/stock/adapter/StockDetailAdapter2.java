/*
 * List adapter for stock-detail rows. Each row shows a product's code, name, quantity with any
 * giveaway count, current stock, purchase price and subtotal. addData merges incoming rows: a
 * product already present, matched on product, supplier and package ids, is replaced by the new
 * row, which lands at the end of the list. In delete mode every row shows a delete icon.
 * Confirming its dialog removes that row from the adapter, then tells the OnDeleteListener given
 * to the constructor which position went.
 */
package com.belvelor.mystoreMiYa.function.business.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;

import java.util.ArrayList;

public class StockDetailAdapter2 extends BaseListAdapter<NObj_ProductStockDetail> {
    /**
     * When true, getView shows the delete icon on every row; it changes only through
     * setDeleteMode, which also redraws the list.
     */
    private boolean deleteMode;
    /**
     * Told about each confirmed removal; may be null, in which case rows are removed with no
     * callback.
     */
    private OnDeleteListener deleteListener;

    public StockDetailAdapter2(Context context, OnDeleteListener deleteListener) {
        super(context);
        this.deleteListener = deleteListener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    // 覆盖父类方法，增加处理逻辑
    @Override
    public void addData(ArrayList<NObj_ProductStockDetail> dataList) {
        // Creates the backing list if needed so the merge below never sees null; a null or empty
        // dataList then returns without redrawing.
        if (mBeanList == null) mBeanList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            // 已存在的相同商品先移除，再加入新数据
            if (mBeanList.size() > 0) {
                // Loops over a snapshot so that removing matches from the live list does not
                // disturb the iteration. Example: existing [A(p1,s1,k0), B(p2,s1,k0)] plus
                // incoming [A'(p1,s1,k0)] removes A and then appends, giving [B, A']. Only
                // existing rows are checked, so duplicates inside dataList itself are all kept.
                ArrayList<NObj_ProductStockDetail> tmp = new ArrayList<>();
                tmp.addAll(getBeanList());
                for (NObj_ProductStockDetail pBean : tmp) {
                    for (NObj_ProductStockDetail pBean2 : dataList) {
                        if (pBean2.product_id == pBean.product_id && pBean2.sup_id == pBean.sup_id
                                && pBean2.package_product_id == pBean.package_product_id) {
                            getBeanList().remove(pBean);
                        }
                    }
                }
            }
            getBeanList().addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder = null;
        if (convertView == null) {
            holder = new DetailViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stock_detail, null);

            holder.codeText = (TextView) convertView.findViewById(R.id.tv_product_code);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.stockNumText = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.storageNumText = (TextView) convertView.findViewById(R.id.tv_storage_num);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_buy_price);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_check_stock_list_status);
            holder.giveawayText = (TextView) convertView.findViewById(R.id.tv_giveway);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        final NObj_ProductStockDetail stockDetail = getItem(position);
        holder.codeText.setText("条码：" + stockDetail.product_code);

        // A giveaway flag of 1 hides the separate giveaway label and folds the giveaway count into
        // the quantity, e.g. stock_num 10 and giveaway_num 2 show as 数量：10 ( 赠 2), with digits as
        // StringUtil.formatNumber renders them; otherwise the label stays visible and only
        // stock_num appears.
        if (stockDetail.is_giveaway == 1) {
            holder.giveawayText.setVisibility(View.GONE);
            holder.stockNumText.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatNumber(stockDetail.stock_num) + " ( 赠 " + StringUtil.formatNumber(stockDetail.giveaway_num) + ")"));
        } else {
            holder.giveawayText.setVisibility(View.VISIBLE);
            holder.stockNumText.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatNumber(stockDetail.stock_num)));
        }
        holder.nameText.setText("品名：" + stockDetail.product_name);
        holder.storageNumText.setText(StringUtil.formatLabel(mContext, "库存：", StringUtil.formatNumber(stockDetail.stock_qty)));
        holder.priceText.setText(StringUtil.formatLabel(mContext, "进价：", StringUtil.formatMoney(stockDetail.stock_price)));
        // The subtotal is stock_num times stock_price as computed by StringUtil.multiply, then
        // formatted as an amount.
        holder.moneyText.setText(StringUtil.formatLabel(mContext, "小计：", StringUtil.formatAmount(StringUtil.multiply(stockDetail.stock_num, stockDetail.stock_price))));
        if (deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A fresh listener is set on every bind so the captured position belongs to the row
            // now shown, not to the row the recycled view last held.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmDialog(mContext, "确定删除该商品吗？", new BaseDialogFragment.DialogClickListener() {
                        @Override
                        public void onOkClick() {
                            // The row is removed before the listener runs, so the callback sees
                            // the shortened list; the position passed is the index the row had.
                            removeData(position);
                            if (deleteListener != null) deleteListener.onDelete(position);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                }
            });
        } else {
            // Visibility is set in both branches, as with the status label below, because a
            // recycled view may still carry the other state from an earlier row.
            holder.deleteButton.setVisibility(View.GONE);
        }
        if (stockDetail.local_is_check_stock) {
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface OnDeleteListener {
        public void onDelete(int pos);
    }

    /**
     * Held in the row's tag so findViewById runs only when a row is first inflated.
     */
    private class DetailViewHolder {
        TextView codeText;
        TextView nameText;
        TextView stockNumText;
        TextView storageNumText;
        TextView priceText;
        TextView moneyText;
        TextView statusText;
        TextView giveawayText;
        ImageView deleteButton;
    }

}
