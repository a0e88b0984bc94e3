/*
 * Shows the lines of a credit order as list rows. Each recycled row shows the product name,
 * barcode, unit price, quantity, discount and subtotal. The four numeric fields are labelled
 * through the check_total_num format string and rendered with Html.fromHtml. A field whose parsed
 * value is negative is shown as 0, and a missing name or barcode is shown as empty text.
 */
package com.belvelor.mystoreMiYa.function.business.creditManage;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrlDetail;
import com.belvelor.util.StringUtil;
import com.belvelor.common.dialog.BaseListAdapter;

/**
 * 适配器 (赊账单明细列表)
 */
public class CreditDetailAdapter extends BaseListAdapter<Nobj_SaleSrlDetail> {

    public CreditDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditItemViewHolder viewHolder;
        // Inflates a row only when there is no recycled view and keeps its holder in the tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.credit_detail_list_item, null);
            viewHolder = new CreditItemViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_unit_price);
            viewHolder.quantityText = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_discount);
            viewHolder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_product_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CreditItemViewHolder) convertView.getTag();
        }

        Nobj_SaleSrlDetail bean = getItem(position);
        // An empty or null product name shows as just the label rather than the text "null".
        viewHolder.nameText.setText("品名：" + (TextUtils.isEmpty(bean.product_name) ? "" : bean.product_name));

        // The ternary yields the int 0 when the parsed price is negative, otherwise the original
        // field unchanged: "-5" shows as 0, while "12.50" shows as "12.50", not reformatted.
        viewHolder.priceText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "单价：", StringUtil.parseDouble(bean.sale_price) < 0 ? 0 : bean.sale_price))); // 单价
        viewHolder.quantityText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "数量：", StringUtil.parseDouble(bean.sale_num) < 0 ? 0 : bean.sale_num))); // 数量
        viewHolder.discountText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "折扣：", StringUtil.parseDouble(bean.discount_rate) < 0 ? 0 : bean.discount_rate)));// 折扣
        viewHolder.totalText.setText(Html.fromHtml(String.format(mContext.getString(R.string.check_total_num), "小计：", StringUtil.parseDouble(bean.real_money) < 0 ? 0 : bean.real_money)));//小计
        // The barcode gets the same empty-text rule as the product name.
        viewHolder.codeText.setText("条码：" + (TextUtils.isEmpty(bean.product_code) ? "" : bean.product_code));
        return convertView;
    }

    /**
     * Static holder that caches one row's six text views; it is stored in the row's tag.
     */
    static class CreditItemViewHolder {
        TextView nameText;// 品名
        TextView priceText; // 单价
        TextView quantityText; // 数量
        TextView discountText; // 折扣
        TextView totalText; // 小计
        TextView codeText; // 条码
    }

}
