/*
 * A stock-count dialog. It shows one product's code, name, stock, stay quantity and last count
 * time, and takes the counted quantity from an input field or the on-screen calculator. It then
 * classifies the count as surplus, normal or shortage. setData wires the views to the product bean
 * and writes the entered count, status, counter name and store id back into that same bean, which
 * the listener receives on OK or cancel. Dismissing reruns setData with a blank bean, and then the
 * optional dismiss listener runs.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.calculator.CalculatorView;

public class CheckDialog extends BaseDialogFragment {


    /**
     * When this is null, initData skips setData, and the views stay unfilled until setData is
     * called.
     */
    private NObj_ProductCheck mProductCheck;

    public CheckDialog() {
    }

    public CheckDialog(Context context) {
        super(context);
    }

    public CheckDialog(Context context, OnOkClickListener listener) {
        super(context);
        mListener = listener;
    }

    public CheckDialog(Context context, NObj_ProductCheck productCheck, OnOkClickListener listener, boolean isNew) {
        super(context);
        mListener = listener;
        mProductCheck = productCheck;
        this.isNew = isNew;
    }

    /**
     * When isNew is true the count is fresh, so the bean's previous chek_qty is not copied into
     * the input field.
     */
    private boolean isNew;
    /**
     * A non-empty okText relabels the OK button and hides cancel, leaving a single button.
     */
    private String okText;

    public CheckDialog(Context context, String okText, NObj_ProductCheck productCheck, OnOkClickListener listener, boolean isNew) {
        super(context);
        mListener = listener;
        mProductCheck = productCheck;
        this.okText = okText;
        this.isNew = isNew;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_product_check;
    }

    private TextView     tv_code;
    private TextView     tv_price_tag;
    private TextView     tv_name;
    private TextView     tv_stock_num;
    private TextView     tv_stay_num;
    private TextView     tv_last_checktime;
    private TextView     tv_check_status;
    private EditText     et_check_num;
    private Button       btn_ok;
    private OnOkClickListener mListener;
    private Button       btn_cancel;
    private CalculatorView calculatorView;
    private OnDissmissListener mOnDissmissListener;

    @Override
    protected void initView(View contentView) {
        tv_code = (TextView) contentView.findViewById(R.id.tv_code);
        tv_price_tag = (TextView) contentView.findViewById(R.id.tv_price_tag);
        tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        tv_stock_num = (TextView) contentView.findViewById(R.id.tv_stock_num);
        tv_stay_num = (TextView) contentView.findViewById(R.id.tv_stay_num);
        tv_last_checktime = (TextView) contentView.findViewById(R.id.tv_last_checktime);
        et_check_num = (EditText) contentView.findViewById(R.id.et_check_num);
        tv_check_status = (TextView) contentView.findViewById(R.id.tv_check_status);
        btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        calculatorView = (CalculatorView) contentView.findViewById(R.id.view_calculator);
    }

    @Override
    protected void initData() {
        if (mProductCheck != null) {
            setData(mProductCheck);
        }

        // Calculator output is mirrored into the input field, which in turn fires the text watcher
        // that updates the status.
        calculatorView.setListener(new CalculatorView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                et_check_num.setText(text);
            }
        });
    }

    public void setOnDismissListener(OnDissmissListener listener) {
        mOnDissmissListener = listener;
    }


    public void setData(final NObj_ProductCheck productCheck) {
        // The current store's id is written to the bean here, and again near the end of setData.
        productCheck.sid = MyApp.getUser().curStore().id;

        tv_code.setText("条码：" + productCheck.product_code);

        tv_price_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price-tag request sends the store id and a one-item list holding this
                // product's id. Only success shows a toast.
                if (productCheck != null) {
                    NObj_PriceTagParams priceTagParams = new NObj_PriceTagParams();
                    priceTagParams.sid = MyApp.getUser().curStore().id;
                    NObj_PriceTagBean priceTagBean = new NObj_PriceTagBean();
                    priceTagBean.pid = productCheck.product_id;
                    priceTagParams.productIdList.add(priceTagBean);
                    DJ_API.instance().post(mContext, "business/tag/submitProPriceTagPrint", priceTagParams, Object.class, new VolleyFactory.BaseRequest<Object>() {
                        @Override
                        public void requestSucceed(int reqCode, Object model) {
                            ToastUtil.showShortToast(mContext, "价签提交成功！");
                        }

                        @Override
                        public void requestFailed(int errorCode, String errorMsg) {

                        }
                    }, false);
                }
            }
        });
        tv_name.setText("品名：" + productCheck.product_name);
        tv_last_checktime.setText("最近盘点时间：" + productCheck.last_ck_time);
        tv_stock_num.setText(StringUtil.formatLabel(mContext, "库存：", productCheck.stock_qty));
        tv_stay_num.setText(StringUtil.formatLabel(mContext, "寄存：", productCheck.stay_qty));

        if (!isNew) {
            et_check_num.setText(productCheck.chek_qty);
        }

        et_check_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input leaves the last status untouched.
                if (StringUtil.isEmpty(et_check_num.getText().toString().trim())) {
                    return;
                }
                double reality;
                try {
                    // The difference is the counted amount minus the stay quantity minus the stock
                    // quantity. For example, entering 12 with stay 2 and stock 8 gives 2, so the
                    // status becomes 盘盈 with code 1. Entering 10 gives 0 (正常, code 0), and
                    // entering 9 gives -1 (盘亏, code -1).
                    reality = Double.parseDouble(et_check_num.getText().toString().trim()) - StringUtil.toDouble(productCheck.stay_qty) - StringUtil.toDouble(productCheck.stock_qty);
                } catch (NumberFormatException e) {
                    // Text that is not a number keeps the previous label and status.
                    return;
                }
                if (reality > 0) {
                    tv_check_status.setText("盘盈");
                    productCheck.status = 1;
                }
                if (reality == 0) {
                    tv_check_status.setText("正常");
                    productCheck.status = 0;
                }
                if (reality < 0) {
                    tv_check_status.setText("盘亏");
                    productCheck.status = -1;
                }
            }
        });

        // The same classification runs once right away, so the label matches the prefilled value
        // before any typing.
        double reality = StringUtil.toDouble(et_check_num.getText().toString().trim()) - StringUtil.toDouble(productCheck.stay_qty) - StringUtil.toDouble(productCheck.stock_qty);
        if (reality > 0) {
            tv_check_status.setText("盘盈");
            productCheck.status = 1;
        }
        if (reality == 0) {
            tv_check_status.setText("正常");
            productCheck.status = 0;
        }
        if (reality < 0) {
            tv_check_status.setText("盘亏");
            productCheck.status = -1;
        }
        // The calculator starts from the bean's stored count, even when isNew kept that count out
        // of the input field.
        calculatorView.setValue(productCheck.chek_qty);
        // The counter's contact name is recorded on the bean that goes to the listener.
        productCheck.check_name = MyApp.getUser().contact_name;
        productCheck.sid = MyApp.getUser().curStore().id;
        if (!StringUtil.isEmpty(okText)) {
            btn_ok.setText(okText);
            btn_cancel.setVisibility(View.GONE);

        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK requires a quantity. When one is entered, the trimmed text is stored as
                // chek_qty, the bean goes to onOkClick, and the dialog closes.
                if (StringUtil.isEmpty(et_check_num.getText().toString().trim())) {
                    ToastUtil.showShortToast(mContext, "输入盘点数量");
                } else {
                    productCheck.chek_qty = et_check_num.getText().toString().trim();
                    mListener.onOkClick(productCheck);
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always closes the dialog. It passes null when nothing was entered, and
                // otherwise passes the bean with the entered count.
                if (StringUtil.isEmpty(et_check_num.getText().toString().trim())) {
                    mListener.onCancelClick(null);
                } else {
                    productCheck.chek_qty = et_check_num.getText().toString().trim();
                    mListener.onCancelClick(productCheck);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Running setData on a blank bean resets the displayed labels and rebinds the buttons to
        // that blank bean. The bean already handed to the listener is left as it was.
        setData(new NObj_ProductCheck());
        if (mOnDissmissListener != null)
            mOnDissmissListener.onDismiss();

    }

    /**
     * 两个按钮对应的回调
     */
    public interface OnOkClickListener {
        void onOkClick(NObj_ProductCheck productCheck);

        void onCancelClick(NObj_ProductCheck productCheck);
    }

    public interface OnDissmissListener {
        void onDismiss();
    }
}
