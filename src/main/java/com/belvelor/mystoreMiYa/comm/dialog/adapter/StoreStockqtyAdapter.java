/*
 * Lists NObj_ProductStoreStock rows, each with a store name and an editable quantity, and copies
 * what the user types straight into the bound bean's stock_qty. Each row view keeps one holder and
 * one TextWatcher for its whole life. getView rebinds the holder to the new item, clearing the
 * link while the text is refilled so the previous item keeps its own value.
 */
package com.belvelor.mystoreMiYa.comm.dialog.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseListAdapter;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStoreStock;

/**
 * 各门店库存录入：每行一个门店和库存数量输入框，输入的数量直接写回该行的 stock_qty，
 * StockQtyDialog 确定时用 getBeanList() 取回。
 */
public class StoreStockqtyAdapter extends BaseListAdapter<NObj_ProductStoreStock> {

	public StoreStockqtyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StockqtyHolder holder;
		if (convertView == null) {
			holder = new StockqtyHolder();
			convertView = mInflater.inflate(R.layout.item_store_stockqty, null);
			holder.storeNameView = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.stockQtyEdit = (EditText) convertView.findViewById(R.id.et_stock_qty);
			// One watcher per row view. It writes to whichever store the row shows now.
			holder.stockQtyEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Without this check, the setText call made during rebinding would reach a
					// null holder bean.
					if (holder.storeStock != null) {
						// The text is stored trimmed; for example, typing " 12 " stores "12", and
						// an empty box stores an empty string.
						holder.storeStock.stock_qty = s.toString().trim();
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (StockqtyHolder) convertView.getTag();
		}
		NObj_ProductStoreStock storeStock = getItem(position);
		// Unbound while the text is refilled, so the old row's bean keeps its value.
		holder.storeStock = null;
		holder.storeNameView.setText(storeStock.store_name);
		holder.stockQtyEdit.setText(storeStock.stock_qty);
		// Bound again only after setText, so from here on typing goes to this row's bean.
		holder.storeStock = storeStock;
		return convertView;
	}

	/**
	 * Inner class holding a row's two views and the bean that the row currently edits.
	 */
	private class StockqtyHolder {
		TextView storeNameView;
		EditText stockQtyEdit;
		NObj_ProductStoreStock storeStock;
	}
}
