/*
 * Binds StockOutBean items to item_stockout_list rows, one row per return. Inflated rows are
 * reused through a ViewHolder stored in the view's tag. Each field gets a fixed Chinese label.
 * Quantity and money go through StringUtil's formatters, and the status text is derived from
 * status and account_type.
 */
package com.belvelor.mystoreMiYa.function.business.stockout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.StockOutBean;

/**
 * 退货单列表适配器
 */
public class StockOutListAdapter extends BaseListAdapter<StockOutBean> {

	public StockOutListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_stockout_list, null);
			viewHolder.srlText = (TextView) convertView.findViewById(R.id.tv_srl);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.supplierText = (TextView) convertView.findViewById(R.id.tv_supplier);
			viewHolder.storeText = (TextView) convertView.findViewById(R.id.tv_store);
			viewHolder.totalNumText = (TextView) convertView.findViewById(R.id.tv_total_num);
			viewHolder.totalMoneyText = (TextView) convertView.findViewById(R.id.tv_total_money);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StockOutBean bean = getItem(position);
		viewHolder.srlText.setText("退货单号：" + bean.srl);
		// status 0 待取货, 1 已取货; a picked-up return with account_type 2 is settled
		viewHolder.statusText.setText(bean.status == 0 ? "待取货" : (bean.account_type == 2 ? "已结" : "已取货"));
		viewHolder.supplierText.setText("供货商：" + bean.sup_name);
		viewHolder.storeText.setText("门店：" + bean.store_name);
		viewHolder.totalNumText.setText(StringUtil.formatLabel(mContext, "总数量：", StringUtil.formatValue(bean.total)));
		viewHolder.totalMoneyText.setText(StringUtil.formatLabel(mContext, "总金额：", StringUtil.formatValue(bean.amount)));
		viewHolder.dateText.setText("日期：" + bean.add_date);
		return convertView;
	}

	/**
	 * Filled once per inflated row and reused every time that row is bound again.
	 */
	private class ViewHolder {
		TextView srlText;
		TextView statusText;//状态
		TextView supplierText;//供货商
		TextView storeText;//门店
		TextView totalNumText;//总数量
		TextView totalMoneyText;//总金额
		TextView dateText;
	}
}
