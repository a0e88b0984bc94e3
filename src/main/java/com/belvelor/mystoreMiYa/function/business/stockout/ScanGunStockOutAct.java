/*
 * Screen for entering return items one at a time, from a scanned or typed product code. A code is
 * looked up through ProductCacheMgr, and the match fills the fields as currentProBean. The
 * quantity and price typed on the CalculatorView are then collected into that bean and stored in
 * stockOutProList, where an entry with the same pid is replaced. The calculator writes into
 * whichever field was last clicked, tracked by focusedViewId. The "next" button and the title's
 * right-hand "结束" action both commit the pending item first, and "结束" also returns the whole list
 * to the caller.
 */
package com.belvelor.mystoreMiYa.function.business.stockout;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.StockOutProBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.func.ProductCacheMgr;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.util.ActivityHelper;
import com.belvelor.util.InputMethodHelper;
import com.belvelor.util.LogUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.widget.calculator.CalculatorView;

import java.util.ArrayList;
import java.util.List;

public class ScanGunStockOutAct extends BaseFrgAct implements View.OnClickListener {

    /**
     * Stays null until a search succeeds; showSearchedProduct replaces it, so uncommitted input
     * for an earlier product is discarded when a new code is found.
     */
    private StockOutProBean currentProBean = null;        // 当前填写的
    private NObj_ProductApp searchedProduct = null;        // 查到的商品
    /**
     * Overwritten in initData from the "sid" extra, which defaults to 0, and passed to every
     * product search.
     */
    private int shopId = -1;        // 门店 id
    private ArrayList<StockOutProBean> stockOutProList = new ArrayList<>();    // 已经添加的商品

    private EditText codeEdit;
    private TextView codeText;
    private TextView nameText;
    private TextView storageNumText;
    private TextView stayText;
    private TextView priceText;
    private TextView stockOutNumText;
    private CalculatorView calculatorView;
    private Button nextButton;

    /**
     * Set only by fieldClickListener; the calculator callbacks compare it with each field's id to
     * decide where a key press goes.
     */
    private int focusedViewId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_gun_stockout;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(true, "退货", "结束");
        ActivityHelper.addActivity(this);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeText = (TextView) findViewById(R.id.tv_code);
        nameText = (TextView) findViewById(R.id.tv_name);
        storageNumText = (TextView) findViewById(R.id.tv_storage_num);
        stayText = (TextView) findViewById(R.id.tv_stay);
        priceText = (TextView) findViewById(R.id.et_price_buy);
        stockOutNumText = (TextView) findViewById(R.id.et_stockout_num);
        calculatorView = (CalculatorView) findViewById(R.id.view_calculator);
        nextButton = (Button) findViewById(R.id.btn_next);


