/*
 * Collects the lines of a stock-in order, one product at a time. A product code is entered through
 * an on-screen calculator or an editor action, then resolved to a product. A new order resolves it
 * through ProductStockMgr. An edited order first matches it against its own lines and, failing
 * that, asks the server. Each resolved product becomes currentDetail and fills the form. Next
 * validates the form and stores the line in stockDetailList or in editStockSrl.detailList, and the
 * title button also hands the list back through setResult. currentDetail, searching and
 * focusedViewId are shared by all handlers, and baseParam must be read in initData before a lookup
 * ends, because every lookup path copies its supplier fields.
 */
package com.belvelor.mystoreMiYa.function.business.stock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.ActivityHelper;
import com.belvelor.util.InputMethodHelper;
import com.belvelor.util.LogUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.CheckStockBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductPkgMin4Stock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.business.ProductQueryReq;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.DatePickerDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockCheckDialog;
import com.belvelor.mystoreMiYa.comm.func.ProductStockMgr;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.calculator.CalculatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen setup is split over the base-class hooks: getLayoutId gives the layout, initView wires
 * views and listeners, and initData reads the intent extras.
 */
public class ScanGunStockAct extends BaseFrgAct implements View.OnClickListener {
    /**
     * Lines of a new order, seeded from the "origStockList" extra and returned under
     * "productStockDetailList" when the title button is pressed; unused while editStockSrl is set.
     */
    private ArrayList<NObj_ProductStockDetail> stockDetailList = new ArrayList<NObj_ProductStockDetail>();

    private TextView tvPriceTag;
    private TextView tvName;
    private TextView tvStorageNum;
    private TextView tvStay;
    private TextView tvMakeDate;
    /**
     * Declared as TextView despite the et prefix; digits typed on the calculator reach these
     * fields through appendInput.
     */
    private TextView etStockNum;
    private TextView etGivewayNum;
    private TextView etShelfDays;
    private TextView etPriceBuy;
    private TextView etPriceSold;
    private TextView etVipPrice;
    private LinearLayout llGiveaway;
    private RadioButton rbGivewayNo;
    private RadioButton rbGivewayYes;
    private RadioGroup rgGiveaway;
    /**
     * The line on screen. After a lookup it can be the very instance held in stockDetailList or
     * editStockSrl.detailList, so edits made through validateInput change that stored line
     * directly.
     */
    private NObj_ProductStockDetail currentDetail;
    /**
     * Order header from the "baseParam" extra; its supplier, invoice type and tax rate are copied
     * into every looked-up line.
     */
    private NObj_ProductStockSrl baseParam;
    /**
     * Written by the date picker, but validateInput takes the make date from tvMakeDate's text
     * instead.
     */
    private String makeDate;
    /**
     * Formats today's date for tvMakeDate in initData and fillFields.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Non-null when an existing order is being edited; it picks the Next, lookup, add-product and
     * finish paths.
     */
    private NObj_ProductStockSrl editStockSrl;
    private Button nextButton;
    /**
     * Holds the code text itself, while tvCode mirrors it for display and highlighting.
     */
    private EditText etCode;
    private TextView tvCode;
    private CalculatorView calculatorView;
    /**
     * Id of the highlighted field; the calculator callbacks route each key to the field with this
     * id.
     */
    private int focusedViewId;
    /**
     * Gives the clicked field the red underline and all other inputs the plain one, so exactly one
     * field is highlighted at a time.
     */
    private View.OnClickListener focusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //将所有edittext的背景色复原
            tvCode.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            // Setting a background drawable can replace a view's padding, so the code field's
            // padding is set again after each background change.
            tvCode.setPadding(2, 2, 2, 2);
            etStockNum.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            etGivewayNum.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            etShelfDays.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            etPriceBuy.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            etPriceSold.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            etVipPrice.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            // Recorded before the checks below, which compare each field's id with it.
            focusedViewId = v.getId();
            if (tvCode.getId() == focusedViewId) {
                tvCode.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
                tvCode.setPadding(2, 2, 2, 2);
            }

