/*
 * Dialog fragment for entering one stock-in line for a product: it fills its fields from an
 * NObj_ProductStockDetail, lets the user pick a package size, giveaway state and make date, and
 * writes the edited values back into that same object. OK validates through addStockDetailBean and
 * passes the object to onOkClick only when sale price and quantity are nonzero; cancel reports the
 * object only when checkItem passes, else null. The detail object is mutated in place by the radio
 * listener, the package picker, setSupplier and the save step. An optional OnDissmissListener runs
 * after each dismissal.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.InputMethodHelper;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductPkgMin4Stock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StockDialog extends BaseDialogFragment implements View.OnClickListener{
	private Button btn_ok;
	private NObj_ProductStockDetail productStockDetail;
	private LinearLayout ll_price_buy,ll_giveway;
	private String okStr;
	private EditText et_stock_num,et_price_buy, et_price_sold, et_vip_price,et_shelf_dys,et_giveway_num;
	private TextView tv_code, tv_name, tv_stay, tv_storage_num,tv_multipackage,tv_make_date,tv_price_tag;
	private String startDateStr;
	private Button btn_cancel; 
	private LinearLayout ll_multi_package; 
	
	/**
	 * Year-month-day pattern, used only for the default make date shown when the item has none.
	 */
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	private RadioButton rb_giveway_no,rb_giveway_yes;
	private RadioGroup rg_giveaway;
	private OnOkClickListener mListener;
	private Context mContext;
	private OnDissmissListener mOnDissmissListener;
	
	/**
	 * Fragments are re-created by the framework through a public no-argument constructor; on that
	 * path the detail object, listener and context fields stay null.
	 */
	public StockDialog(){
		
	}
	
	public StockDialog(Context context,NObj_ProductStockDetail productStockDetail,OnOkClickListener listener) {
		super(context);
		this.mContext = context;
		this.productStockDetail = productStockDetail;
		this.mListener = listener;
	}
	
	/**
	 * A non-empty okStr also hides the cancel button; see setData.
	 */
	public StockDialog(Context context,String okStr,NObj_ProductStockDetail productStockDetail,OnOkClickListener listener) {
		super(context);
		this.mContext = context;
		this.productStockDetail = productStockDetail;
		this.mListener = listener;
		this.okStr=okStr;
	}
	
	
	public void setOnDismissListener(OnDissmissListener onDissmissListener){
		this.mOnDissmissListener = onDissmissListener;
	}
	
	
	@Override
	protected int initViewId() {
		return R.layout.dialog_product_stock;
	}
	
	@Override
	protected void initView(View v) {
		rg_giveaway = (RadioGroup) v.findViewById(R.id.rg_giveaway);
		rb_giveway_no = (RadioButton) v.findViewById(R.id.rb_giveway_no);
		rb_giveway_yes = (RadioButton) v.findViewById(R.id.rb_giveway_yes);
		et_vip_price = (EditText) v.findViewById(R.id.et_vip_price);
		tv_make_date = (TextView) v.findViewById(R.id.tv_make_date);
		et_shelf_dys = (EditText) v.findViewById(R.id.et_shelf_dys);
		tv_multipackage = (TextView) v.findViewById(R.id.tv_multipackage);
		tv_code = (TextView) v.findViewById(R.id.tv_code);
		tv_price_tag = (TextView) v.findViewById(R.id.tv_price_tag);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_storage_num = (TextView) v.findViewById(R.id.tv_storage_num);
		tv_stay = (TextView) v.findViewById(R.id.tv_stay);
		et_price_buy = (EditText) v.findViewById(R.id.et_price_buy);
		et_price_sold = (EditText) v.findViewById(R.id.et_price_sold);
		et_stock_num = (EditText) v.findViewById(R.id.et_stock_num);
		et_giveway_num = (EditText) v.findViewById(R.id.et_giveway_num);
		ll_multi_package = (LinearLayout) v.findViewById(R.id.ll_multi_package);
		ll_price_buy = (LinearLayout) v.findViewById(R.id.ll_price_buy);
		ll_giveway = (LinearLayout) v.findViewById(R.id.ll_giveway);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		
		// The listener is registered before setData runs, so the setChecked calls there that
		// change the selection also fire it.
		rg_giveaway.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// is_giveaway 1 means not a giveaway: the buy price is restored from the detail's
				// stock_price, which may differ from the value shown before the switch.
				if (checkedId == R.id.rb_giveway_no) {
					productStockDetail.is_giveaway = 1;
					et_price_buy.setText(productStockDetail.stock_price);
					ll_giveway.setVisibility(View.VISIBLE);
					
				}else if(checkedId == R.id.rb_giveway_yes){
					// 2 means giveaway: the buy price and giveaway count are forced to 0 and the
					// giveaway row is hidden but still takes space, since it is INVISIBLE rather
					// than GONE.
					productStockDetail.is_giveaway = 2;
					et_price_buy.setText("0");
					ll_giveway.setVisibility(View.INVISIBLE);
					et_giveway_num.setText("0");
				}
			}
		});
	
		et_stock_num.requestFocus();
		
		tv_make_date.setOnClickListener(this);
	}
	
		
	@Override
	protected void initData() {
		if (productStockDetail != null) {
			setData();
		}
		// This runs after setData, so today's date is shown only when the item has no make date.
		if (productStockDetail == null || StringUtil.isEmpty(productStockDetail.make_date)) {
			tv_make_date.setText(dateFormat.format(new Date()));
		}
	}

	private void setData() {
		// Values other than 1 or 2 leave both radio buttons as the layout set them.
		if (productStockDetail.is_giveaway == 1) {
			rb_giveway_no.setChecked(true);
			rb_giveway_yes.setChecked(false);
			ll_giveway.setVisibility(View.VISIBLE);
		}
		
		if (productStockDetail.is_giveaway == 2) {
			rb_giveway_no.setChecked(false);
			rb_giveway_yes.setChecked(true);
			et_giveway_num.setText("0");
			ll_giveway.setVisibility(View.INVISIBLE);
		}
		
		// has_package 0 hides the package row; any other value shows it and makes it open a
		// package picker.
		if (productStockDetail.has_package == 0 ) {
			ll_multi_package.setVisibility(View.GONE);
		}else{
			ll_multi_package.setVisibility(View.VISIBLE);
			tv_multipackage.setText(productStockDetail.atom_product_num);
			tv_multipackage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The picker labels come from getMultiPackageList and the chosen index is
					// looked up in packageList, so both must list packages in the same order.
					new ListDialog(mContext, productStockDetail.getMultiPackageList(), new ListDialog.OnOkClickListener() {
						
						@Override
						public void onItemClick(int index) {
							NObj_ProductPkgMin4Stock bean = productStockDetail.packageList.get(index);
							// Package id and unit count go into the detail at once; code, name and
							// prices go only into the views and reach the detail when
							// addStockDetailBean reads them back.
							productStockDetail.package_product_id = bean.id;
							productStockDetail.atom_product_num = bean.atom_product_num;
							
							tv_multipackage.setText(bean.atom_product_num);
							tv_code.setText(bean.product_code);
							tv_name.setText(bean.product_name);
							et_vip_price.setText(bean.vip_price+"");
							et_price_buy.setText(bean.stock_price);
							et_price_sold.setText(bean.sale_price);
						}
					}).show();
				}
			});
		}
		tv_code.setText(productStockDetail.product_code);
		tv_price_tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (productStockDetail != null ){
					NObj_PriceTagParams priceTagParam = new NObj_PriceTagParams();
					// Sends one price-tag print request for this product in the current store;
					// success shows a toast and failure is ignored.
					priceTagParam.sid = MyApp.getUser().curStore().id;
					NObj_PriceTagBean priceTagBean = new NObj_PriceTagBean();
					priceTagBean.pid = productStockDetail.product_id;
					priceTagParam.productIdList.add(priceTagBean);
					
					DJ_API.instance().post(mContext,"business/tag/submitProPriceTagPrint", priceTagParam, Object.class, new VolleyFactory.BaseRequest<Object>() {
						

						@Override
						public void requestSucceed(int code, Object data) {
							ToastUtil.showShortToast(mContext, "价签提交成功！");
						}
						
						@Override
						public void requestFailed(int code, String error) {
						}

					}, false);
				}
			}
		});
		tv_name.setText(productStockDetail.product_name);
		et_shelf_dys.setText(productStockDetail.shelf_dys);
		// The leading spaces added here are removed by trim() when the make date and VIP price are
		// saved.
		tv_make_date.setText(" " + productStockDetail.make_date);
		et_vip_price.setText(" " + productStockDetail.vip_price);
		tv_storage_num.setText(productStockDetail.stock_qty);
		tv_stay.setText(productStockDetail.stay_qty);
		et_price_buy.setText(productStockDetail.stock_price);
		et_price_sold.setText(productStockDetail.sale_price);
		et_stock_num.setText(productStockDetail.stock_num);
		et_giveway_num.setText(productStockDetail.giveaway_num);
		
		// A custom OK label turns the dialog into a single-button form with no cancel.
		if (!StringUtil.isEmpty(okStr)) {
			btn_ok.setText(okStr);
			btn_cancel.setVisibility(View.GONE);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the check fails, addStockDetailBean has already shown a toast, and the
				// dialog stays open.
				if (addStockDetailBean()) {
					closeKeyBoard();
					mListener.onOkClick(productStockDetail);
					dismiss();
				}
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel still saves the edits when sale price and quantity are both nonzero, so
				// the listener gets the updated object; otherwise it gets null. The dialog closes
				// either way.
				if (checkItem()) {
					addStockDetailBean();
					mListener.onCancelClick(productStockDetail);
				}else {
					mListener.onCancelClick(null);
				}
				dismiss();
			}
		});
	}
	
	
	/**
	 * True only when sale price and stock quantity both parse to nonzero. A lone "." counts as
	 * zero for both. Any other unparsable price makes parseDouble throw.
	 */
	private boolean checkItem(){
		String salePrice = et_price_sold.getText().toString().trim();
		double sale_price = StringUtil.isEmpty(salePrice)||(salePrice.contains(".") && salePrice.length()==1)?0:Double.parseDouble(salePrice);
		if (sale_price == 0) {
			return false;
		}
		String stockNum = et_stock_num.getText().toString().trim();
		double stock_num = StringUtil.toDouble(stockNum);
		if (stock_num == 0) {
			return false;
		}
		return true;
	}
	
	private void closeKeyBoard() {
		try {
			// Only the focused field among the six is asked to hide the keyboard; any exception is
			// swallowed so a keyboard failure never stops the save path.
			if (et_stock_num.hasFocus()) {
				InputMethodHelper.controlKeyBoard(et_stock_num, "close");
			}
			if (et_giveway_num.hasFocus()) {
				InputMethodHelper.controlKeyBoard(et_giveway_num, "close");
			}
			if (et_shelf_dys.hasFocus()) {
				InputMethodHelper.controlKeyBoard(et_shelf_dys, "close");
			}
			if (et_price_buy.hasFocus()) {
				InputMethodHelper.controlKeyBoard(et_price_buy, "close");
			}
			if (et_price_sold.hasFocus()) {
				InputMethodHelper.controlKeyBoard(et_price_sold, "close");
			}
			if (et_vip_price.hasFocus()) {
				InputMethodHelper.controlKeyBoard(et_vip_price, "close");
			}
		} catch (Exception e) {
		}
	}
	
	private boolean addStockDetailBean(){
		boolean isOk =false;
		
		// These fields are written before validation, so a false return still leaves code, name,
		// shelf days, make date, sale price and possibly stock_num changed on the detail.
		productStockDetail.product_code = tv_code.getText().toString();	
		productStockDetail.product_name = tv_name.getText().toString();
		productStockDetail.shelf_dys = et_shelf_dys.getText().toString();
		productStockDetail.make_date = tv_make_date.getText().toString().trim();
		String salePrice = et_price_sold.getText().toString().trim();
		// Empty input or a lone "." is stored as "0"; e.g. "." becomes "0", and then the
		// sale-price toast is shown.
		productStockDetail.sale_price = StringUtil.isEmpty(salePrice)||(salePrice.contains(".") && salePrice.length()==1)?"0":et_price_sold.getText().toString().trim();
		// The zero checks compare numbers, so input such as "0.0" is refused too.
		if (!StringUtil.isEmpty(productStockDetail.sale_price) && StringUtil.toDouble(productStockDetail.sale_price) != 0) {
			String stockNumTxt = et_stock_num.getText().toString().trim();
			// Example: sale price "12.5" with an empty quantity stores stock_num "0", shows the
			// quantity toast and returns false.
			productStockDetail.stock_num = StringUtil.isEmpty(stockNumTxt)?"0":et_stock_num.getText().toString().trim();
			if (StringUtil.toDouble(productStockDetail.stock_num) == 0) {
				ToastUtil.showShortToast(mContext, "进货数量不能为0");
			}else {
				String vipPrice = et_vip_price.getText().toString().trim();
				// The remaining fields are read only once both checks pass; each maps empty input
				// or a lone "." to "0".
				productStockDetail.vip_price = StringUtil.isEmpty(vipPrice)||(vipPrice.contains(".") && vipPrice.length()==1)?"0":vipPrice;
				String stockPrice = et_price_buy.getText().toString().trim();
				productStockDetail.stock_price = StringUtil.isEmpty(stockPrice)||(stockPrice.contains(".") && stockPrice.length()==1)?"0":stockPrice;
				String giveAwayNum = et_giveway_num.getText().toString().trim();
				productStockDetail.giveaway_num = StringUtil.isEmpty(giveAwayNum)||(giveAwayNum.contains(".") && giveAwayNum.length()==1)?"0":giveAwayNum;
				isOk = true;
			}
		}else{
			ToastUtil.showShortToast(mContext, "售价不能为0");
		}
		return isOk;
	}

	/**
	 * Copies supplier id, name and phone into the detail, which must already be set, as it is by
	 * the constructors that take one.
	 */
	public void setSupplier(NObj_Supplier supplier) {
		productStockDetail.sup_id = supplier.id;
		productStockDetail.sup_name = supplier.SupName;
		productStockDetail.sup_tel = supplier.Tel;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on each dismissal, including those after OK and cancel, after the base class
		// handling.
		super.onDismiss(dialog);
		if(mOnDissmissListener != null)
			mOnDissmissListener.onDismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_make_date:
			DatePickerDialog.getInstance(mContext, new DatePickerDialog.CallBack() {
				
				@Override
				public void call(String year, String month, String day, String Date) {
					// The picked date string replaces the make date text and is saved into
					// make_date on the next addStockDetailBean.
					startDateStr=Date;
					tv_make_date.setText(startDateStr);
				}
			}).show();
			break;
		default:
			break;
		}
		
	}
	
	public interface OnDissmissListener{
		public void onDismiss();
	}
	
	public interface OnOkClickListener {
		public void onOkClick(NObj_ProductStockDetail productStockDetail);
		public void onCancelClick(NObj_ProductStockDetail productStockDetail);
	}
	
}