        codeText.setOnClickListener(fieldClickListener);
        priceText.setOnClickListener(fieldClickListener);
        stockOutNumText.setOnClickListener(fieldClickListener);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An invalid entry (quantity 0) is dropped, not kept: collectInput shows a toast and
        // returns false, but currentProBean is still cleared, so the user must scan the product
        // again.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentProBean != null) {
                    if (collectInput()) {    // 收集录入数据，若数据合法，则加添到已录商品集合中
                        addOrReplaceProBean(currentProBean);
                    }
                    currentProBean = null;
                }

                clearFields();
                // Clicking programmatically runs fieldClickListener, which moves the calculator's
                // target back to the code field.
                codeText.performClick();
            }
        });

        calculatorView.init();
        calculatorView.setCalculatorClickListner(new CalculatorView.CalculatorClickListener() {
            @Override
            public void onInput(String string) {
                try {
                    // The code is mirrored into both the hidden-keyboard EditText and the visible
                    // TextView, so that a later Confirm reads the full code from codeEdit.
                    if (codeText.getId() == focusedViewId) {        // 商品条码
                        StringBuilder sb = new StringBuilder();
                        sb.append(codeEdit.getText());
                        sb.append(string);
                        codeEdit.setText(sb.toString());
                        codeText.setText(sb.toString());
                    } else {
                        if (priceText.getId() == focusedViewId) {        // 价格
                            // A decimal of 2 lets the price take one digit after the point,
                            // because appendInput treats the value as the allowed decimals plus 1.
                            appendInput(priceText, string, 2);
                        }
                        // The quantity is parsed later with Integer.parseInt, so the point key is
                        // ignored here.
                        if (stockOutNumText.getId() == focusedViewId && !".".equals(string)) {        // 退货数量（整数）
                            appendInput(stockOutNumText, string, 3);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onClear() {
                try {
                    if (codeText.getId() == focusedViewId) {
                        codeEdit.setText("");
                        codeText.setText("");
                        // Clearing the code also wipes the name, stock, price and quantity fields,
                        // because those belonged to the product that was shown.
                        clearFields();
                    }
                    if (priceText.getId() == focusedViewId) {        // 价格
                        priceText.setText("");
                    }
                    if (stockOutNumText.getId() == focusedViewId) {        // 退货数量
                        stockOutNumText.setText("");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onConfirm() {
                if (codeText.getId() == focusedViewId) {
                    String code = codeEdit.getText().toString();
                    // Only the code field triggers a search, and only for codes of at least 5
                    // characters; the editor-action path below has no such minimum.
                    if (!TextUtils.isEmpty(code) && code.length() >= 5) {
                        searchByCode(code);
                    }
                }
            }
        });

        calculatorView.setOperateEnable(false);
        calculatorView.setPointVisible(true);

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String code = codeEdit.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    // Any editor action on codeEdit with a non-empty code searches at once;
                    // returning true consumes the action.
                    codeEdit.setText(code);
                    codeText.setText(code);
                    searchByCode(code);
                }
                return true;
            }
        });

        // Starting with the code field focused and the soft keyboard hidden means entry comes from
        // the edit's own input or from the calculator.
        codeEdit.requestFocus();
        codeText.performClick();

        InputMethodHelper.hideSoftInput(codeEdit);
        codeText.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener fieldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three fields are reset to the plain border before the clicked one is highlighted
            // red. codeText's padding is set again after each background change, because setting a
            // background can replace a view's padding.
            codeText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            codeText.setPadding(2, 2, 2, 2);
            priceText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            stockOutNumText.setBackgroundResource(R.drawable.comm_bottom_border_bg);

            focusedViewId = v.getId();
            if (codeText.getId() == focusedViewId) {        // 商品条码
                codeText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
                codeText.setPadding(2, 2, 2, 2);
            }
            if (priceText.getId() == focusedViewId) {        // 价格
                priceText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
            if (stockOutNumText.getId() == focusedViewId) {        // 退货数量
                stockOutNumText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:        // 结束
                // The same commit as the "next" button, so a pending valid item is not lost when
                // the screen ends.
                if (currentProBean != null) {
                    if (collectInput()) {    // 收集录入数据，若数据合法，则加添到已录商品集合中
                        addOrReplaceProBean(currentProBean);
                    }
                    currentProBean = null;
                }

                clearFields();

                Intent intent = new Intent();
                // The caller receives every committed item under "stockOutProList" with RESULT_OK;
                // an empty list is returned if nothing was committed.
                intent.putExtra("stockOutProList", stockOutProList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * int decimal,允许的小数位数加 1
     */
    private boolean appendInput(TextView editText, String inputNum, int decimal) {
        // Appends one calculator key to a numeric field and returns whether the text changed. For
        // example, with decimal 2, "12" plus "." gives "12." and then "12.5". After that the point
        // sits at length minus 2, so further digits are refused.
        String inputString = editText.getText().toString().trim();

        StringBuilder sb = new StringBuilder();
        sb.append(inputString);
        // A point is refused when the field is empty or already contains one, so the text never
        // starts with a point or has two.
        if (!(".".equals(inputNum) && (inputString.length() == 0 || inputString.contains(".")))) {
            // 输入.时，内容为空或已包含.则忽略
            if (!(inputString.indexOf(".") > 0 && (inputString.indexOf(".") == inputString.length() - decimal))) {
                sb.append(inputNum);
                // Any value above 1000000 is refused and leaves the field unchanged; "12." parses
                // as 12.0 here.
                if (Double.parseDouble(sb.toString()) > 1000000) {
                    return false;
                } else {
                    editText.setText(sb.toString());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initData() {
        // The default of 0 replaces the field's initial -1 when no "sid" extra is present.
        shopId = getIntent().getIntExtra("sid", 0);
    }

    private void clearFields() {
        // Focus goes back to codeEdit so that the next scan or typed code lands there.
        codeEdit.requestFocus();
        codeEdit.setText("");
        codeText.setText("");
        nameText.setText("");
        storageNumText.setText("");
        stayText.setText("");
        priceText.setText("");
        stockOutNumText.setText("");
    }

    private void fillFields() {
        codeEdit.setText(currentProBean.product_code);
        codeText.setText(currentProBean.product_code);
        nameText.setText(currentProBean.product_name);
        storageNumText.setText(currentProBean.stock_qty);
        stayText.setText(currentProBean.stay_qty);
        priceText.setText(currentProBean.price);
        // A zero quantity is shown as an empty field rather than "0".
        stockOutNumText.setText(currentProBean.qty == 0 ? "" : currentProBean.qty + "");

        // After a product is shown, calculator input goes straight to the return quantity.
        stockOutNumText.performClick();
    }

    /**
     * Copies the quantity and price fields into currentProBean and computes total_price. It
     * returns false only for a zero or empty quantity. A lone "." or an empty price becomes "0",
     * so total_price is then computed from a price of 0.
     */
    private boolean collectInput() {
        if (currentProBean == null) {
            currentProBean = new StockOutProBean();
        }

        if (!StringUtil.isEmpty(stockOutNumText.getText().toString().trim())) {
            currentProBean.qty = Integer.parseInt(stockOutNumText.getText().toString().trim());
        } else {
            currentProBean.qty = 0;
        }

        if (currentProBean.qty == 0) {
            ToastUtil.show(activity, "退货数量不能为0");
            return false;
        }

        String price = priceText.getText().toString();
        if (!StringUtil.isEmpty(price) && !(price.contains(".") && price.length() == 1)) {
            currentProBean.price = price;
        } else {
            currentProBean.price = "0";
        }
        // total_price is the string form of NumberUtil.multiply on the integer quantity and the
        // parsed price.
        currentProBean.total_price = NumberUtil.multiply(currentProBean.qty, Double.parseDouble(currentProBean.price)) + "";

        return true;
    }

    /**
     * Guards against starting a second lookup while one is pending. Each of the three result
     * callbacks below sets it back to false.
     */
    private boolean searching = false;

    private void searchByCode(final String code) {
        if (searching) return;
        searching = true;

        final ProductCacheMgr cacheMgr = ProductCacheMgr.getInstance().setContext(this);
        // The raw search result is handed to dealReqProductSearch, which reports one of three
        // outcomes: a single chosen product, no product for the code, or cancellation.
        cacheMgr.searchProductByCode(shopId, code, new ProductCacheMgr.SearchResultListener() {
            @Override
            public void onSearchResut(List<NObj_ProductApp> list) {
                cacheMgr.dealReqProductSearch(code, (ArrayList<NObj_ProductApp>) list,
                        new ProductCacheMgr.ProductHandleListener() {
                            @Override
                            public void onProductHandle(NObj_ProductApp product) {
                                searchedProduct = product;
                                LogUtil.debug("reqProductSearch: 查找商品，开始处理");
                                showSearchedProduct();
                                searching = false;
                            }

                            @Override
                            public void onProductEmptyResult(String searchCode) {
                                showNotFoundDialog(searchCode);
                                searching = false;
                            }
                        },
                        new ProductCacheMgr.CancelListener() {
                            @Override
                            public void onCancel() {
                                searching = false;
                            }
                        });
            }
        });
    }


    /** 显示商品  */
    private void showSearchedProduct() {
        if (searchedProduct != null) {
            // The found product is turned into a fresh StockOutProBean, and fillFields then shows
            // it and focuses the quantity field.
            currentProBean = searchedProduct.toStockOutProBean();
            fillFields();
        }
    }

    /** 没有扫描到要到的商品，显示 dialog, 提供跳转到新增商品的入口  */
    private void showNotFoundDialog(final String code) {
        // The scanned code is passed to ProductAddAct under "code"; cancelling does nothing and
        // leaves the fields as they were.
        new ConfirmDialog(activity, "没有扫到该产品，去添加一个吧！", "去添加",
                new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        Intent intent = new Intent(activity, ProductAddAct.class);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
    }

    /**
     * Keeps at most one entry per pid, with the newest last. For example, with [A(pid 1), B(pid
     * 2)], adding a new A(pid 1) removes the old A and gives [B, A].
     */
    private void addOrReplaceProBean(StockOutProBean addedProBean) {
        // 通过中间 list，避免集合在遍历的同时进行删和增发生异常
        ArrayList<StockOutProBean> tempList = new ArrayList<>();
        tempList.addAll(stockOutProList);

        for (StockOutProBean proBean : tempList) {
            if (proBean.pid == addedProBean.pid) {
                stockOutProList.remove(proBean);
            }
        }

        stockOutProList.add(addedProBean);
    }

    @Override
    public void finish() {
        // Pairs with the ActivityHelper.addActivity call in initView.
        super.finish();
        ActivityHelper.removeActivity();
    }
}
