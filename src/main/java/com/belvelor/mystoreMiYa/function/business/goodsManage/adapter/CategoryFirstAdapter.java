/*
 * Renders the top-level product category list, one row per NObj_ProductCate showing its cls_name,
 * and highlights one row chosen by the caller. The caller stores the chosen index with
 * setSelectedPosition. getView compares each row's position against it on every bind, so the
 * highlight moves to whichever row matches when the list next draws.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;

/**
 * @title 商品大类列表
 */
public class CategoryFirstAdapter extends BaseListAdapter<NObj_ProductCate> {

	/**
	 * Index of the highlighted row. -1 matches no position because list positions start at 0, so
	 * no row is highlighted until one is chosen.
	 */
	private int selectedPosition = -1;

	public CategoryFirstAdapter(Context context) {
		super(context);
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}
	/**
	 * Only records the index. Rows already on screen keep their old colours until the list redraws
	 * them.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryFirstViewHolder holder;
		if (convertView == null) {
			holder = new CategoryFirstViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_category_first_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.gcfi_ll_layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.gcfi_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryFirstViewHolder) convertView.getTag();
		}
		
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the other state's colours.
		if (selectedPosition == position) {
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.nameView.setTextColor(mContext.getResources().getColor(R.color.common_orange));
		} else {
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.bg));
			holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_text));
		}
		
		// The name is written after the colours on every bind, so a reused row always shows its
		// current item.
		holder.nameView.setText(getItem(position).cls_name);

		return convertView;
	}

	private class CategoryFirstViewHolder {
		TextView nameView;
		LinearLayout layout;
	}

}
