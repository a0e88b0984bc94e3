/*
 * Form for one packaging unit of a product: code, name, buying, sale and VIP prices, sale unit,
 * spec and inner count. initData fills the form from the packaging object when there is one, or
 * only the name otherwise. OK runs addProductPackaging, which copies the fields onto the packaging
 * object and checks them; only an object that passes reaches the listener and closes the dialog.
 * setProductCode writes a code into the code field from outside.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.ObjBProductPackaging;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.google.gson.Gson;

/**
 * Dialog that creates or edits one ObjBProductPackaging. The packaging constructor edits a copy of
 * the given object, so a cancelled edit leaves the caller's object as it was. The name constructor
 * only prefills the name, and the object is created on the first OK.
 */
public class ProMultiPkgDialog extends BaseDialogFragment {

	private EditText et_code, et_name, et_price_buy, et_price_sold, et_vip_price, et_unit, et_specifications, et_single_num;
	private ImageButton ib_code_scan;
	private Button btn_ok, btn_cancel;
	private OnOkClickListener mListener;
	private ObjBProductPackaging productPackaging;
	private String product_name = "";

	public ProMultiPkgDialog(Context context, ObjBProductPackaging productPackaging, OnOkClickListener mListener) {
		super(context);
		this.mListener = mListener;
		// The copy is made by a Gson round trip, so only the fields Gson serializes are carried
		// over. A null argument yields null here, and the dialog then behaves as in the create
		// case with an empty name.
		this.productPackaging = new Gson().fromJson(new Gson().toJson(productPackaging), ObjBProductPackaging.class);
	}

	public ProMultiPkgDialog(Context context, String product_name, OnOkClickListener mListener) {
		super(context);
		this.mListener = mListener;
		this.product_name = product_name;
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_product_multipackage;
	}

	@Override
	protected void initView(View mContentView) {
		et_code = (EditText) mContentView.findViewById(R.id.et_code);
		et_name = (EditText) mContentView.findViewById(R.id.et_name);
		et_price_buy = (EditText) mContentView.findViewById(R.id.et_price_buy);
		et_price_sold = (EditText) mContentView.findViewById(R.id.et_price_sold);
		et_vip_price = (EditText) mContentView.findViewById(R.id.et_vip_price);
		et_unit = (EditText) mContentView.findViewById(R.id.et_unit);
		et_specifications = (EditText) mContentView.findViewById(R.id.et_specifications);
		et_single_num = (EditText) mContentView.findViewById(R.id.et_single_num);
		ib_code_scan = (ImageButton) mContentView.findViewById(R.id.ib_code_scan);
		btn_ok = (Button) mContentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) mContentView.findViewById(R.id.btn_cancel);

		// The host must be a FragmentActivity, and the result for request code 0 goes to that
		// activity rather than to this dialog.
		ib_code_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentActivity) mContext).startActivityForResult(new Intent(mContext, ProductScanAct.class), 0);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure the dialog stays open with its toast, so the user can correct the
				// input.
				if (addProductPackaging()) {
					mListener.onOkClick(productPackaging);
					dismiss();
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

	@Override
	protected void initData() {
		// The edit case shows the copy's values, and the create case shows only the prefilled
		// name.
		if (productPackaging != null) {
			et_code.setText(productPackaging.product_code);
			et_name.setText(productPackaging.product_name);
			et_price_buy.setText(productPackaging.buying_price);
			et_price_sold.setText(productPackaging.sale_price);
			et_vip_price.setText(productPackaging.vip_price);
			et_unit.setText(productPackaging.sale_unit);
			et_specifications.setText(productPackaging.product_spec);
			et_single_num.setText(productPackaging.atom_product_num);
		} else {
			et_name.setText(product_name);
		}
	}

	/**
	 * Validates in this order: code, name, sale price, inner count. It stops at the first failure
	 * with a toast and returns true only when all pass. Fields are written as they are read, so a
	 * failed attempt can leave earlier fields already changed on the edited copy.
	 */
	private boolean addProductPackaging() {
		boolean valid = false;
		
		// Created once and then kept, so later OK attempts after a failure write into the same
		// object.
		if (productPackaging == null) {
			productPackaging = new ObjBProductPackaging();
		}
		productPackaging.product_code = et_code.getText().toString().trim();
		if (StringUtil.isEmpty(productPackaging.product_code)) {
			ToastUtil.showShortToast(mContext, "请添加商品码");
		} else {
			productPackaging.product_name = et_name.getText().toString().trim();
			if (StringUtil.isEmpty(productPackaging.product_name)) {
				ToastUtil.showShortToast(mContext, "请添加商品名称");
			} else {
				String sale_price = et_price_sold.getText().toString().trim();
				// Empty input or a lone "." is stored as "0" and refused. The check compares
				// numbers, so "0.0" is refused too.
				if (StringUtil.isEmpty(sale_price) || (sale_price.contains(".") && sale_price.length() == 1)) {
					productPackaging.sale_price = "0";
				} else {
					productPackaging.sale_price = sale_price;
				}
				if(StringUtil.toDouble(productPackaging.sale_price) == 0){
					ToastUtil.showShortToast(mContext, "销售价不能为0");
				}else{
					String atom_product_num = et_single_num.getText().toString().trim();
					// Blank text and a lone point are handled as for the sale price, so "0" and
					// "0.0" are refused here too.
					if (StringUtil.isEmpty(atom_product_num) || (atom_product_num.contains(".") && atom_product_num.length() == 1)) {
						productPackaging.atom_product_num = "0";
					} else {
						productPackaging.atom_product_num = atom_product_num;
					}
					if(StringUtil.toDouble(productPackaging.atom_product_num) == 0){
						ToastUtil.showShortToast(mContext, "内装个数不能为0");
					}else{
						// Buying and VIP prices are optional: blank text or "." becomes "0", there
						// is no zero check, and unlike the other fields the text is not trimmed.
						String buying_price = et_price_buy.getText().toString();
						if (StringUtil.isEmpty(buying_price) || (buying_price.contains(".") && buying_price.length() == 1)) {
							productPackaging.buying_price = "0";
						} else {
							productPackaging.buying_price = buying_price;
						}
						String vip_price = et_vip_price.getText().toString();
						if (StringUtil.isEmpty(vip_price) || (vip_price.contains(".") && vip_price.length() == 1)) {
							productPackaging.vip_price = "0";
						} else {
							productPackaging.vip_price = vip_price;
						}
						// Unit and spec are stored trimmed and may be empty.
						productPackaging.sale_unit = et_unit.getText().toString().trim();
						productPackaging.product_spec = et_specifications.getText().toString().trim();
						valid = true;
					}
				}
			}
		}
		return valid;
	}

	/**
	 * initView must have run first, since et_code is assigned there.
	 */
	public void setProductCode(String code) {
		et_code.setText(code);
	}

	/**
	 * onOkClick receives the checked packaging object, which is the copy in the edit case.
	 * onCancelClick fires on cancel, before the dialog closes.
	 */
	public interface OnOkClickListener {
		public void onOkClick(ObjBProductPackaging product);

		public void onCancelClick();
	}
}
