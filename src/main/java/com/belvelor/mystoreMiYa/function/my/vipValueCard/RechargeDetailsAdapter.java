package com.belvelor.mystoreMiYa.function.my.vipValueCard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvelor.mystoreMiYa.R;

/**
 * 充值适配器
 */
public class RechargeDetailsAdapter extends ConsumptionDetailsAdapter {

	public RechargeDetailsAdapter(Context context) {
		super(context);
	}

	/**
	 * A consumption row without its sale number: a recharge has none.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.tv_sales_order).setVisibility(View.GONE);
		return row;
	}
}
