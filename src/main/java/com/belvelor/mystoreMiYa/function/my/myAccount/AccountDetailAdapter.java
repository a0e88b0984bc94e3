/*
 * Binds account ledger entries to list rows. getView reuses rows through a DetailViewHolder kept
 * in the view's tag, resets each field's visibility, fills the fields according to source_type,
 * and adds a status line according to status. Entries come from BaseListAdapter's getItem, and
 * each row uses the item_income_detail_list layout.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.AccountDetailBean;

public class AccountDetailAdapter extends BaseListAdapter<AccountDetailBean>
{
    public AccountDetailAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DetailViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows get them back from
        // the tag.
        if (convertView == null)
        {
            holder = new DetailViewHolder();

            convertView = mInflater.inflate(R.layout.item_income_detail_list, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.businessText = (TextView) convertView.findViewById(R.id.tv_business);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_money_status);

            convertView.setTag(holder);
        }
        else
        {
            holder = (DetailViewHolder) convertView.getTag();
        }

        final AccountDetailBean data = getItem(position);
        // Visibility is reset on every bind because a recycled row may still carry GONE fields
        // from an earlier entry. The status line starts hidden and is shown only for status 4, 8
        // or 16.
        holder.timeText.setVisibility(View.VISIBLE);
        holder.typeText.setVisibility(View.VISIBLE);
        holder.contentText.setVisibility(View.VISIBLE);
        holder.businessText.setVisibility(View.VISIBLE);
        holder.moneyText.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.GONE);

        //source_type 4：收银端
        if (data.source_type == 4)
        {
            holder.timeText.setText("时间：" + data.create_date);
            holder.typeText.setText("类型：收银端" );
            holder.contentText.setText("订单号：" + data.pay_source.orderTitle);
            holder.businessText.setVisibility(View.GONE);
            // The fee suffix is added only when actual_fee is non-empty and parses to zero or
            // more. "0.6" adds "  (手续费：0.6)", "-1" adds nothing, and text that is not a number
            // makes parseDouble throw.
            holder.moneyText.setText(StringUtil.highlightLabel(mContext, "总金额：", "￥" + data.amount)
                    + ((TextUtils.isEmpty(data.actual_fee) ? ""
                    : (Double.parseDouble(data.actual_fee) >= 0) ? "  (手续费：" + data.actual_fee + ")" : "")));

        }

        //source_type 5：系统奖励
        if (data.source_type == 5)
        {
            holder.timeText.setText("时间：" + data.create_date);
            holder.typeText.setText("类型：系统奖励");
            // Unlike source_type 4, this entry has no order number, so the content line is hidden
            // as well.
            holder.contentText.setVisibility(View.GONE);
            holder.businessText.setVisibility(View.GONE);
            holder.moneyText.setText(StringUtil.highlightLabel(mContext, "总金额：", "￥" + data.amount)
                    + ((TextUtils.isEmpty(data.actual_fee) ? ""
                    : (Double.parseDouble(data.actual_fee) >= 0) ? "  (手续费：" + data.actual_fee + ")" : "")));

        }

        //status===4表示状态为在途状态
        if (data.status == 4)
        {
            // The status checks are exclusive, so one status line at most is shown per row.
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(StringUtil.highlightLabel(mContext, "状态：", "在途"));
        }
        //status===8表示状态为冻结状态
        else if (data.status == 8)
        {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(StringUtil.highlightLabel(mContext, "状态：", "冻结中"));
        }
        //status===16表示状态为到账
        else if (data.status == 16)
        {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(StringUtil.highlightLabel(mContext, "状态：", "到账"));
        }

        return convertView;
    }

    /**
     * Holds a row's views so that getView finds them without another findViewById.
     */
    private class DetailViewHolder
    {
        TextView timeText;
        TextView typeText;
        TextView contentText;
        TextView businessText;
        TextView moneyText;
        TextView statusText;
    }
}
