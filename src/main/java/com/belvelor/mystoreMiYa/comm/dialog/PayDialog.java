/*
 * Records one payment against a supplier account. It shows totals from the passed
 * NObj_SupplierAccountInfo and lets the user split the outstanding amount (not_knot_money) between
 * a real payment and a share borne by the supplier. Two text watchers first trim each field to a
 * money format. They then cap the edited field so the two together stay within not_knot_money, and
 * refresh the remaining label. On OK, both amounts are written onto the same payInfo object and
 * handed to the callback before the dialog closes.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialog;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SupplierAccountInfo;

public class PayDialog extends BaseDialog {
	private TextView tv_total_money, tv_pay_detail, tv_remaining_pay;
	private Button btn_ok, btn_cancel;
	private EditText et_supplier_pay, et_real_pay;
	/**
	 * Shared with the caller: the OK handler writes account_money and supplier_paid straight onto
	 * this instance, which the constructor stores by reference.
	 */
	private NObj_SupplierAccountInfo payInfo;
	private OperateInteface operateInteface;

	public PayDialog(Context context, NObj_SupplierAccountInfo payInfo, OperateInteface operateInteface) {
		super(context, false);
		this.payInfo = payInfo;
		this.operateInteface = operateInteface;
	}

	@Override
	protected int initViewId() {
		return R.layout.pay_dialog;
	}

	@Override
	protected void initView(View mContentView) {
		tv_total_money = (TextView) mContentView.findViewById(R.id.tv_total_money);
		tv_pay_detail = (TextView) mContentView.findViewById(R.id.tv_pay_detail);
		et_supplier_pay = (EditText) mContentView.findViewById(R.id.et_supplier_pay);
		et_real_pay = (EditText) mContentView.findViewById(R.id.et_real_pay);
		tv_remaining_pay = (TextView) mContentView.findViewById(R.id.tv_remaining_pay);

		btn_ok = (Button) mContentView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) mContentView.findViewById(R.id.btn_cancel);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operateInteface != null) {
					// A blank field is stored as "0". Any other trimmed text is stored as typed,
					// without parsing.
					payInfo.account_money = TextUtils.isEmpty(et_real_pay.getText().toString().trim()) ? "0" : et_real_pay.getText()
							.toString().trim();
					payInfo.supplier_paid = TextUtils.isEmpty(et_supplier_pay.getText().toString().trim()) ? "0" : et_supplier_pay.getText()
							.toString().trim();
					operateInteface.done(payInfo);
				}
				// Dismisses even when no callback is set, and payInfo is then left unchanged.
				PayDialog.this.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayDialog.this.dismiss();
			}
		});

		et_supplier_pay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cuts the text to two digits after the point, so "12.345" becomes "12.34".
				// Calling setText runs the watchers again on the shortened text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_supplier_pay.setText(s);
						et_supplier_pay.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_supplier_pay.setText(s);
					et_supplier_pay.setSelection(2);
				}

				// A leading zero may only be followed by a point. For example, "07" is reset to
				// "0" and the rest of this pass is skipped.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_supplier_pay.setText(s.subSequence(0, 1));
						et_supplier_pay.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cap for the supplier share is not_knot_money less the real payment. With 100
				// outstanding, a real payment of 60 and 50 typed, the cap is 40, so the field is
				// rewritten to "40.0" and the label shows ¥0.0. Text that does not parse throws,
				// and the label keeps its old value.
				try {
					double supplierPay = Double.parseDouble(TextUtils.isEmpty(et_supplier_pay.getText().toString().trim()) ? "0" : et_supplier_pay
							.getText().toString().trim());
					double realPay = Double.parseDouble(TextUtils.isEmpty(et_real_pay.getText().toString().trim()) ? "0" : et_real_pay.getText()
							.toString().trim());
					double notKnotMoney = NumberUtil.sub(StringUtil.toDouble(payInfo.not_knot_money), realPay);
					if (supplierPay > notKnotMoney) {
						et_supplier_pay.setText(Double.toString(notKnotMoney));
						et_supplier_pay.setSelection(et_supplier_pay.getText().length());
						supplierPay = notKnotMoney;
					}
					tv_remaining_pay.setText(StringUtil.formatLabel(mContext, "剩余:", "￥" + NumberUtil.sub(notKnotMoney, supplierPay)));
				} catch (Exception e) {
				}
			}
		});

		et_real_pay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_real_pay.setText(s);
						et_real_pay.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_real_pay.setText(s);
					et_real_pay.setSelection(2);
				}

				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_real_pay.setText(s.subSequence(0, 1));
						et_real_pay.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Works like the supplier watcher with the roles swapped. When the real
					// payment is capped, the label is not set here: setText fires this watcher
					// again with the capped value, and that second pass, now within the cap,
					// updates the label.
					double realPay = Double.parseDouble(TextUtils.isEmpty(et_real_pay.getText().toString().trim()) ? "0" : et_real_pay.getText()
							.toString().trim());
					double supplierPay = Double.parseDouble(TextUtils.isEmpty(et_supplier_pay.getText().toString().trim()) ? "0" : et_supplier_pay
							.getText().toString().trim());
					double notKnotMoney = NumberUtil.sub(StringUtil.toDouble(payInfo.not_knot_money), supplierPay);
					if (notKnotMoney < realPay) {
						et_real_pay.setText(Double.toString(notKnotMoney));
						et_real_pay.setSelection(et_real_pay.getText().length());
					} else {
						tv_remaining_pay.setText(StringUtil.formatLabel(mContext, "剩余:", "￥" + NumberUtil.sub(notKnotMoney, realPay)));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Prefills the real payment with the full outstanding amount and the supplier share with
		// "0". Each setText triggers the watchers, and the real-pay watcher runs while the
		// supplier field is still blank, which counts as 0.
		if (payInfo != null) {
			tv_total_money.setText(StringUtil.formatLabel(mContext, "共计:", "￥" + payInfo.real_money));
			// The supplier part and the in-progress part are appended only when their amounts
			// parse above zero.
			tv_pay_detail.setText("已支付:￥" + payInfo.real_knot_money
					+ (StringUtil.toDouble(payInfo.supplier_paid_sum) > 0 ? "   供货商承担:￥" + payInfo.supplier_paid_sum : "")
					+ (StringUtil.toDouble(payInfo.setting_money) > 0 ? "   支付中:￥" + payInfo.setting_money : ""));
			et_real_pay.setText(payInfo.not_knot_money);
			tv_remaining_pay.setText(StringUtil.formatLabel(mContext, "剩余:", "￥0"));
			et_supplier_pay.setText("0");
		}
	}

	/**
	 * Receives the same payInfo instance after its two amount fields are filled in.
	 */
	public interface OperateInteface {
		void done(NObj_SupplierAccountInfo payInfo);
	}

}
