/*
 * List adapter for stock-order rows. Each row shows time, settlement status, order number, store,
 * supplier, quantity, total paid and tax details, plus a share button and a price-tag action. The
 * mode given to setMode, together with whether the order is online, decides whether the share
 * button shows; changing the mode redraws the list. Sharing opens a dialog with a link built from
 * the order's id and number. The price-tag action posts the order id to the server and shows a
 * toast on success.
 */
package com.belvelor.mystoreMiYa.function.business.stock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.dialog.ShareDialog;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

public class StockListAdapter extends BaseListAdapter<NObj_ProductStockSrl> {

    /**
     * Display mode. Only 0 lets offline orders show the share button; any other value hides it on
     * every row.
     */
    private int mode;

    public StockListAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = null;
        if (convertView == null) {
            holder = new ListViewHolder();
            convertView = mInflater.inflate(R.layout.item_stock_list, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_stock_time);
            holder.accountStatusText = (TextView) convertView.findViewById(R.id.tv_stock_status);
            holder.srlText = (TextView) convertView.findViewById(R.id.tv_stock_srl);
            holder.storeText = (TextView) convertView.findViewById(R.id.tv_stock_store);
            holder.supplierText = (TextView) convertView.findViewById(R.id.tv_stock_supplier);
            holder.stockNumText = (TextView) convertView.findViewById(R.id.tv_stock_num);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_stock_money);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.iv_share);
            holder.taxStyleText = (TextView) convertView.findViewById(R.id.tv_tax_style);
            holder.taxRateText = (TextView) convertView.findViewById(R.id.tv_tax_rate);
            holder.taxMoneyText = (TextView) convertView.findViewById(R.id.tv_tax_money);
            holder.taxTotalText = (TextView) convertView.findViewById(R.id.tv_tax_alll_money);
            holder.priceTagButton = (TextView) convertView.findViewById(R.id.tv_price_tag);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        final NObj_ProductStockSrl item = getItem(position);
        holder.timeText.setText("时间：" + item.order_time);
        // --1：未结算；2：已结算0：不需要结算
        if (item.account_type == 0) {
            holder.accountStatusText.setVisibility(View.GONE);
        } else if (item.account_type == 1) {
            holder.accountStatusText.setVisibility(View.VISIBLE);
            holder.accountStatusText.setText("未结算");
            holder.accountStatusText.setTextColor(mContext.getResources().getColor(
                    R.color.text_grey_color_cccccc));
        } else if (item.account_type == 2) {
            holder.accountStatusText.setVisibility(View.VISIBLE);
            holder.accountStatusText.setText("已结算");
            holder.accountStatusText.setTextColor(mContext.getResources().getColor(
                    R.color.common_orange));
        }
        holder.srlText.setText("单号：" + item.srl);
        holder.storeText.setText("店名：" + item.store_name);
        holder.supplierText.setText("供货商："
                + (StringUtil.isEmpty(item.sup_name) ? "未知" : item.sup_name));
        Drawable chatDrawable;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have zero size and not appear.
        chatDrawable = mContext.getResources().getDrawable(R.mipmap.icon_friend);
        chatDrawable.setBounds(0, 0, chatDrawable.getMinimumWidth(), chatDrawable.getMinimumHeight());
        // 判断是否是线上进货单
        if (item.isOnline == 0) {
            holder.supplierText.setCompoundDrawables(null, null, null, null);
            if (mode == 0) holder.shareButton.setVisibility(View.VISIBLE);
            else holder.shareButton.setVisibility(View.GONE);
        } else {
            holder.supplierText.setCompoundDrawables(null, null, chatDrawable, null);
            holder.shareButton.setVisibility(View.GONE);
        }
        holder.stockNumText.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatNumber(item.stock_num)));
        holder.moneyText.setText(StringUtil.formatLabel(mContext, "总金额：", StringUtil.formatMoney(item.total_real_pay)));
        // Listeners are rebound on every getView so they act on the item of the row currently
        // shown rather than on the item a recycled view was first bound to.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is the share base followed by id, a slash and order number, e.g. id 15
                // and srl A001 append 15/A001.
                new ShareDialog(mContext, BaseUrl.stockShare + item.id + "/" + item.srl).show(v);
            }
        });
        String invoiceType = null;
        // Invoice types 0 to 3 map to labels for other, VAT, ordinary tax and receipt.
        if (item.invoice_type == 0) invoiceType = "其它";
        else if (item.invoice_type == 1) invoiceType = "增值税";
        else if (item.invoice_type == 2) invoiceType = "普通税";
        else if (item.invoice_type == 3) invoiceType = "收据";
        holder.taxStyleText.setText(StringUtil.formatLabel(mContext, "收税方式：", invoiceType));
        // The rate is shown as stored with a percent sign, e.g. 13 becomes 13%.
        holder.taxRateText.setText(StringUtil.formatLabel(mContext, "税率：", item.tax_rate+"%"));
        holder.taxMoneyText.setText(StringUtil.formatLabel(mContext, "税金：", StringUtil.formatMoney(item.tax_money)));
        holder.taxTotalText.setText(StringUtil.formatLabel(mContext, "含税总额：", StringUtil.formatMoney(item.tax_amount)));
        holder.priceTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    NObj_PriceTagParams params = new NObj_PriceTagParams();
                    // Only the order id is sent. The call is asynchronous and its failure callback
                    // does nothing, so a failed submission shows no message.
                    params.srlId = item.id;
                    DJ_API.instance().post(mContext, "business/tag/submitProPriceTagPrint", params, Object.class, new VolleyFactory.BaseRequest<Object>() {
                        @Override
                        public void requestSucceed(int code, Object obj) {
                            ToastUtil.showShortToast(mContext, "价签提交成功！");
                        }

                        @Override
                        public void requestFailed(int code, final String msg) {

                        }
                    }, true);
                }
            }
        });
        return convertView;
    }

    /**
     * Held in the row's tag so findViewById runs only when a row is first inflated.
     */
    private class ListViewHolder {
        TextView timeText;
        TextView accountStatusText;
        TextView srlText;
        TextView storeText;
        TextView supplierText;
        TextView stockNumText;
        TextView moneyText;
        TextView taxStyleText;
        TextView taxRateText;
        TextView taxMoneyText;
        TextView taxTotalText;
        TextView priceTagButton;
        ImageView shareButton;
    }

}
