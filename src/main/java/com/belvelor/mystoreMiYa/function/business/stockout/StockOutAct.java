/*
 * Drives one supplier return slip, held in a single StockOutBean, either as a new draft or as an
 * existing slip. initData reads the "srl_id" and "editMode" extras. An existing slip is fetched
 * from the server and shown read-only, with actions that depend on its status. A draft comes from
 * the per-store DataCache entry, or is a fresh bean, and is shown editable. Products picked in the
 * search, scan and category screens come back through onActivityResult and are appended to the
 * adapter, and refreshTotals writes the count and amount back into the bean; save, submit, pickup,
 * settlement and print are DJ_API posts.
 */
package com.belvelor.mystoreMiYa.function.business.stockout;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.DataCache;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.StockOutBean;
import com.belvelor.mystoreMiYa.comm.bean.StockOutProBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockOutDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockOutAct extends BaseFrgAct {
    /**
     * Server id of the slip, taken from the "srl_id" extra (0 when absent); it is sent only by
     * loadReturnDetail.
     */
    private int srlId;
    /**
     * The slip being shown and edited; showDetail treats null as "build or restore a draft", and
     * every action handler reads or posts this object.
     */
    private StockOutBean stockOutBean;
    /**
     * Created in initView; its bean list is the source that productDetails is copied from before
     * totals are computed or the slip is posted.
     */
    private StockOutProAdapter productAdapter = null;
    /**
     * Set once in initData and never changed afterwards: true means an existing slip was opened.
     * It picks loading versus drafting and decides whether back caches a draft; setEditMode only
     * toggles the UI and leaves this flag alone.
     */
    private boolean editMode;

    private LinearLayout searchLayout;
    private TextView codeView;
    private ImageButton scanGunButton;
    private ImageButton scanButton;
    private TextView srlView;
    private TextView dateView;
    private TextView supplierView;
    private TextView totalNumView;
    private TextView totalMoneyView;
    private ListView productList;
    private Button phoneButton;
    private Button smsButton;
    private Button editButton;
    private Button saveButton;
    private Button accountButton;
    private Button pickupButton;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_stockout;
    }

    @Override
    protected void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        codeView = (TextView) findViewById(R.id.tv_code);
        scanGunButton = (ImageButton) findViewById(R.id.ib_code_scan_gun);
        scanButton = (ImageButton) findViewById(R.id.ib_code_scan);
        srlView = (TextView) findViewById(R.id.tv_srl);
        dateView = (TextView) findViewById(R.id.tv_date);
        supplierView = (TextView) findViewById(R.id.tv_supplier);
        totalNumView = (TextView) findViewById(R.id.tv_total_num);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        productList = (ListView) findViewById(R.id.lv_product);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        smsButton = (Button) findViewById(R.id.btn_sms);
        editButton = (Button) findViewById(R.id.btn_edit);
        saveButton = (Button) findViewById(R.id.btn_save);
        accountButton = (Button) findViewById(R.id.btn_account);
        pickupButton = (Button) findViewById(R.id.btn_pickup);
        submitButton = (Button) findViewById(R.id.btn_submit);

        codeView.setOnClickListener(this);
        scanGunButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        pickupButton.setOnClickListener(this);
        supplierView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Edits made inside list rows report back here, so the bean's productDetails and both
        // totals stay in step with the adapter without a save.
        productAdapter = new StockOutProAdapter(activity, new StockOutProAdapter.OnDataChangeListener() {
            @Override
            public void onDataChanged(int pos) {
                stockOutBean.productDetails = productAdapter.getBeanList();
                refreshTotals();
            }
        });
        productList.setAdapter(productAdapter);

        // The scan-gun button is made visible here, but it is only seen while searchLayout is
        // visible.
        scanGunButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // A plain launch without extras gives srlId 0 and editMode false, so it opens a draft.
        srlId = getIntent().getIntExtra("srl_id", 0);
        editMode = getIntent().getBooleanExtra("editMode", false);

        // Existing slips are shown only once the server reply arrives; drafts are shown
        // immediately from cache or a new bean.
        if (editMode) {
            loadReturnDetail();
        } else {
            showDetail();
        }
    }

    /**
     * Also called after a successful pickup or settlement, so the slip's new status redraws the
     * buttons through showDetail's non-null branch.
     */
    private void loadReturnDetail() {
        Map<String, String> params = new HashMap<>();
        // The id goes as a string value because the params map is String to String.
        params.put("srl_id", "" + srlId);
        DJ_API.instance().post(activity, "supplierReturn/queryReturnListSrl", params, StockOutBean.class, new VolleyFactory.BaseRequest() {

            @Override
            public void requestSucceed(int code, Object data) {
                handleResult(code, (StockOutBean) data);
            }

            // Not an override; requestSucceed casts the reply and forwards it here.
            public void handleResult(int code, StockOutBean data) {
                // Replacing the bean before showDetail makes it take the read-only branch, since
                // the bean is now non-null.
                stockOutBean = data;
                showDetail();
            }

            @Override
            public void requestFailed(int code, String err_msg) {
                // Failure closes the screen only when nothing was loaded yet; a failed refresh
                // after pickup or settlement keeps the current slip on screen.
                if (stockOutBean == null) {
                    finish();
                }
            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_left:
                handleBack();
                break;
            case R.id.tv_code:
                // The search screen receives selectMode 6 and the store id, and returns its picks
                // under REQUEST_CODE_PRODUCT_SEARCH.
                Intent intent = new Intent(activity, ProductSearchAct.class);
                intent.putExtra("selectMode", 6);
                // The store id travels with every picker so it can query products for that store.
                intent.putExtra("sid", stockOutBean.sid);
                startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_SEARCH);
                break;
            case R.id.ib_code_scan_gun:
                // The scan-gun and camera scan screens share REQUEST_CODE_PRODUCT_SCAN and both
                // return "stockOutProList".
                Intent scanGunIntent = new Intent(activity, ScanGunStockOutAct.class);
                scanGunIntent.putExtra("sid", stockOutBean.sid);
                startActivityForResult(scanGunIntent, Config.REQUEST_CODE_PRODUCT_SCAN);
                break;
            case R.id.ib_code_scan:
                Intent scanButtonIntent = new Intent(activity, ProductScanAct.class);
                // scanMode 6 matches the selectMode 6 given to the search and category pickers.
                scanButtonIntent.putExtra("scanMode", 6);
                scanButtonIntent.putExtra("sid", stockOutBean.sid);
                startActivityForResult(scanButtonIntent, Config.REQUEST_CODE_PRODUCT_SCAN);
                break;
            case R.id.tv_supplier:
                Intent supplierIntent = new Intent(activity, SupplierSelectorAct.class);
                // SelectMode true makes the supplier screen return its choice as "SupplierInfo",
                // which onActivityResult reads.
                supplierIntent.putExtra("SelectMode", true);
                startActivityForResult(supplierIntent, Config.REQUEST_CODE_SUPPLIER);
                break;
            case R.id.btn_phone:
                // sup_tel comes either from the server copy of the slip or from a supplier picked
                // in this screen.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stockOutBean.sup_tel)));
                break;
            case R.id.btn_sms:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + stockOutBean.sup_tel)));
                break;
            case R.id.btn_edit:
                // Unlocks the UI of an existing slip; its changes are then sent through
                // submitReturnList(false) by the save button.
                setEditMode(true);
                break;
            case R.id.btn_save:
                submitReturnList(false);
                break;
            case R.id.btn_account:
                // After confirmation the whole bean is posted for settlement, and on success the
                // slip is reloaded so the settled state redraws the buttons.
                new ConfirmDialog(activity, "确定结清该退货单吗", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        DJ_API.instance().post(activity, "supplierReturn/audit", stockOutBean, String.class, new VolleyFactory.BaseRequest() {
                            @Override
                            public void requestSucceed(int code, Object data) {
                                handleResult(code, (String) data);
                            }

                            public void handleResult(int code, String data) {
                                ToastUtil.showShortToast(activity, "操作成功");
                                loadReturnDetail();
                            }

                            // On failure nothing changes and the slip stays as shown.
                            @Override
                            public void requestFailed(int code, String err_msg) {
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
            case R.id.btn_pickup:
                // Same confirm, post and reload pattern as settlement, but it posts the bean to
                // the pickup endpoint.
                new ConfirmDialog(activity, "确定执行取货操作吗", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        DJ_API.instance().post(activity, "supplierReturn/pickUp", stockOutBean, String.class, new VolleyFactory.BaseRequest() {
                            @Override
                            public void requestSucceed(int code, Object data) {
                                handleResult(code, (String) data);
                            }

                            public void handleResult(int code, String data) {
                                ToastUtil.showShortToast(activity, "操作成功");
                                loadReturnDetail();
                            }

                            @Override
                            public void requestFailed(int code, String err_msg) {

                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
            case R.id.btn_submit:
                // Supplier is checked before products, so with neither set only the supplier
                // message appears; sup_id 0 means no supplier has been chosen.
                if (stockOutBean.sup_id == 0) {
                    ToastUtil.showShortToast(activity, "请选择供货商");
                } else if (productAdapter.getCount() == 0) {
                    ToastUtil.showShortToast(activity, "请添加退货商品");
                } else {
                    submitReturnList(true);
                }
                break;
            // The text action in the title bar is set up only by showDetail's draft branch, which
            // labels it with the category text.
            case R.id.tv_title_right:
                Intent catIntent = new Intent();
                catIntent.setClass(this, ProductCategoryAct.class);
                catIntent.putExtra("selectMode", 6);
                // Category picks come back under REQUEST_CODE_PRODUCT_CATEGORY and are merged like
                // search and scan results.
                startActivityForResult(catIntent, Config.REQUEST_CODE_PRODUCT_CATEGORY);
                break;
            // The icon action in the title bar is set up only in the read-only branch of
            // showDetail, with the print icon.
            case R.id.ib_title_right:

                Map<String, Object> printParams = new HashMap<>();
                // The slip's srl_id is sent under the key "stockId", together with the store id;
                // values are boxed Objects here, unlike the String map in loadReturnDetail.
                printParams.put("stockId", stockOutBean.srl_id);
                printParams.put("sid", stockOutBean.sid);
                DJ_API.instance().post(activity, "business/stock/savePrintProductStockOut", printParams, String.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        handleResult(code, (String) data);
                    }

                    public void handleResult(int code, String data) {
                        // Success only shows a toast; nothing on this screen changes.
                        ToastUtil.showShortToast(activity, "已向收银端发送打印请求");
                    }

                    @Override
                    public void requestFailed(int code, String err_msg) {

                    }
                }, true);
                break;
        }
    }

    private void submitReturnList(final boolean isAdd) {
        // Copies the latest rows into the bean first, so the post carries any additions or dialog
        // edits made since the last sync.
        stockOutBean.productDetails = productAdapter.getBeanList();
        // Adding and saving use the same endpoint; isAdd changes only what happens on success.
        DJ_API.instance().post(activity, "supplierReturn/addReturnList", stockOutBean, String.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int code, Object data) {
                handleResult(code, (String) data);
            }

            public void handleResult(int code, String data) {
                // A new slip drops its cached draft and closes the screen on success. An edited slip
                // returns to read-only, and closes if its product list is now empty.
                if (isAdd) {
                    ToastUtil.showShortToast(activity, "添加成功");
                    // Same key as in showDetail and handleBack, so the draft for this store is not
                    // restored on the next launch.
                    DataCache.getInstance(activity).remove("StockOutBean" + MyApp.getUser().curStore().id);
                    finish();
                } else {
                    ToastUtil.showShortToast(activity, "修改成功");
                    setEditMode(false);
                    if (productAdapter.getCount() == 0) {
                        finish();
                    }
                }
            }

            // On failure the screen stays as is, keeping the draft or the edit session open for
            // another try.
            @Override
            public void requestFailed(int code, String err_msg) {

            }
        }, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without an Intent are ignored, leaving the slip unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Search, both scan screens and category selection all return
                // their picks as "stockOutProList". The picks are appended to the adapter, then
                // the bean and totals are resynced.
                case Config.REQUEST_CODE_PRODUCT_SEARCH:// 搜索商品并进行选定
                case Config.REQUEST_CODE_PRODUCT_SCAN:
                case Config.REQUEST_CODE_PRODUCT_CATEGORY:// 从分类中加入商品
                    ArrayList<StockOutProBean> addProList = (ArrayList<StockOutProBean>) data.getSerializableExtra("stockOutProList");
                    // Picks are appended, not replacing rows, and the bean list and totals are
                    // resynced right after.
                    productAdapter.addData(addProList);
                    stockOutBean.productDetails = productAdapter.getBeanList();
                    refreshTotals();
                    break;
                case Config.REQUEST_CODE_SUPPLIER:// 选择供货商
                    NObj_Supplier info = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                    // A null supplier leaves the previous supplier fields untouched; a valid one
                    // sets id, name and tel together, so phone and SMS use the new number.
                    if (info != null) {
                        stockOutBean.sup_id = info.id;
                        stockOutBean.sup_name = info.SupName;
                        stockOutBean.sup_tel = info.Tel;
                        supplierView.setText("供货商：" + stockOutBean.sup_name);
                    }
                    break;
            }
        }
    }

    private void showDetail() {
        // A null bean here means a draft: either no editMode or no server data yet.
        if (stockOutBean == null) {
            // Drafts are cached per store under "StockOutBean" plus the store id, so each store
            // keeps its own unfinished slip.
            stockOutBean = DataCache.getInstance(activity).get("StockOutBean" + MyApp.getUser().curStore().id, StockOutBean.class);
            if (stockOutBean == null) {
                stockOutBean = new StockOutBean();
                // A fresh draft gets only the store id and name; its supplier id stays at its
                // default until one is picked.
                stockOutBean.sid = MyApp.getUser().curStore().id;
                stockOutBean.store_name = MyApp.getUser().curStore().store_name;
            }
            setTitleWithBackAndRightText(true, stockOutBean.store_name, "分类");
            searchLayout.setVisibility(View.VISIBLE);
            srlView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            // An empty supplier name shows a placeholder text instead of a blank after the label.
            supplierView.setText("供货商：" + (StringUtil.isEmpty(stockOutBean.sup_name) ? "未知供货商" : stockOutBean.sup_name));
            supplierView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_supplier_ico, 0);
            totalNumView.setText(StringUtil.formatLabel(activity, "总数量：", StringUtil.formatValue(stockOutBean.total)));
            totalMoneyView.setText(StringUtil.formatLabel(activity, "总金额：", StringUtil.formatValue(stockOutBean.amount)));
            productAdapter.setData(stockOutBean.productDetails);
            // Drafts skip setEditMode, so only the list, the search bar and the submit button are
            // set up here; the edit, save, pickup and settlement buttons are not touched.
            productAdapter.setEditable(true);
            submitButton.setVisibility(View.VISIBLE);
            // Tapping a row opens StockOutDialog on that item; OK redraws the list and recomputes
            // totals, while cancel only redraws.
            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    StockOutDialog dialog = new StockOutDialog(activity, "确定", (StockOutProBean) productAdapter.getItem(i), new StockOutDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(StockOutProBean bean) {
                            productAdapter.notifyDataSetChanged();
                            refreshTotals();
                        }

                        @Override
                        public void onCancelClick(StockOutProBean bean) {
                            productAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            // Read-only branch for a loaded slip: it shows the slip number and date, which drafts
            // hide, and a print icon in the title bar.
            setTitleWithBackAndRightIcon(true, stockOutBean.store_name, R.mipmap.ico_print);
            searchLayout.setVisibility(View.GONE);
            srlView.setText("退货单号：" + stockOutBean.srl);
            dateView.setText("日期：" + stockOutBean.add_date);
            supplierView.setText("供货商：" + stockOutBean.sup_name);
            totalNumView.setText(StringUtil.formatLabel(activity, "总数量：", StringUtil.formatValue(stockOutBean.total)));
            totalMoneyView.setText(StringUtil.formatLabel(activity, "总金额：", StringUtil.formatValue(stockOutBean.amount)));
            productAdapter.setData(stockOutBean.productDetails);
            // setEditMode(false) chooses the visible actions from the slip's status and locks the
            // list.
            setEditMode(false);
        }
    }

    /**
     * 刷新订单的总金额和总商品数
     */
    private void refreshTotals() {
        double amount = 0;
        int totalCount = 0;
        // The amount is a decimal sum of qty × price per line, and the count is the sum of qty.
        // Example: lines (qty 2, price "3.5") and (qty 1, price "4") give amount 11.0, stored as
        // the string "11.0", and total 3.
        for (StockOutProBean bean : productAdapter.getBeanList()) {
            amount = NumberUtil.add(amount, NumberUtil.multiply(bean.qty + "", bean.price));
            totalCount += bean.qty;
        }
        // The sums are written back into the bean so the next save or submit posts them along with
        // the rows.
        stockOutBean.total = totalCount;
        stockOutBean.amount = amount + "";
        totalNumView.setText(StringUtil.formatLabel(activity, "总数量: ", StringUtil.formatValue(stockOutBean.total)));
        totalMoneyView.setText(StringUtil.formatLabel(activity, "总金额: ", StringUtil.formatValue(stockOutBean.amount)));
    }

    private void setEditMode(boolean isEditable) {
        // The editable branch shows the search bar, re-enables supplier picking, shows only the
        // save action and installs the same row dialog as the draft branch.
        if (isEditable) {
            searchLayout.setVisibility(View.VISIBLE);
            supplierView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_supplier_ico, 0);
            supplierView.setEnabled(true);
            productAdapter.setEditable(true);
            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.GONE);
            pickupButton.setVisibility(View.GONE);
            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    StockOutDialog dialog = new StockOutDialog(activity, "确定", (StockOutProBean) productAdapter.getItem(i), new StockOutDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(StockOutProBean bean) {
                            productAdapter.notifyDataSetChanged();
                            refreshTotals();
                        }

                        @Override
                        public void onCancelClick(StockOutProBean bean) {
                            productAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            // Status 0 offers edit and pickup, and status 1 offers only settlement. Any other
            // status leaves these four buttons as they already were.
            if (stockOutBean.status == 0) {
                editButton.setVisibility(View.VISIBLE);
                accountButton.setVisibility(View.GONE);
                pickupButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
            } else if (stockOutBean.status == 1) {
                editButton.setVisibility(View.GONE);
                accountButton.setVisibility(View.VISIBLE);
                pickupButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                // account_type 2 marks the slip as settled: the button keeps showing but reads as
                // settled and cannot be tapped.
                if (stockOutBean.account_type == 2) {
                    accountButton.setText("已结");
                    accountButton.setEnabled(false);
                }
            }
            // Shared read-only steps: hide search, drop the supplier edit icon and its tap, lock
            // rows and remove the row tap listener.
            searchLayout.setVisibility(View.GONE);
            supplierView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            supplierView.setEnabled(false);
            productAdapter.setEditable(false);
            saveButton.setVisibility(View.GONE);
            productList.setOnItemClickListener(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to handleBack, so the draft-cache prompt runs
        // instead of the default finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // Only drafts are cached; an existing slip just closes, and unsaved edits to it are not
        // kept.
        if (!editMode) {
            if (stockOutBean.productDetails.size() > 0) {
                // A non-empty draft asks first. OK stores the whole bean for this store and
                // closes; cancel stays on the screen.
                new ConfirmDialog(activity, "是否退出退货车", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        DataCache.getInstance(activity).put("StockOutBean" + MyApp.getUser().curStore().id, stockOutBean);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
            } else {
                // An empty draft clears any cached draft for this store, so a later launch starts
                // fresh.
                DataCache.getInstance(activity).remove("StockOutBean" + MyApp.getUser().curStore().id);
                finish();
            }
        } else {
            finish();
        }
    }
}