            if (etStockNum.getId() == focusedViewId) {
                etStockNum.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (etGivewayNum.getId() == focusedViewId) {
                etGivewayNum.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (etShelfDays.getId() == focusedViewId) {
                etShelfDays.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
            if (etPriceBuy.getId() == focusedViewId) {
                etPriceBuy.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (etPriceSold.getId() == focusedViewId) {
                etPriceSold.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
            if (etVipPrice.getId() == focusedViewId) {
                etVipPrice.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
        }
    };
    private LinearLayout llMultiPackage;
    private LinearLayout llPriceBuy;
    private TextView tvMultiPackage;
    /**
     * Guard between the two lookup paths in searchByCode; the lookup callbacks clear it when they
     * finish.
     */
    private boolean searching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_stock;
    }

    @Override
    protected void initView() {

        // Paired with ActivityHelper.detach in finish and before ProductAddAct is opened;
        // onActivityResult attaches again.
        ActivityHelper.attach(this);

        setTitleWithBackAndRightText(true, "输入进货商品信息", "结束");
        rgGiveaway = findViewById(R.id.rg_giveaway);
        rbGivewayNo = findViewById(R.id.rb_giveway_no);
        rbGivewayYes = findViewById(R.id.rb_giveway_yes);
        tvMakeDate = findViewById(R.id.tv_make_date);
        tvMultiPackage = findViewById(R.id.tv_multipackage);
        tvName = findViewById(R.id.tv_name);
        tvStorageNum = findViewById(R.id.tv_storage_num);
        tvStay = findViewById(R.id.tv_stay);
        llMultiPackage = findViewById(R.id.ll_multi_package);
        llPriceBuy = findViewById(R.id.ll_price_buy);
        llGiveaway = findViewById(R.id.ll_giveway);
        calculatorView = findViewById(R.id.view_calculator);
        nextButton = findViewById(R.id.btn_next);
        etCode = findViewById(R.id.et_code);
        tvPriceTag = findViewById(R.id.tv_price_tag);
        tvCode = findViewById(R.id.tv_code);

        etStockNum = findViewById(R.id.et_stock_num);
        etGivewayNum = findViewById(R.id.et_giveway_num);
        etShelfDays = findViewById(R.id.et_shelf_dys);
        etPriceBuy = findViewById(R.id.et_price_buy);
        etPriceSold = findViewById(R.id.et_price_sold);
        etVipPrice = findViewById(R.id.et_vip_price);

        tvCode.setOnClickListener(focusListener);
        etStockNum.setOnClickListener(focusListener);
        etGivewayNum.setOnClickListener(focusListener);
        etShelfDays.setOnClickListener(focusListener);
        etPriceBuy.setOnClickListener(focusListener);
        etPriceSold.setOnClickListener(focusListener);
        etVipPrice.setOnClickListener(focusListener);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loud validation. On success, the line goes into the list of a new order, or into
                // the lines of the edited order.
                if (validateInput(true) == true) {
                    if (editStockSrl == null) {
                        //新进货单
                        addOrReplaceDetail(currentDetail);
                    } else {
                        //修改进货单
                        replaceInEditStock(currentDetail);
                    }
                    // A fresh, empty detail has no product_code, so pressing Next again fails in
                    // validateInput until another lookup sets one.
                    currentDetail = new NObj_ProductStockDetail();
                    clearInputs();
                    // Moves the highlight back to the code field so the next calculator keys build
                    // a new code.
                    tvCode.performClick();
                }
            }
        });

        tvPriceTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDetail != null) {
                    // Submits a price-tag print request for the current product in the current
                    // store; nothing is sent before a lookup has set currentDetail.
                    NObj_PriceTagParams params = new NObj_PriceTagParams();
                    params.sid = MyApp.getUser().curStore().id;
                    NObj_PriceTagBean item = new NObj_PriceTagBean();
                    item.pid = currentDetail.product_id;
                    params.productIdList.add(item);
                    DJ_API.instance().post(activity, "business/tag/submitProPriceTagPrint", params, Object.class, new VolleyFactory.BaseRequest<Object>() {

                        @Override
                        public void requestSucceed(int requestCode, Object bean) {
                            ToastUtil.showShortToast(activity, "价签提交成功！");

                        }

                        // A failed request shows nothing here.
                        @Override
                        public void requestFailed(int requestCode, String error) {

                        }
                    }, true);
                }

            }
        });

        calculatorView.init();
        calculatorView.setCalculatorClickListner(new CalculatorView.OnCalculatorClickListener() {
            @Override
            public void onKeyClick(String singleKeyStr) {

                try {
                    // Keys for the code field are appended to etCode and copied into tvCode, with
                    // no decimal or size limit.
                    if (tvCode.getId() == focusedViewId) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(etCode.getText()).append(singleKeyStr);
                        etCode.setText(builder.toString());
                        tvCode.setText(builder.toString());
                    } else {
                        if (etStockNum.getId() == focusedViewId) {
                            // The last argument sets the decimal limit: 4 allows three decimals,
                            // for the quantities; 3 allows two, for the prices.
                            appendInput(etStockNum, singleKeyStr, 4);
                        }
                        if (etGivewayNum.getId() == focusedViewId) {
                            appendInput(etGivewayNum, singleKeyStr, 4);
                        }
                        if (etShelfDays.getId() == focusedViewId) {
                            // With 0 the point's index can never equal the text length, so shelf
                            // days have no decimal limit.
                            appendInput(etShelfDays, singleKeyStr, 0);
                        }
                        if (etPriceBuy.getId() == focusedViewId) {
                            appendInput(etPriceBuy, singleKeyStr, 3);
                        }
                        if (etPriceSold.getId() == focusedViewId) {
                            appendInput(etPriceSold, singleKeyStr, 3);
                        }
                        if (etVipPrice.getId() == focusedViewId) {
                            appendInput(etVipPrice, singleKeyStr, 3);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onClearClick() {
                //键盘清除事件
                try {
                    // Clearing while the code field is highlighted wipes the whole form through
                    // clearInputs, not just the code.
                    if (tvCode.getId() == focusedViewId) {
                        clearInputs();
                    }
                    if (etStockNum.getId() == focusedViewId) {
                        etStockNum.setText("");
                    }
                    if (etGivewayNum.getId() == focusedViewId) {
                        etGivewayNum.setText("");
                    }
                    if (etShelfDays.getId() == focusedViewId) {
                        etShelfDays.setText("");
                    }
                    if (etPriceBuy.getId() == focusedViewId) {
                        etPriceBuy.setText("");
                    }
                    if (etPriceSold.getId() == focusedViewId) {
                        etPriceSold.setText("");
                    }
                    if (etVipPrice.getId() == focusedViewId) {
                        etVipPrice.setText("");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onDoneClick() {
                //键盘完成事件
                if (tvCode.getId() == focusedViewId) {
                    // Done searches only from the code field and only for at least five
                    // characters; "1234" is ignored, "12345" is searched.
                    final String code = etCode.getText().toString();
                    if (!TextUtils.isEmpty(code) && code.length() >= 5) {
                        searchByCode(code);
                    }
                }
            }
        });

        calculatorView.setOperateEnable(false);
        calculatorView.setPointVisible(true);

        rgGiveaway.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // is_giveaway 1 marks a normal item and 2 a giveaway. A giveaway forces the buy
                // price and giveaway count to "0" and hides the count row. INVISIBLE keeps its
                // space in the layout.
                if (checkedId == R.id.rb_giveway_no) {
                    currentDetail.is_giveaway = 1;
                    // Switching back restores the buy price last stored in currentDetail, by
                    // fillFields or validateInput, not the text shown before the switch.
                    etPriceBuy.setText(currentDetail.stock_price);
                    llGiveaway.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_giveway_yes) {
                    currentDetail.is_giveaway = 2;
                    etPriceBuy.setText("0");
                    llGiveaway.setVisibility(View.INVISIBLE);
                    etGivewayNum.setText("0");
                }
            }
        });

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An editor action on etCode searches any non-empty code, without the
                // five-character minimum that Done applies.
                String code = etCode.getText().toString();

                if (!TextUtils.isEmpty(code)) {
                    etCode.setText(code);
                    tvCode.setText(code);
                    searchByCode(code);
                }
                // Returning true consumes the action, so the default editor handling does not run.
                return true;
            }
        });

        // etCode takes focus for incoming key events while the soft keyboard stays hidden, leaving
        // the calculator as the on-screen input.
        etCode.requestFocus();
        tvCode.performClick();
        InputMethodHelper.hideSoftInput(etCode);
        tvCode.setVisibility(View.VISIBLE);

        // The make date opens a picker through onClick below.
        tvMakeDate.setOnClickListener(this);
    }

    /**
     * 把输入的内容都清空
     */
    private void clearInputs() {
        // Keeps focus on etCode for the next code. currentDetail, the radio buttons and the make
        // date are left as they are.
        etCode.requestFocus();
        etCode.setText("");
        tvCode.setText("");
        tvName.setText("");
        tvStorageNum.setText("");
        tvStay.setText("");
        etStockNum.setText("");
        etGivewayNum.setText("");
        etShelfDays.setText("");
        etPriceBuy.setText("");
        etPriceSold.setText("");
        etVipPrice.setText("");
    }

    /**
     * Appends one calculator key to a numeric field and returns whether the text changed. A point
     * is refused on an empty field or a second time. A key is also refused once the decimal limit
     * is reached, or when the result would exceed 1000000.
     */
    private boolean appendInput(TextView field, String singleKeyStr, int validDecimalBits) {
        boolean result = false;
        StringBuilder builder = null;
        String text = field.getText().toString().trim();
        builder = new StringBuilder();
        builder.append(text);
        //如果是小数点，且内容为空或本身已经存在小数点了就不予响应
        if (!(".".equals(singleKeyStr) && (text.length() == 0 || text.contains(".")))) {

            //限制小数点后的位数
            if (!(text.indexOf(".") > 0 && text.indexOf(".") == text.length() - validDecimalBits)) {
                // Decimal limit traced with validDecimalBits 3: for "1.23" the point is at index 1
                // and 4 - 3 = 1, so a third decimal is refused, while "1.2" (1 ≠ 0) accepts one
                // more.
                builder.append(singleKeyStr);

                // Cap example: "100000" plus "1" gives 1000001 > 1000000, so the key is dropped
                // and the field keeps "100000".
                if (Double.parseDouble(builder.toString()) > 1000000) {
                    return result;
                }
                field.setText(builder.toString());
                result = true;
            }
        }
        return result;
    }

    /**
     * Copies the screen into currentDetail and returns true only when the entry is complete. With
     * isNextButton false the toasts are suppressed, because the finish button validates silently.
     * Each price that is empty or a lone point becomes "0". The zero checks compare numbers, so
     * "0.0" counts as zero. The price caps match the 1000000 limit in appendInput.
     */
    private boolean validateInput(boolean isNextButton) {
        boolean result = false;
        if (currentDetail == null) {
            currentDetail = new NObj_ProductStockDetail();
        }
        // The code is read from currentDetail, not from the screen, so a typed code counts only
        // after a lookup has filled the detail.
        if (StringUtil.isEmpty(currentDetail.product_code)) {
            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "请输入商品条码");
            }
            return result;
        }
        // The name is read from the screen, so a package picked in fillFields' dialog passes its
        // name in through here.
        currentDetail.product_name = tvName.getText().toString();    //商品名字
        if (StringUtil.isEmpty(currentDetail.product_name)) {
            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "请输入商品名称");
            }
            return result;
        }
        currentDetail.shelf_dys = etShelfDays.getText().toString();  //保质期
        // Trimmed text of tvMakeDate, which holds today's date unless a date was picked.
        currentDetail.make_date = tvMakeDate.getText().toString().trim();    //生产日期
        String sale_price = etPriceSold.getText().toString().trim();
        if (StringUtil.isEmpty(sale_price) || (sale_price.contains(".") && sale_price.length() == 1)) {
            currentDetail.sale_price = "0";
        } else {
            currentDetail.sale_price = etPriceSold.getText().toString().trim();
        }
        if (StringUtil.isEmpty(currentDetail.sale_price) || Double.parseDouble(currentDetail.sale_price) == 0) {
            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "售价不能为0");
            }
            return result;
        }

        if (Double.parseDouble(currentDetail.sale_price) > 1000000) {

            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "售价输入过大");
            }
            return result;
        }
        // An empty quantity becomes "0" and is then refused, as are "0.0" and "0.000" because the
        // check compares numbers.
        if (!StringUtil.isEmpty(etStockNum.getText().toString().trim())) {
            currentDetail.stock_num = etStockNum.getText().toString().trim();  //进货数量
        } else {
            currentDetail.stock_num = "0";
        }
        if (Double.parseDouble(currentDetail.stock_num) == 0) {
            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "进货数量不能为0");
            }
            return result;
        }
        // The member price may be zero; only the cap applies. trim also drops the leading space
        // that fillFields puts before it.
        String vip_price = etVipPrice.getText().toString().trim();
        if (StringUtil.isEmpty(vip_price) || (vip_price.contains(".") && vip_price.length() == 1)) {
            currentDetail.vip_price = "0";
        } else {
            currentDetail.vip_price = vip_price;
        }

        if (Double.parseDouble(currentDetail.vip_price) > 1000000) {
            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "会员价输入过大");
            }
            return result;
        }
        // The buy price may be zero, which a giveaway always sets; only the cap applies.
        String stockPrice = etPriceBuy.getText().toString().trim();
        if (StringUtil.isEmpty(stockPrice) || (stockPrice.contains(".") && stockPrice.length() == 1)) {
            currentDetail.stock_price = "0";
        } else {
            currentDetail.stock_price = stockPrice;
        }

        if (Double.parseDouble(currentDetail.stock_price) > 1000000) {
            if (isNextButton == true) {
                ToastUtil.showShortToast(activity, "进价输入过大");
            }
            return result;
        }

        // The giveaway count gets the same empty-or-lone-point rule but no zero or size check.
        String givewayNum = etGivewayNum.getText().toString().trim();
        if (StringUtil.isEmpty(givewayNum) || (givewayNum.contains(".") && givewayNum.length() == 1))
            currentDetail.giveaway_num = "0";
        else {
            currentDetail.giveaway_num = givewayNum;
        }
        return true;
    }

    /**
     * The searching flag decides how a code is resolved. While it is false, the call sets it, and
     * for a new order it looks the product up through ProductStockMgr. With an edited order, a
     * call while the flag is false matches the code through checkStockByCode. While it is true, the code
     * is matched against the edited order's lines instead. Every callback that ends a lookup
     * resets the flag. An exit path that skips the reset sends all later scans to
     * checkStockByCode.
     */
    private void searchByCode(final String code) {
        //如果正在查询就在修改的进货单中查找
        if (searching == false) {
            // Set before the asynchronous search so scans arriving meanwhile take the matching
            // path below instead of starting a second search.
            searching = true;
            //新进货单时
            if (editStockSrl == null) {
                // The product manager is given this activity as context before it searches in the
                // current store.
                final ProductStockMgr stockMgr = ProductStockMgr.getInstance().setContext(activity);
                stockMgr.searchProductByCode2(MyApp.getUser().curStore().id, code, new ProductStockMgr.SearchResultListener() {
                    @Override
                    public void onSearchResut(List<NObj_ProductMin4Stock> list) {

                        stockMgr.dealReqProductSearch(code, (ArrayList<NObj_ProductMin4Stock>) list, new ProductStockMgr.ProductHandleListener() {
                            @Override
                            public void onProductHandle(NObj_ProductMin4Stock productMin4Stock) {
                                // findExistingDetail swaps in the line already on the order for
                                // the same product and package, so scanning it again reopens that
                                // line with its quantities.
                                currentDetail = productMin4Stock.toProductStockDetail();
                                currentDetail = findExistingDetail(currentDetail);
                                currentDetail.sup_id = baseParam.sup_id;
                                currentDetail.sup_name = baseParam.sup_name;
                                currentDetail.sup_tel = baseParam.sup_tel;
                                currentDetail.invoice_type = baseParam.invoice_type;
                                currentDetail.tax_rate = baseParam.tax_rate;


                                // The form is filled first, then the quantity field is highlighted
                                // so the next calculator keys enter the stock count.
                                fillFields();
                                etStockNum.performClick();
                                searching = false;

                            }

                            @Override
                            public void onProductEmptyResult(final String code) {
                                new ConfirmDialog(activity, "没有扫到该产品，去添加一个吧！", "去添加", new BaseDialogFragment.DialogClickListener() {
                                    @Override
                                    public void onOkClick() {
                                        // Detached before leaving for ProductAddAct.
                                        // onActivityResult attaches again on RESULT_OK.
                                        // REQUEST_CODE_ADD_NEW_GOODS is shared with
                                        // promptAddProduct.
                                        ActivityHelper.detach();
                                        searching = false;
                                        Intent intent = new Intent(activity, ProductAddAct.class);
                                        intent.putExtra("code", code);
                                        startActivityForResult(intent, Config.REQUEST_CODE_ADD_NEW_GOODS);

                                    }

                                    @Override
                                    public void onCancelClick() {
                                        // Cancelling leaves the form unchanged and only ends the
                                        // lookup.
                                        searching = false;
                                    }
                                }).show();
                            }
                        }, new ProductStockMgr.CancelListener() {
                            @Override
                            public void onCancel() {
                                // A cancel reported by the product manager also ends the lookup.
                                searching = false;
                                LogUtil.d("ProductHandleListener:ProductStockMgr.CancelListener");
                            }
                        });
                    }

                    @Override
                    public void onSearchResutFailed() {
                        // A failed search empties the form, but currentDetail keeps its previous
                        // product.
                        searching = false;
                        LogUtil.d("onSearchResutFailed:reset ui");
                        clearInputs();
                    }
                });
            } else {
                // With an edited order, the lookup never goes through ProductStockMgr; codes are
                // matched against the order's own lines first.
                checkStockByCode(code);
            }
        } else {
            checkStockByCode(code);
        }
    }

    @Override
    protected void initData() {
        // The "origStockList", "baseParam" and "NObj_ProductStockSrl" extras are read here; a
        // missing list leaves stockDetailList empty.
        ArrayList<NObj_ProductStockDetail> objectArrayList = (ArrayList<NObj_ProductStockDetail>) getIntent().getSerializableExtra("origStockList");   //所有进货商品列表
        if (objectArrayList != null)
            stockDetailList.addAll(objectArrayList);
        baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");  //进货单基础信息
        // Without a current detail the giveaway radios stay disabled; fillFields enables them once
        // a product is found.
        if (currentDetail != null) {
            rgGiveaway.setEnabled(true);
            rbGivewayNo.setEnabled(true);
            rbGivewayYes.setEnabled(true);
            fillFields();
            etStockNum.performClick();
        } else {
            rgGiveaway.setEnabled(false);
            rbGivewayNo.setEnabled(false);
            rbGivewayYes.setEnabled(false);
        }
        tvMakeDate.setText(df.format(new Date()));
        // editStockSrl is read last, so its null or non-null value is known only after initData
        // has returned.
        editStockSrl = (NObj_ProductStockSrl) getIntent().getSerializableExtra("NObj_ProductStockSrl");
    }


    /**
     * Shows currentDetail on the form: giveaway state, package chooser, code, name, shelf days,
     * prices, stock figures and quantities. The make date is reset to today.
     */
    private void fillFields() {
        rbGivewayNo.setEnabled(true);
        rbGivewayYes.setEnabled(true);
        // Checking a button here also runs the group's listener, which writes the buy price and
        // giveaway count; the assignments at the end of this method set those fields again.
        if (currentDetail.is_giveaway == 1) {   //非赠品
            rbGivewayNo.setChecked(true);
            rbGivewayYes.setChecked(false);
            llGiveaway.setVisibility(View.VISIBLE);
        }
        if (currentDetail.is_giveaway == 2) {   //赠品
            rbGivewayNo.setChecked(false);
            rbGivewayYes.setChecked(true);
            llGiveaway.setVisibility(View.INVISIBLE);
            etGivewayNum.setText("0");
        }
        // has_package 0 hides the package row; any other value shows it with the current package's
        // atom count.
        if (currentDetail.has_package == 0) {
            llMultiPackage.setVisibility(View.GONE);
        } else { //有多包装
            llMultiPackage.setVisibility(View.VISIBLE);
            tvMultiPackage.setText(currentDetail.atom_product_num);
            tvMultiPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the currentDetail field when clicked, so it lists the
                    // packages of whatever detail is current at that moment.
                    new ListDialog(activity, currentDetail.getMultiPackageList(), new ListDialog.OnOkClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Assumes the dialog lists packages in packageList order, so the
                            // clicked position indexes packageList directly.
                            NObj_ProductPkgMin4Stock bean = currentDetail.packageList.get(position);
                            // Only the package id and atom count are written to currentDetail
                            // here; code, name and prices change on screen only, and the name and
                            // prices reach the detail when validateInput reads the form.
                            currentDetail.package_product_id = bean.id;
                            currentDetail.atom_product_num = bean.atom_product_num;
                            tvMultiPackage.setText(bean.atom_product_num);
                            etCode.setText(bean.product_code);
                            tvCode.setText(bean.product_code);
                            tvName.setText(bean.product_name);
                            etVipPrice.setText(bean.vip_price);
                            etPriceBuy.setText(bean.stock_price);
                            etPriceSold.setText(bean.sale_price);

                        }
                    }).show();

                }
            });
        }
        etCode.setText(currentDetail.product_code);
        tvCode.setText(currentDetail.product_code);
        tvName.setText(currentDetail.product_name);
        etShelfDays.setText(currentDetail.shelf_dys);
        // Every fill resets the make date to today, even for a line that had a date before.
        tvMakeDate.setText(df.format(new Date()));
        // The leading space is removed again by the trim calls in appendInput and validateInput.
        etVipPrice.setText(" " + currentDetail.vip_price);
        tvStorageNum.setText(currentDetail.stock_qty);
        tvStay.setText(currentDetail.stay_qty);
        etPriceBuy.setText(currentDetail.stock_price);
        etPriceSold.setText(currentDetail.sale_price);
        etStockNum.setText(currentDetail.stock_num);
        // Runs after the giveaway branch above, so a giveaway line shows its stored giveaway_num
        // rather than "0".
        etGivewayNum.setText(currentDetail.giveaway_num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from ProductAddAct, started with REQUEST_CODE_ADD_NEW_GOODS by both add
            // prompts. A new order searches the returned code again, while an edited order asks
            // the server for it.
            case Config.REQUEST_CODE_ADD_NEW_GOODS:
                if (resultCode == RESULT_OK) {
                    ActivityHelper.attach(this);
                    // The returned code is searched again. Both add prompts have already reset
                    // searching, so searchByCode takes the lookup path, not the line matching.
                    String code = data.getStringExtra("code");
                    if (editStockSrl == null) {
                        //新进货单
                        searchByCode(code);
                    } else {//修改进货单
                        if (!TextUtils.isEmpty(code)) {
                            queryProductByCode(code);//从服务器获取下商品信息
                        }

                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_make_date:
                DatePickerDialog.getInstance(activity, new DatePickerDialog.CallBack() {
                    @Override
                    public void call(String year, String month, String day, String date) {
                        // The picked date is shown in tvMakeDate, which is where validateInput
                        // reads it.
                        makeDate = date;
                        tvMakeDate.setText(makeDate);
                    }
                }).show();
                break;
            // Finish validates silently, so an incomplete last entry is dropped without a message
            // while the already stored lines are still returned with RESULT_OK.
            case R.id.tv_title_right:
                //验证当前输入
                if (editStockSrl == null) {
                    //新进货单
                    if (validateInput(false) == true) {
                        addOrReplaceDetail(currentDetail);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("productStockDetailList", stockDetailList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //修改进货单
                    if (validateInput(false) == true) {
                        replaceInEditStock(currentDetail);
                    }

                    // An edited order is returned whole under "NObj_ProductStockSrl" rather than
                    // as a detail list.
                    Intent intent = new Intent();
                    intent.putExtra("NObj_ProductStockSrl", editStockSrl);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Detaches after finishing, which balances the attach in initView or onActivityResult.
        ActivityHelper.detach();
    }

    /**
     * Removes every stored line with the same product and package ids, then appends the given one.
     * Example: [A, B, C] with B matched becomes [A, C, B'], so a replaced line moves to the end.
     */
    private void addOrReplaceDetail(NObj_ProductStockDetail currentDetail) {
        if (currentDetail != null) {
            // The loop walks a copy because removing from stockDetailList while iterating it
            // directly would break the iteration.
            ArrayList<NObj_ProductStockDetail> removeList = new ArrayList();
            removeList.addAll(stockDetailList);
            for (NObj_ProductStockDetail local : removeList) {
                //已经存在时，移除
                if (local.product_id == currentDetail.product_id
                        && local.package_product_id == currentDetail.package_product_id) {
                    stockDetailList.remove(local);
                }
            }
            if (currentDetail != null)
                stockDetailList.add(currentDetail);
        }
    }

    /**
     * Returns the first stored line with the same product and package ids, or the argument
     * unchanged when none matches; the returned instance is then edited in place.
     */
    private NObj_ProductStockDetail findExistingDetail(NObj_ProductStockDetail currentDetail) {
        // 对判断目前是否有相同商品进行处理:将原来的商品信息带出
        for (NObj_ProductStockDetail local : stockDetailList) {
            if (local.product_id == currentDetail.product_id
                    && local.package_product_id == currentDetail.package_product_id) {
                currentDetail = local;
                //提示本商品信息，系统已经提供了旧的记录
                ToastUtil.showShortToast(activity, "本商品已经添加，您可以继续修改");
                break;
            }
        }
        return currentDetail;
    }

    /**
     * Matches the code as a substring of each line's product code: "123" matches "0012345". No
     * match asks the server, one match opens that line, and several matches let a dialog pick by
     * name.
     */
    public void checkStockByCode(final String code) {
        ArrayList<CheckStockBean> checkList=new ArrayList<CheckStockBean>();
        ArrayList<String> selectNameList=new ArrayList<String>();

        try {

            for (int i = 0; i < editStockSrl.detailList.size(); i++) {
                // CheckStockBean keeps the line's index so the chosen line can be read back from
                // detailList.
                if (editStockSrl.detailList.get(i).product_code.contains(code)) {
                    CheckStockBean checkStockBean=new CheckStockBean(i,editStockSrl.detailList.get(i).product_name,code);

                    checkList.add(checkStockBean);
                    selectNameList.add(editStockSrl.detailList.get(i).product_name);
                }

            }
            // No matching line: the server is asked, and searching stays set until that request's
            // callbacks clear it.
            if (checkList.size()<=0)
            {
                queryProductByCode(code);
            }
            else if (checkList.size() == 1) {
            // The stored line itself becomes currentDetail, so edits made through the form change
            // it before Next replaces it.
            currentDetail = editStockSrl.detailList.get(checkList.get(0).index);
                // 带入供应商信息
                currentDetail.sup_id = baseParam.sup_id;
                currentDetail.sup_name = baseParam.sup_name;
                currentDetail.sup_tel = baseParam.sup_tel;
                currentDetail.invoice_type = baseParam.invoice_type;
                currentDetail.tax_rate = baseParam.tax_rate;
            fillFields();
            etStockNum.performClick();
            searching = false;
        } else {
            // Several lines share the code; the dialog lists their names and the picked index
            // selects the line.
            new StockCheckDialog(this, checkList,selectNameList, new StockCheckDialog.OnOkClickListener() {
                @Override
                public void onItemClick(CheckStockBean checkStockBean) {
                    currentDetail = editStockSrl.detailList.get(checkStockBean.index);
                // 带入供应商信息
                currentDetail.sup_id = baseParam.sup_id;
                currentDetail.sup_name = baseParam.sup_name;
                currentDetail.sup_tel = baseParam.sup_tel;
                currentDetail.invoice_type = baseParam.invoice_type;
                currentDetail.tax_rate = baseParam.tax_rate;
                    fillFields();
                    etStockNum.performClick();
                    searching = false;
                }
            }).show();
            }
        }
        catch (Exception ex)
        {

        }

    }








    /**
     * Queries the server for the code; a success goes on to handleProductPage, and a failure ends
     * the lookup with a message asking for a new scan.
     */
    private void queryProductByCode(final String code) {
        ProductQueryReq req = new ProductQueryReq();
        req.queryProductCode = code;
        DJ_API.instance().post(activity, "business/queryProductInfoPage", req, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {

            @Override
            public void requestSucceed(int requestCode, NObj_PageProductApp bean) {
                handleProductPage(code, bean);
            }

            @Override
            public void requestFailed(int requestCode, String error) {
                searching = false;
                Toast.makeText(ScanGunStockAct.this, "获取商品信息失败，请确保网络正常后，重新扫描获取！", Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * 查询到商品时，提示用户是否添加进单子；没有时提示新增商品
     *
     * @param code 商品码
     * @param app  查询结果
     */
    private void handleProductPage(String code, final NObj_PageProductApp app) {
        // An empty product list leads to the add-product prompt; otherwise only the first row is
        // offered for this order.
        if (app.getProductList().size() == 0) {
            //提示新商品
            promptAddProduct(code);
        } else if (app != null && app.rows.size() > 0) {
            new ConfirmDialog(activity, "扫描到新商品不在进货单中，是否添加到进货单中？", new BaseDialogFragment.DialogClickListener() {
                @Override
                public void onOkClick() {
                    // The server row is converted to a stock detail in two steps, through
                    // toProductMin4Stock and then toProductStockDetail, before supplier fields are
                    // added.
                    currentDetail = ((NObj_ProductApp) app.rows.get(0)).toProductMin4Stock().toProductStockDetail();
                    currentDetail.sup_id = baseParam.sup_id;
                    currentDetail.sup_name = baseParam.sup_name;
                    currentDetail.sup_tel = baseParam.sup_tel;
                    currentDetail.invoice_type = baseParam.invoice_type;
                    currentDetail.tax_rate = baseParam.tax_rate;

                    fillFields();
                    etStockNum.performClick();
                    searching = false;
                }

                @Override
                public void onCancelClick() {
                    searching = false;
                }
            }).show();
        }
    }

    /**
     * Offers to create the product and opens ProductAddAct in non-edit mode with the code; the
     * result is handled in onActivityResult.
     */
    private void promptAddProduct(final String code) {
        new ConfirmDialog(activity, "此商品码不在此次进货单中，是否新增该商品?", new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onOkClick() {

                Intent intent = new Intent(activity, ProductAddAct.class);
                intent.putExtra("code", code);
                intent.putExtra("editMode", false);
                startActivityForResult(intent, Config.REQUEST_CODE_ADD_NEW_GOODS);
                searching = false;
            }

            @Override
            public void onCancelClick() {
                searching = false;
            }
        }).show();
    }

    /**
     * Marks the line, removes the first line with the same product and package ids, and appends
     * this one. Example: lines [A, B] with B matched become [A, B'], and an unmatched product is
     * simply appended.
     */
    private void replaceInEditStock(NObj_ProductStockDetail currentDetail) {
        //写下标识,标识当前商品有被查询过
        currentDetail.local_is_check_stock = true;   //标识有做过任何操作
        if (editStockSrl.detailList.size() > 0) {
            for (int i = 0; i < editStockSrl.detailList.size(); i++) {
                if (editStockSrl.detailList.get(i).product_id == currentDetail.product_id
                        && editStockSrl.detailList.get(i).package_product_id == currentDetail.package_product_id) {
                    // break stops after the first match, so a second duplicate already in
                    // detailList would stay.
                    editStockSrl.detailList.remove(i);
                    break;
                }
            }
        }
        // Appended even when nothing was removed, which is how a product new to the order is
        // added.
        editStockSrl.detailList.add(currentDetail);
    }
}
