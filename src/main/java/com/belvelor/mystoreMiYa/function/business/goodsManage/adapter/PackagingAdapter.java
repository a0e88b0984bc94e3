/*
 * Renders the packaging variants of a product from ObjBProductPackaging items. Each row lists the
 * code, name, three prices, unit, spec and how many single items the package holds. Deleting is
 * not done here: the delete icon hands the row's position to the OnPackagingDeleteListener given
 * to the constructor. That listener decides what to remove and refresh.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.ObjBProductPackaging;

/**
 * @title 商品拆装列表
 */
public class PackagingAdapter extends BaseListAdapter<ObjBProductPackaging> {
	
	/**
	 * Receives delete clicks. It is set once in the constructor and shared by every row's delete
	 * icon.
	 */
	private OnPackagingDeleteListener listener;

	public PackagingAdapter(Context context, OnPackagingDeleteListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PackagingViewHolder holder;
		if (convertView == null) {
			// Inflated through the base adapter's mInflater. The holder kept as the tag spares the
			// nine lookups when the row is recycled.
			convertView = mInflater.inflate(R.layout.item_product_multipkg, null);
			holder = new PackagingViewHolder();
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.buyingPriceView = (TextView) convertView.findViewById(R.id.tv_buying_price);
			holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
			holder.vipPriceView = (TextView) convertView.findViewById(R.id.tv_vip_price);
			holder.unitView = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.specView = (TextView) convertView.findViewById(R.id.tv_specifications);
			holder.singleNumView = (TextView) convertView.findViewById(R.id.tv_single_num);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (PackagingViewHolder) convertView.getTag();
		}
		
		ObjBProductPackaging item = getItem(position);
		
		holder.codeView.setText("条码: " + item.product_code);
		holder.nameView.setText("品名: " + item.product_name);
		// Values are joined to their labels by plain string concatenation, without money
		// formatting, so a price prints exactly as the bean field renders.
		holder.buyingPriceView.setText("进价: " + item.buying_price);
		holder.salePriceView.setText("售价: " + item.sale_price);
		holder.vipPriceView.setText("会员价: " + item.vip_price);
		holder.unitView.setText("单位: " + item.sale_unit);
		holder.specView.setText("规格: " + item.product_spec);
		holder.singleNumView.setText("单品数量: " + item.atom_product_num);
		// A fresh click listener is attached on every bind so that a recycled row reports its
		// current position, not the one it was first created for.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete(position);
			}
		});

		return convertView;
	}

	private class PackagingViewHolder {
		TextView codeView;
		TextView nameView;
		TextView buyingPriceView;
		TextView salePriceView;
		TextView vipPriceView;
		TextView unitView;
		TextView specView;
		TextView singleNumView;
		ImageView deleteView;
	}
	
	/**
	 * Implemented by the host of the list. onDelete gets the adapter position of the row whose
	 * delete icon was tapped.
	 */
	public interface OnPackagingDeleteListener {
		public void onDelete(int position);
	}
	
}
