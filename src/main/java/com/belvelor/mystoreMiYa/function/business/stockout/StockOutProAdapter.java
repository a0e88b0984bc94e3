/*
 * Shows the items of one return with price, quantity and subtotal, plus a delete button on each
 * row when editing. setEditable switches that button for all rows by redrawing the list. A delete
 * goes through a ConfirmDialog. On OK the item is removed from the adapter's data first, and then
 * the listener gets the removed position.
 */
package com.belvelor.mystoreMiYa.function.business.stockout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.StockOutProBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;

/**
 * 退货商品适配器
 */
public class StockOutProAdapter extends BaseListAdapter<StockOutProBean> {
	/**
	 * False until setEditable(true) is called, so a new adapter shows its rows read-only.
	 */
	private boolean editable;
	private OnDataChangeListener listener;

	/**
	 * The listener hears of every confirmed delete, after the row is gone.
	 */
	public StockOutProAdapter(Context context, OnDataChangeListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Only an editable list shows the delete button on its rows.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		// notifyDataSetChanged makes the visible rows call getView again, which reads this flag.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_stockout_pro, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
			viewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_product_code);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.qtyText = (TextView) convertView.findViewById(R.id.tv_qty);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StockOutProBean bean = getItem(position);
		viewHolder.nameText.setText(bean.product_name);
		viewHolder.codeText.setText("条码：" + bean.product_code);
		viewHolder.priceText.setText(StringUtil.formatLabel(mContext, "退货价：", StringUtil.formatValue(bean.price)));
		viewHolder.qtyText.setText(StringUtil.formatLabel(mContext, "数量：", StringUtil.formatValue(bean.qty)));
		// 小计 = 数量 × 退货价
		viewHolder.moneyText.setText(StringUtil.formatLabel(mContext, "小计：", StringUtil.formatNumber(NumberUtil.multiply(bean.qty + "", bean.price))));
		viewHolder.deleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled row's button acts on the position
		// that row now shows.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConfirmDialog(mContext, "确定删除该商品吗？", new BaseDialogFragment.DialogClickListener() {
					@Override
					public void onOkClick() {
						// The item is removed before the callback runs, so the listener sees the
						// data without it.
						removeData(position);
						// The listener is called without a null check, so the constructor must be
						// given a non-null listener.
						listener.onDataChanged(position);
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
	 * pos is the index the item had before it was removed.
	 */
	public interface OnDataChangeListener {
		void onDataChanged(int pos);
	}

	private class ViewHolder {
		TextView nameText;
		TextView codeText;
		TextView priceText;//退货价
		TextView qtyText;//数量
		TextView moneyText;//小计
		ImageView deleteButton;
	}
}
