/*
 * Renders a fixed row of three product picture cells from NObj_ProductPic items. getCount always
 * reports 3, so a cell without a matching item stays blank. Each cell's URL is pic_domain followed
 * by pic_url.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductPic;
import com.belvelor.mystoreMiYa.function.commAct.image.ScaleImageView;

/**
 * @title 商品图片列表
 */
public class ProductImageAdapter extends BaseListAdapter<NObj_ProductPic> {

	public ProductImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_product_img, null);
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.iv_pro_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		
		// Every cell is sized 480 by 480 and cleared first, so a recycled cell never keeps an
		// earlier picture when its position has no item.
		holder.imageView.setImageWidth(480);
		holder.imageView.setImageHeight(480);
		holder.imageView.setImageDrawable(null);
		// Only positions below the list size load an image: with two pictures, cell 2 stays empty.
		if (getBeanList().size() != 0) {
			if (position < getBeanList().size()) {
				holder.imageView.setImageURI(Uri.parse(getItem(position).pic_domain + getItem(position).pic_url));
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Fixed at three cells regardless of how many pictures the list holds.
		return 3;
	}

	private class ImageViewHolder {
		ScaleImageView imageView;
	}
	
}
