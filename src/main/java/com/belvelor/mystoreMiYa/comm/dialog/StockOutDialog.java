/*
 * Shows one return (退货) line item in a dialog and writes the edited quantity, purchase price and
 * total back into the same StockOutProBean it was given. initView binds the widgets, and initData
 * fills them only when a bean is present. OK validates and fills the bean and, only for a nonzero
 * quantity, hands it to the listener and closes. Cancel always closes and reports either the
 * filled bean or null. The bean is changed in place, so the caller sees the edits through its own
 * reference.
 */
package com.belvelor.mystoreMiYa.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.StockOutProBean;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;

/**
 * 退货弹出框
 */
public class StockOutDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Receives the bean on OK after validation; onCancelClick gets the filled bean when a nonzero
     * quantity was entered and null otherwise.
     */
    public interface OnOkClickListener {

        public void onOkClick(StockOutProBean stockOutProBean);

        public void onCancelClick(StockOutProBean stockOutProBean);
    }

    /**
     * When non-empty, replaces the OK label and hides Cancel, leaving OK as the only button.
     */
    private String okStr;

    private StockOutProBean stockOutProBean;

    private OnOkClickListener mListener;

    private TextView tv_code;
    private TextView tv_name;
    private TextView tv_storage_num;
    private TextView tv_stay;
    private EditText et_price_buy;
    private EditText et_stockout_num;
    private LinearLayout ll_price_buy;
    private Button btn_ok;
    private Button btn_cancel;
    /**
     * Uses the default OK label with both buttons shown.
     */
    public StockOutDialog(Context mContext, StockOutProBean stockOutProBean, OnOkClickListener listener) {
        super(mContext);
        this.mContext = mContext;
        this.stockOutProBean = stockOutProBean;
        this.mListener = listener;
    }

    public StockOutDialog(Context mContext, String okstr, StockOutProBean stockOutProBean, OnOkClickListener listener) {
        super(mContext);
        this.mContext = mContext;
        this.stockOutProBean = stockOutProBean;
        this.mListener = listener;
        this.okStr = okstr;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_product_stockout;
    }

    @Override
    protected void initView(View view) {
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_storage_num = (TextView) view.findViewById(R.id.tv_storage_num);
        tv_stay = (TextView) view.findViewById(R.id.tv_stay);
        et_price_buy = (EditText) view.findViewById(R.id.et_price_buy);
        et_stockout_num = (EditText) view.findViewById(R.id.et_stockout_num);
        ll_price_buy = (LinearLayout) view.findViewById(R.id.ll_price_buy);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
    }


    @Override
    protected void initData() {
        // When the bean is null, no fields are filled and neither button gets a listener.
        if (stockOutProBean != null) {
            setData();
        }
    }

    /**
     * 设置值
     */
    private void setData() {
        tv_code.setText(stockOutProBean.product_code);
        tv_name.setText(stockOutProBean.product_name);
        tv_storage_num.setText(stockOutProBean.stock_qty);
        tv_stay.setText(stockOutProBean.stay_qty);
        et_price_buy.setText(stockOutProBean.price);
        // A quantity of 0 leaves the field blank for the user to type into; requesting focus puts
        // the cursor there.
        et_stockout_num.setText(stockOutProBean.qty == 0 ? "" : stockOutProBean.qty + "");
        et_stockout_num.requestFocus();
        if (!StringUtil.isEmpty(okStr)) {
            btn_ok.setText(okStr);
            btn_cancel.setVisibility(View.GONE);
        }

        // The dialog closes only when addStockDetailBean accepts the input; on a zero quantity it
        // stays open after the toast.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addStockDetailBean())
                {
                    mListener.onOkClick(stockOutProBean);
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel still saves a nonzero entry into the bean before reporting it, so the
                // caller can keep a partial edit; with an empty or 0 quantity the listener gets
                // null instead.
                if (checkItem()) {
                    addStockDetailBean();
                    mListener.onCancelClick(stockOutProBean);
                } else {

                    mListener.onCancelClick(null);
                }
                dismiss();
            }
        });
    }
    /**
     * 检查数量
     */
    private boolean checkItem() {
        // Parses as a double, so an empty field or '0' gives 0 and returns false, while '3'
        // returns true.
        double out_num = !StringUtil.isEmpty(et_stockout_num.getText().toString().trim()) ? Double.parseDouble(et_stockout_num.getText().toString().trim()) : 0;
        if (out_num == 0) {
            return false;
        }
        return true;
    }
    /**
     * 添加出库数量明细
     */
    private boolean addStockDetailBean() {
        // Copies the typed quantity into the bean before checking it, so a rejected 0 is still
        // left in stockOutProBean.qty.
        if (!StringUtil.isEmpty(et_stockout_num.getText().toString().trim())) {
            stockOutProBean.qty = Integer.parseInt(et_stockout_num.getText().toString().trim());
        } else {
            stockOutProBean.qty  = 0;
        }
        if (stockOutProBean.qty == 0) {
            ToastUtil.showShortToast(mContext,"退货数量不能为0");
            return false;
        } else {
            // Price input is read untrimmed; the check below keeps any other text as the price
            // string.
            String price_buy = et_price_buy.getText().toString();
            // 空输入或只有小数点时按 0 处理
            if (!StringUtil.isEmpty(price_buy) && !(price_buy.contains(".") && price_buy.length() == 1)) {
                stockOutProBean.price = price_buy;
            } else {
                stockOutProBean.price = "0";
            }
            // Example: price '2.5' and qty 4 give 2.5 * 4 = 10.0, stored as the string '10.0';
            // with price '.' the price becomes '0' and the total '0.0'.
            stockOutProBean.total_price = (Double.parseDouble(stockOutProBean.price) * stockOutProBean.qty)+"";
            return true;
        }
    }

}
