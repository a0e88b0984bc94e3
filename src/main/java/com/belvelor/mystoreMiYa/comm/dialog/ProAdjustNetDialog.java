/*
 * Collects a stock transfer for one product: a source store, a target store and a quantity.
 * Tapping either store field fetches the store list from the server and shows the names in a
 * ListDialog. The picked entry fills the field and puts the store id on the shared
 * ProAdjustParams. OK checks that both stores are chosen and differ and that the quantity is not
 * zero, then passes the params to the listener and closes; cancel reports to the listener and
 * closes.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreList;
import com.belvelor.mystoreMiYa.comm.bean.ProAdjustParams;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 调货dialog 数据来源于网络连接
 */
public class ProAdjustNetDialog extends BaseDialogFragment {

	private EditText et_store_stockout, et_store_stockin, et_stockqty;
	private Button btn_ok, btn_cancel;
	/**
	 * Built in the constructor with the product id, then filled in as the user picks stores and
	 * confirms. The listener receives this same object.
	 */
	private ProAdjustParams proAdjustParams;
	private OnOkClickListener mListener;

	public ProAdjustNetDialog(Context context, int pid, OnOkClickListener mListener) {
		super(context);
		this.mListener = mListener;
		proAdjustParams = new ProAdjustParams();
		proAdjustParams.pid = pid;
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_product_adjust;
	}

	@Override
	protected void initView(View mContentView) {
		et_store_stockout = (EditText) mContentView.findViewById(R.id.et_store_stockout);
		et_store_stockin = (EditText) mContentView.findViewById(R.id.et_store_stockin);
		et_stockqty = (EditText) mContentView.findViewById(R.id.et_stockqty);
		btn_ok = (Button) mContentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) mContentView.findViewById(R.id.btn_cancel);

		et_store_stockout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is fetched again on every tap, with an empty parameter string. A null
				// or empty result shows nothing, and a failed request is ignored, so the field
				// keeps its old value.
				DJ_API.instance().post(mContext, "business/getStoreListsByParams", "", NObj_StoreList.class,
						new VolleyFactory.BaseRequest<NObj_StoreList>() {
							@Override
							public void requestSucceed(int code, final NObj_StoreList storeList) {
								if (storeList == null || storeList.size() == 0)
									return;
								ArrayList<String> nameList = new ArrayList<String>();
								for (NObj_Store store : storeList) {
									nameList.add(store.store_name);
								}
								new ListDialog(mContext, nameList, new ListDialog.OnOkClickListener() {
									@Override
									public void onItemClick(int position) {
										et_store_stockout.setText(storeList.get(position).store_name);
										// The OK checks compare this id, not the displayed name.
										proAdjustParams.from_sid = storeList.get(position).id;
									}
								}).show();
							}

							@Override
							public void requestFailed(int code, String explain) {
							}
						}, true);
			}
		});

		et_store_stockin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same request and opens the same picker as the source field, but the
				// choice goes to to_sid.
				DJ_API.instance().post(mContext, "business/getStoreListsByParams", "", NObj_StoreList.class,
						new VolleyFactory.BaseRequest<NObj_StoreList>() {
							@Override
							public void requestSucceed(int code, final NObj_StoreList storeList) {
								if (storeList == null || storeList.size() == 0)
									return;
								ArrayList<String> nameList = new ArrayList<String>();
								for (NObj_Store store : storeList) {
									nameList.add(store.store_name);
								}
								new ListDialog(mContext, nameList, new ListDialog.OnOkClickListener() {
									@Override
									public void onItemClick(int position) {
										et_store_stockin.setText(storeList.get(position).store_name);
										proAdjustParams.to_sid = storeList.get(position).id;
									}
								}).show();
							}

							@Override
							public void requestFailed(int code, String explain) {
							}
						}, true);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A store id of 0 counts as not chosen.
				if (proAdjustParams.from_sid == 0) {
					ToastUtil.showShortToast(mContext, "请选择出货门店");
				} else if (proAdjustParams.to_sid == 0) {
					ToastUtil.showShortToast(mContext, "请选择入货门店");
				} else if (proAdjustParams.from_sid == proAdjustParams.to_sid) {
					ToastUtil.showShortToast(mContext, "出货门店和入货门店不能相同");
				} else {
					String stock_qty = et_stockqty.getText().toString().trim();
					// The zero check compares the numeric value. Empty input, a lone "." or any
					// value equal to zero are refused; any other text is passed on as typed.
					if (StringUtil.isEmpty(stock_qty) || (stock_qty.contains(".") && stock_qty.length() == 1)) {
						proAdjustParams.stock_qty = "0.0";
					} else
						proAdjustParams.stock_qty = stock_qty;
					if (isZero(proAdjustParams.stock_qty)) {
						ToastUtil.showShortToast(mContext, "调货数量不能为0");
					} else {
						mListener.onOkClick(proAdjustParams);
						dismiss();
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onCancelClick();
				dismiss();
			}
		});
	}

	/**
	 * Parses the quantity as a double, and text that does not parse counts as non-zero. For
	 * example, "0.00" gives 0.0 and is refused, while "1a" throws, returns false and is sent on.
	 */
	private static boolean isZero(String qty) {
		try {
			return Double.parseDouble(qty) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * onOkClick fires only after all checks pass; onCancelClick fires on each cancel tap, before
	 * the dialog closes.
	 */
	public interface OnOkClickListener {
		public void onOkClick(ProAdjustParams params);

		public void onCancelClick();
	}
}
