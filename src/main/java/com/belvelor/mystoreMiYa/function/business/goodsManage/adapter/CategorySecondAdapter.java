/*
 * Renders the second-level product category list as plain rows showing each NObj_ProductCate's
 * cls_name, reusing recycled rows through a holder stored as the view's tag.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;

/**
 * @title 商品二级类别列表
 */
public class CategorySecondAdapter extends BaseListAdapter<NObj_ProductCate> {

	public CategorySecondAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategorySecondViewHolder holder;
		// A new row is inflated only when no recycled view is offered. The holder stored as its
		// tag saves repeating the findViewById lookup when the row is reused.
		if (convertView == null) {
			holder = new CategorySecondViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_category_second_item, null);
			// Looks up gcfi_tv_name, the same id the first-level category row uses for its name.
			holder.nameView = (TextView) convertView.findViewById(R.id.gcfi_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (CategorySecondViewHolder) convertView.getTag();
		}
		holder.nameView.setText(getItem(position).cls_name);

		return convertView;
	}

	private class CategorySecondViewHolder {
		TextView nameView;
	}

}
