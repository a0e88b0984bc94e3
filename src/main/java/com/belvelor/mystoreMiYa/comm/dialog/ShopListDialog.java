/*
 * Shows a dropdown or centered popup listing the stores of the user held by MyApp, and records the
 * tapped row as that user's store index. instance(context) keeps one popup per context, and the
 * constructor fills the list once, so the rows reflect the store list at build time. Both show
 * methods toggle: a call while the popup is visible dismisses it instead of showing it.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.dialog.adapter.ShopListAdapter;

/**
 * Popup that lists the current user's stores. One shared instance is reused for the same context.
 */
public class ShopListDialog extends PopupWindow {
	private static ShopListDialog instance;
	private ListView lv_shop;
	private Context context;

	/**
	 * A new popup is built for a new context; otherwise the earlier popup is returned.
	 */
	public static ShopListDialog instance(Context context) {
		// The context check compares references, so a different activity always gets a freshly
		// built popup.
		if (instance == null || instance.context != context) {
			instance = new ShopListDialog(context);
		}
		return instance;
	}

	private ShopListDialog(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_shoplist, null);
		lv_shop = (ListView) view.findViewById(R.id.lv_shop);
		ShopListAdapter adapter = new ShopListAdapter(context);
		lv_shop.setAdapter(adapter);
		adapter.addData(MyApp.getUser().getStoreList());

		setFocusable(true);
		setOutsideTouchable(true);
		// The context must be a FragmentActivity or this cast throws; the width is half the
		// display width plus 50 pixels, e.g. a 1080-wide display gives 590.
		setWidth(((FragmentActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth()/2+50);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
				R.color.transparent)));
		setContentView(view);
	}

	public void show(View v, final OnShopSelectListener listener) {
		if (!instance.isShowing()) {
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list position is used directly as the store index, so the adapter rows
					// must be in getStoreList() order for the index to match.
					MyApp.getUser().setStoreIndex(position);

					listener.onShopSelect();
					instance.dismiss();
				}
			});
			// Centers the popup under the anchor: a 200-wide anchor and a 590-wide popup give 100
			// - 295 = -195.
			int xoffset = v.getWidth() / 2 - instance.getWidth() / 2;
			instance.showAsDropDown(v, xoffset, 10);
		} else {
			instance.dismiss();
		}
	}
	
	public void showCenter(View v, final OnShopSelectListener listener) {
		if (!instance.isShowing()) {
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MyApp.getUser().setStoreIndex(position);

					listener.onShopSelect();
					instance.dismiss();
				}
			});
			instance.showAtLocation(v, Gravity.CENTER, 0,0);
		} else {
			instance.dismiss();
		}
	}

	public interface OnShopSelectListener {
		public void onShopSelect();
	}
}
