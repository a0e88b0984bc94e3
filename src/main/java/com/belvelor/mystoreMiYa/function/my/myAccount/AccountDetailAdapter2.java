/*
 * Fills one row of an account income-and-expense list from an AccountDetailBean and reuses row
 * views through a holder attached as the row's tag. getView first resets the visibility of every
 * view. A branch on source_type (1, 2, 3, 5) then writes the time, the type label, the optional
 * content and supplier lines, and the amount with an optional fee suffix. A second branch on
 * status (4, 8, 16) shows a status line. Row data comes from the BaseListAdapter base class
 * through getItem.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.AccountDetailBean;
import com.belvelor.util.StringUtil;

/**
 * Description：收支明细列表adapter
 */
public class AccountDetailAdapter2 extends BaseListAdapter<AccountDetailBean> {

	public AccountDetailAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only once; a recycled convertView already carries its holder, so
		// findViewById runs only for new rows.
		SpendingDetailHolder holder = null;

		if (convertView == null) {
			holder = new SpendingDetailHolder();
			convertView = mInflater.inflate(R.layout.item_spending_detail_list, null);

			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.businessView = (TextView) convertView.findViewById(R.id.tv_business);
			holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
			holder.moneyStatusView = (TextView) convertView.findViewById(R.id.tv_money_status);

			convertView.setTag(holder);
		} else {
			holder = (SpendingDetailHolder) convertView.getTag();
		}

		AccountDetailBean bean = getItem(position);

		// Visibility is reset here because a recycled row may come from a withdrawal or reward row
		// whose content and business views were set to GONE. The status line stays hidden unless
		// one of the status branches below shows it.
		holder.timeView.setVisibility(View.VISIBLE);
		holder.typeView.setVisibility(View.VISIBLE);
		holder.contentView.setVisibility(View.VISIBLE);
		holder.businessView.setVisibility(View.VISIBLE);
		holder.moneyView.setVisibility(View.VISIBLE);
		holder.moneyStatusView.setVisibility(View.GONE);

		// 提现
		if (bean.source_type == 1) {
			holder.timeView.setText("时间：" + bean.create_date);
			holder.typeView.setText("类型：提现");
			holder.contentView.setVisibility(View.GONE);
			holder.businessView.setVisibility(View.GONE);
			// The fee suffix is added only when actual_fee is non-empty and parses to a value of
			// at least zero, so actual_fee must be numeric text. For amount "100" and actual_fee
			// "2", the line reads the label, then ￥100, then two spaces and the fee in
			// parentheses; actual_fee "-1" or "" adds nothing.
			holder.moneyView.setText(StringUtil.formatLabel(mContext, "总金额：", "￥" + bean.amount)
					+ (TextUtils.isEmpty(bean.actual_fee) ? "" : (Double.parseDouble(bean.actual_fee) >= 0) ? "  (手续费："
							+ bean.actual_fee + ")" : ""));
		}
		// 团购
		else if (bean.source_type == 2) {
			holder.timeView.setText("时间：" + bean.create_date);
			holder.typeView.setText("类型：团购");
			// Group-buy and restocking rows read pay_source, so bean.pay_source must be non-null
			// for source types 2 and 3.
			holder.contentView.setText("活动名称：" + bean.pay_source.orderTitle);
			holder.businessView.setText("供货商：" + bean.pay_source.sourceUserName);
			holder.moneyView.setText(StringUtil.formatLabel(mContext, "总金额：", "￥" + bean.amount)
					+ (TextUtils.isEmpty(bean.actual_fee) ? "" : (Double.parseDouble(bean.actual_fee) >= 0) ? "  (手续费："
							+ bean.actual_fee + ")" : ""));
		}
		// 进货
		else if (bean.source_type == 3) {
			holder.timeView.setText("时间：" + bean.create_date);
			holder.typeView.setText("类型：进货");
			holder.contentView.setText("进货单号：" + bean.pay_source.orderTitle);
			holder.businessView.setText("供货商：" + bean.pay_source.sourceUserName);
			holder.moneyView.setText(StringUtil.formatLabel(mContext, "总金额：", "￥" + bean.amount)
					+ (TextUtils.isEmpty(bean.actual_fee) ? "" : (Double.parseDouble(bean.actual_fee) >= 0) ? "  (手续费："
							+ bean.actual_fee + ")" : ""));
		}
		// 奖励扣除
		else if (bean.source_type == 5) {
			holder.timeView.setText("时间：" + bean.create_date);
			holder.typeView.setText("类型：奖励扣除");
			holder.contentView.setVisibility(View.GONE);
			holder.businessView.setVisibility(View.GONE);
			holder.moneyView.setText(StringUtil.formatLabel(mContext, "总金额：", "￥" + bean.amount)
					+ (TextUtils.isEmpty(bean.actual_fee) ? "" : (Double.parseDouble(bean.actual_fee) >= 0) ? "  (手续费："
							+ bean.actual_fee + ")" : ""));
		}

		// Status 4, 8 and 16 show in-transit, frozen and credited. Any other status leaves the
		// line hidden by the reset above.
		if (bean.status == 4) {
			holder.moneyStatusView.setVisibility(View.VISIBLE);
			holder.moneyStatusView.setText(StringUtil.formatLabel(mContext, "状态：", "在途"));
		} else if (bean.status == 8) {
			holder.moneyStatusView.setVisibility(View.VISIBLE);
			holder.moneyStatusView.setText(StringUtil.formatLabel(mContext, "状态：", "冻结中"));
		} else if (bean.status == 16) {
			holder.moneyStatusView.setVisibility(View.VISIBLE);
			holder.moneyStatusView.setText(StringUtil.formatLabel(mContext, "状态：", "到账"));
		}

		return convertView;
	}

	/**
	 * Caches the six TextViews of one row so that rebinding a row does not repeat the view
	 * lookups.
	 */
	private class SpendingDetailHolder {
		TextView timeView;
		TextView typeView;
		TextView contentView;
		TextView businessView;
		TextView moneyView;
		TextView moneyStatusView;
	}

}
