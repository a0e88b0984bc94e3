/*
 * Shows picture URIs being edited for a product, each with a remove button. Tapping remove first
 * drops that entry from the adapter's own list. It then tells the optional OnImageRemoveListener
 * how many entries remain and which position was removed.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.function.commAct.image.ScaleImageView;

/**
 * @title 商品图片编辑列表
 */
public class ProductImageEditAdapter extends BaseListAdapter<String> {

	private OnImageRemoveListener listener;

	public ProductImageEditAdapter(Context context, OnImageRemoveListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageEditViewHolder holder;
		if (convertView == null) {
			holder = new ImageEditViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_product_imgedit, null);
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.iv_publish_image);
			holder.removeView = (ImageButton) convertView.findViewById(R.id.ib_publish_image_unselect);
			convertView.setTag(holder);
		} else {
			holder = (ImageEditViewHolder) convertView.getTag();
		}
		
		// Each cell is sized 480 by 480 before its URI is set.
		holder.imageView.setImageWidth(480);
		holder.imageView.setImageHeight(480);
		holder.imageView.setImageURI(Uri.parse(getItem(position)));
		// Bound on every getView so a recycled cell removes the entry at its current position.
		holder.removeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal comes before the callback, so getCount() there already excludes the
				// removed picture: with 3 pictures, removing position 1 reports 2 and 1.
				removeData(position);
				if (null != listener) {
					listener.onRemove(getCount(), position);
				}
			}
		});
		
		return convertView;
	}

	private class ImageEditViewHolder {
		ScaleImageView imageView;
		ImageButton removeView;
	}
	
	/**
	 * remainingCount is the list size after removal; position is the index the removed picture
	 * had.
	 */
	public interface OnImageRemoveListener {
		public void onRemove(int remainingCount, int position);
	}

}
