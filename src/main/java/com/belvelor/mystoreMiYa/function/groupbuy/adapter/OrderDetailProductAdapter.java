/*
 * Shows the products of one group-buy order as read-only rows with the product image, model and
 * pack label, quantity, activity price and subtotal. The type passed to the constructor picks the
 * model label format for every row.
 */
package com.belvelor.mystoreMiYa.function.groupbuy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.GroupbuyProductBean;
import com.belvelor.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * @Description: 团购订单详情商品列表适配器
 */

public class OrderDetailProductAdapter extends BaseListAdapter<GroupbuyProductBean>{

    private String unit;
    private String minBuyUnit;
    /**
     * Type 1 shows only the unit; any other type shows specifications plus unit per minBuyUnit.
     */
    private int type;

    private class ViewHolder {
        SimpleDraweeView picView;
        TextView modelView;
        TextView buyNumView;
        TextView priceView;
        TextView totalView;
    }

    public OrderDetailProductAdapter(Context ctx, int type, String unit, String minBuyUnit){
        super(ctx);
        this.type = type;
        this.unit = unit;
        this.minBuyUnit = minBuyUnit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_groupbuy_orderdetail_pro, null);
            holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_pic);
            holder.modelView = (TextView) convertView.findViewById(R.id.tv_model);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_group_price);
            holder.buyNumView = (TextView) convertView.findViewById(R.id.tv_buy_num);
            holder.totalView = (TextView) convertView.findViewById(R.id.tv_total_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupbuyProductBean product = getItem(position);
        // The image URI is pic_domain and pic_url joined with no separator added.
        holder.picView.setImageURI(Uri.parse(product.pic_domain + product.pic_url));
        if (type == 1){
            holder.modelView.setText("型号:" + product.model + " (" + unit + ")");
        } else {
            holder.modelView.setText("型号:" + product.model + " (" + product.specifications + unit + "/" + minBuyUnit + ")");
        }
        holder.buyNumView.setText(StringUtil.formatLabel(mContext,"数量: ",product.buy_num + ""));
        holder.priceView.setText(StringUtil.formatLabel(mContext,"活动价: ",StringUtil.formatPrice(product.sale_price)));
        // The subtotal is shown straight from the bean's total_amount rather than computed from
        // quantity and sale_price.
        holder.totalView.setText(StringUtil.formatLabel(mContext,"小计: ",product.total_amount));
        return convertView;
    }
}
