/*
 * Shows the editable list of barcodes for one product and keeps at least one of them. Each row's
 * minus icon removes its code unless it is the last one left; in that case a toast is shown
 * instead. joinCodes turns the remaining codes into one comma-separated string.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.util.ToastUtil;

/**
 * @title 商品条码列表
 */
public class ProductCodeAdapter extends BaseListAdapter<String> {

	public ProductCodeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CodeViewHolder holder;
		if (convertView == null) {
			holder = new CodeViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_add_code, null);
			holder.codeView = (TextView) convertView.findViewById(R.id.agali_tv_code);
			holder.removeView = (ImageView) convertView.findViewById(R.id.agali_iv_minus);
			convertView.setTag(holder);
		} else {
			holder = (CodeViewHolder) convertView.getTag();
		}
		holder.codeView.setText(getItem(position));
		// Re-bound on every getView so a recycled row removes the code at its current position.
		holder.removeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps at least one barcode: with a single entry the removal is refused with a
				// toast.
				if (getCount() == 1) {
					ToastUtil.showShortToast(mContext, "至少保留一个条码");
				} else {
					removeData(position);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Appends each code and a comma, then cuts the final comma: codes A and B build "A,B," and are
	 * trimmed to "A,B". An empty list skips the cut and returns the empty string.
	 */
	public String joinCodes() {
		String str = "";
		if (getBeanList().size() > 0) {
			for (String code : getBeanList()) {
				str += code + ",";
			}
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	private class CodeViewHolder {
		TextView codeView;
		ImageView removeView;
	}

}
