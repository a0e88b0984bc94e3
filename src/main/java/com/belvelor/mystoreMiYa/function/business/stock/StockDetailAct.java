/*
 * Shows one stock-receiving order and lets the user edit, check, settle and receive it. The order
 * comes either from the server by its id or, when status is -1, straight from the launching
 * intent. stockSrl is the working order, and the adapter holds its product lines. After every add,
 * delete or check, stockSrl.detailList is re-pointed at the adapter's list and refreshTotals
 * recomputes the quantity and money shown. srlCopy keeps the supplier and invoice fields of the
 * loaded order. It is sent as "baseParam" to the scan, search and check screens and is stamped
 * onto each line before that line is edited. Results from those screens come back through
 * onActivityResult, and each request code gets its own follow-up.
 */
package com.belvelor.mystoreMiYa.function.business.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.ImageFileUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.CheckStockBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SupplierAccountInfo;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductStorageSrl;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.comm.bean.UploadImageBean;
import com.belvelor.mystoreMiYa.comm.bean.business.ProductQueryReq;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.comm.dialog.PayDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockCheckDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.belvelor.mystoreMiYa.function.business.stock.adapter.StockDetailAdapter2;
import com.belvelor.mystoreMiYa.function.commAct.image.ImageBrowserActivity;
import com.belvelor.mystoreMiYa.function.commAct.image.ImagePickerPopup;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.mystoreMiYa.function.payment.PayAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for one stock order. Every click goes through onClick, and every child-screen result goes
 * through onActivityResult.
 */
public class StockDetailAct extends BaseFrgAct {

    /**
     * Snapshot of the order's store, supplier, invoice type and tax rate. It is built only in
     * loadStockDetail's success callback and stays null until then. Supplier and tax edits are
     * written to it as well as to stockSrl, so that lines seeded from it carry the current values.
     */
    private NObj_ProductStockSrl srlCopy;


    @Override
    protected int getLayoutId() {
        return R.layout.act_stock_detail;
    }

    private LinearLayout searchLayout;
    private TextView codeText;
    private ImageButton scanButton;

    private TextView srlText, dateText, supplierText;
    private TextView totalNumText, totalMoneyText;
    private Button taxTypeButton;
    private EditText taxValueEdit;
    private ListView productListView;

    private SimpleDraweeView photoView;
    private Button phoneButton, smsButton, photoButton, editButton, saveButton, accountButton, stockInButton;

    private TextView checkListText;//核单

    private StockDetailAdapter2 stockAdapter = null;
    private NObj_ProductStockSrl stockSrl;
    /**
     * Intent value. -1 means the order arrived complete in the intent and is not fetched; it also
     * selects the employee submit endpoint. 0 adds the print icon to the title.
     */
    private int status;

    private StockDialog editDialog;//编辑商品dialog
    private ArrayList<String> taxTypeNames;//税率种类名称

    private int typeMode;//判断当前手机收货、全网直采、订单直采（0,1，2）
    private int receivedStatus;//判断核单功能是否隐藏(0,1)

    /**
     * Allows at most two digits after the decimal point. Input after the dot counts the digits
     * already there; input before the dot is not limited. Example: with "12.34" in
     * the field, typing "5" gives diff 3 - 2 = 1, so the input is cut to nothing and rejected.
     * With "12.3" in the field, diff is 0 and the input is kept.
     */
    private InputFilter taxInputFilter =                                //只能输入小数点后两位数的过滤器
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                           int dend) { // 删除等特殊字符，直接返回
                    // An empty source means characters are being deleted, so the edit is let
                    // through unchanged.
                    if ("".equals(source.toString())) {
                        return null;
                    }
                    String dValue = dest.toString();
                    String[] splitArray = dValue.split("\\.");
                    // Only insertions to the right of an existing dot are limited. Digits before
                    // the dot, and a field with no dot yet, pass freely.
                    if (splitArray.length > 1 && dstart > dValue.indexOf('.')) {
                        String dotValue = splitArray[1];
                        int cursorPos = dotValue.length() + 1;//光标在小数点的位置
                        int diff = cursorPos - 2;//只保留两位小数
                        if (diff > 0) {
                            return source.subSequence(start, end - diff);
                        }
                    }
                    return null;
                }
            };

    @Override
    protected void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        codeText = (TextView) findViewById(R.id.tv_code);
        scanButton = (ImageButton) findViewById(R.id.ib_code_scan);

        srlText = (TextView) findViewById(R.id.tv_srl);
        dateText = (TextView) findViewById(R.id.tv_date);
        supplierText = (TextView) findViewById(R.id.tv_supplier);

        totalNumText = (TextView) findViewById(R.id.tv_total_num);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        taxTypeButton = (Button) findViewById(R.id.asd_tax_type_btn);
        taxValueEdit = (EditText) findViewById(R.id.asd_tax_value);
        productListView = (ListView) findViewById(R.id.lv_product);

        photoView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        smsButton = (Button) findViewById(R.id.btn_sms);
        photoButton = (Button) findViewById(R.id.btn_photo);
        editButton = (Button) findViewById(R.id.btn_edit);
        saveButton = (Button) findViewById(R.id.btn_save);
        accountButton = (Button) findViewById(R.id.btn_account);
        stockInButton = (Button) findViewById(R.id.btn_stockin);


        checkListText = (TextView) findViewById(R.id.tv_check_stock_list);


        codeText.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        stockInButton.setOnClickListener(this);
        checkListText.setOnClickListener(this);
        supplierText.setOnClickListener(this);
        taxTypeButton.setOnClickListener(this);

        // The filter limits decimal places, and the watcher below caps the value at 100 and copies
        // it into both order objects.
        taxValueEdit.setFilters(new InputFilter[]{taxInputFilter});
        taxValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The whole field is read rather than the changed part, because the limit applies
                // to the full number.
                String etString = taxValueEdit.getText().toString();
                if (etString.isEmpty()) {
                    return;
                } else {
                    //超过100时去掉最后输入的字符，无法解析时记为0
                    try {
                        // Example: typing "5" after "10" gives 105, which is over 100. The text is
                        // reset to "10". That setText fires this watcher again, which then stores
                        // "10".
                        if (NumberUtil.parseDouble(etString) > 100) {
                            taxValueEdit.setText(editable.toString().substring(0, etString.length() - 1));
                            return;
                        }

                    } catch (Exception e) {
                        // If parsing throws, the rate stored on the orders is "0", although the
                        // field still shows what was typed.
                        etString = "0";
                    }


                    // srlCopy exists only after the server load succeeds, so it is updated only
                    // when present. stockSrl is always written.
                    if (srlCopy != null) {
                        srlCopy.tax_rate = etString;
                    }
                    stockSrl.tax_rate = etString;
                }


            }
        });


        // Deleting a row changes the adapter's list, so the order's line list and the totals are
        // brought back in step with it.
        stockAdapter = new StockDetailAdapter2(activity, new StockDetailAdapter2.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                stockSrl.detailList = stockAdapter.getBeanList();
                refreshTotals();
            }
        });
        productListView.setAdapter(stockAdapter);

    }

    @Override
    protected void initData() {
        // These extra keys must match the ones written by start(). The received status travels
        // under "harvestStatus".
        stockSrl = (NObj_ProductStockSrl) getIntent().getSerializableExtra(NObj_ProductStockSrl.class.getName());
        status = getIntent().getIntExtra("status", 0);

        typeMode = getIntent().getIntExtra("typeMode",0);
        receivedStatus = getIntent().getIntExtra("harvestStatus",0);
        //判断当前手机收货、全网直采、订单直采
        if(typeMode==0){
            if(receivedStatus !=1){
                checkListText.setVisibility(View.VISIBLE);
            }else{
                checkListText.setVisibility(View.GONE);
            }
        }else if(typeMode == 1){
            accountButton.setVisibility(View.GONE);
            if(receivedStatus !=1){
                checkListText.setVisibility(View.VISIBLE);
            }else{
                checkListText.setVisibility(View.GONE);
            }
        }else if(typeMode == 2){
            photoView.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
            accountButton.setVisibility(View.GONE);
            stockInButton.setVisibility(View.GONE);
        }

        // Any status other than -1 refetches the order by id, and the button states below are
        // applied in that request's success callback. With -1 the intent's order is shown as it
        // is.
        if (status != -1) {
            loadStockDetail();
        } else {
            showStockInfo();
            // account_type 2 and 3 both disable settlement and only change the label, so a settled
            // or settling order can't be paid twice from here.
            if (stockSrl.account_type == 2) {
                accountButton.setText("已结");
                accountButton.setEnabled(false);
            }
            if (stockSrl.account_type == 3) {
                accountButton.setText("结算中");
                accountButton.setEnabled(false);

            }


            // Order status 1 or 2 removes editing, receiving and row deletion.
            if (stockSrl.status == 1 || stockSrl.status == 2) {
                editButton.setVisibility(View.GONE);
                stockInButton.setVisibility(View.GONE);
                stockAdapter.setDeleteMode(false);
            }

        }

        //构建筛选数据
        taxTypeNames = new ArrayList<>();
        // List positions match the invoice_type codes used in showStockInfo (0 to 3), so a chosen
        // position can be stored directly as the type.
        taxTypeNames.add("其它");
        taxTypeNames.add("增值税");
        taxTypeNames.add("普通税");
        taxTypeNames.add("收据");


        // Tax and supplier controls start locked, with their edit icons cleared. Only
        // setEditMode(true) unlocks them.
        taxTypeButton.setEnabled(false);
        taxTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        taxValueEdit.setEnabled(false);
        supplierText.setEnabled(false);
        supplierText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Does nothing when no order was passed in. The server sends back the full order, which
     * replaces stockSrl as a whole.
     */
    private void loadStockDetail() {
        if (stockSrl != null) {
            Map<String, String> param = new HashMap<>();
            param.put("stockId", stockSrl.id + "");

            DJ_API.instance().post(activity, "business/stock/getProductStockSrlDetailByid", param, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrl>() {
                @Override
                public void requestSucceed(int requestCode, NObj_ProductStockSrl object) {
                    stockSrl = object;
                    showStockInfo();
                    if (stockSrl.account_type == 2) {
                        accountButton.setText("已结");
                        accountButton.setEnabled(false);
                    }
                    if (stockSrl.account_type == 3) {
                        accountButton.setText("结算中");
                        accountButton.setEnabled(false);

                    }


                    if (stockSrl.status == 1 || stockSrl.status == 2) {
                        editButton.setVisibility(View.GONE);
                        stockInButton.setVisibility(View.GONE);
                        stockAdapter.setDeleteMode(false);
                    }

                    // A new snapshot is made on every successful load, including the reload after
                    // payment, so later lines pick up the refreshed supplier and tax values.
                    srlCopy = new NObj_ProductStockSrl();
                    srlCopy.sid = stockSrl.sid;
                    srlCopy.store_name = stockSrl.store_name;
                    srlCopy.sup_id = stockSrl.sup_id;
                    srlCopy.sup_name = stockSrl.sup_name;
                    srlCopy.sup_tel = stockSrl.sup_tel;
                    srlCopy.invoice_type = stockSrl.invoice_type;
                    srlCopy.tax_rate = stockSrl.tax_rate;
                }

                @Override
                public void requestFailed(int requestCode, String debugInfo) {
                    // A failed first load closes the screen, since there is nothing to show. A
                    // failed reload keeps the current data.
                    if (srlCopy == null) {
                        finish();
                    }
                }
            }, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_code) {
            Intent intent = new Intent(activity, ProductSearchAct.class);
            intent.putExtra("baseParam", srlCopy);
            intent.putExtra("selectMode", 5);
            intent.putExtra("sid", stockSrl.sid);
            intent.putExtra("origStockList", stockAdapter.getBeanList());
            // REQUEST_CODE_PRODUCT_SCAN and REQUEST_CODE_PRODUCT_SEARCH both return through
            // onActivityResult, which appends the chosen lines. origStockList passes along the
            // lines already on the order.
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_SEARCH);

        } else if (id == R.id.ib_code_scan) {
            // Scan mode 1 with the current lines. Results return under REQUEST_CODE_PRODUCT_SCAN
            // and are appended like search results.
            Intent intent = new Intent(activity, ProductScanAct.class);

            intent.putExtra("scanMode", 1);
            intent.putExtra("sid", stockSrl.sid);
            intent.putExtra("baseParam", srlCopy);
            intent.putExtra("origStockList", stockAdapter.getBeanList());
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_SCAN);

        } else if (id == R.id.btn_phone) {
            // Both the call and the SMS intents only open the system app with the supplier's
            // number filled in; nothing is sent from here.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stockSrl.sup_tel));
            startActivity(dialIntent);

        } else if (id == R.id.btn_sms) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + stockSrl.sup_tel));
            startActivity(smsIntent);

        } else if (id == R.id.iv_photo) {
            // The full image address is domain plus path, the same pair that the upload in
            // onActivityResult fills in. Without a path, tapping the photo does nothing.
            if (!StringUtil.isEmpty(stockSrl.counterfoil_url)) {
                Intent intent = new Intent(activity, ImageBrowserActivity.class);
                intent.putExtra("IMAGELIST", new String[]{stockSrl.counterfoil_domain + stockSrl.counterfoil_url});
                intent.putExtra("IMAGEINDEX", 0);
                startActivity(intent);
            }
        } else if (id == R.id.btn_photo) {
            (new ImagePickerPopup(activity)).show(v);

        } else if (id == R.id.btn_edit) {
            setEditMode(true);

        } else if (id == R.id.btn_save) {
            submitStock(true);


        } else if (id == R.id.btn_account) {
            // The server call with the order id returns the supplier account info, and the pay
            // dialog opens only on success. A failure shows the server's message.
            Map<String, String> param = new HashMap<>();
            param.put("stockId", stockSrl.id + "");
            DJ_API.instance().post(activity, "business/stock/updateApplySupplierAccountLock", param, NObj_SupplierAccountInfo.class, new VolleyFactory.BaseRequest<NObj_SupplierAccountInfo>() {
                @Override
                public void requestSucceed(int requestCode, NObj_SupplierAccountInfo object) {
                    showPayDialog(object);
                }

                @Override
                public void requestFailed(int requestCode, String debugInfo) {
                    Toast.makeText(StockDetailAct.this, debugInfo, Toast.LENGTH_SHORT).show();
                }
            }, true);

        } else if (id == R.id.btn_stockin) {

            // An order with no lines can't be received, so the tap is ignored.
            if (stockSrl.detailList.size() == 0) {
            } else {//入库
                int uncheckedCount = countUncheckedDetails();
                // When any line is still unchecked, the question is prefixed with a warning but
                // still allows receiving.
                new ConfirmDialog(activity, (uncheckedCount > 0 ? "您还没核完所有商品，" : "") + "确定要收货吗", new BaseDialogFragment.DialogClickListener() {

                    @Override
                    public void onOkClick() {
                        Map<String, String> param = new HashMap<>();
                        param.put("stockId", stockSrl.id + "");
                        // Receiving posts only the order id. Local line edits that haven't been
                        // saved are not sent with it.
                        DJ_API.instance().post(activity, "business/stock/saveStorageStockSrl", param, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int requestCode, String object) {
                                // After a successful receive the screen closes, since the order
                                // can no longer be edited.
                                ToastUtil.showShortToast(activity, "入库成功！");
                                finish();
                            }

                            @Override
                            public void requestFailed(int requestCode, String debugInfo) {

                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {
                    }

                }).show();
            }

        } else if (id == R.id.ib_title_right) {
            // Print button shown in the title only when status is 0. It asks the server to print
            // the order for this store.
            Map<String, String> param = new HashMap<>();
            param.put("stockId", stockSrl.id + "");
            param.put("sid", stockSrl.sid + "");
            DJ_API.instance().post(activity, "business/stock/savePrintProductStock", param, String.class, new VolleyFactory.BaseRequest<String>() {
                @Override
                public void requestSucceed(int requestCode, String object) {
                    ToastUtil.showShortToast(activity, "已向收银端发送打印请求");
                }

                @Override
                public void requestFailed(int requestCode, String debugInfo) {

                }
            }, true);

        } else if (id == R.id.tv_check_stock_list) {
            // Option 0 scans one code at a time (REQUEST_CODE_CHECK_STOCK_SCAN). Option 1 hands the
            // whole order to the scan-gun screen (REQUEST_CODE_CHECK_STOCK_SCAN_GUN).
            ArrayList<String> list = new ArrayList<>();
            list.add("扫描核单");
            list.add("扫码枪核单");

            new ListDialog(activity, list, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        Intent intentStock = new Intent(activity, ProductScanAct.class);
                        intentStock.putExtra("baseParam", srlCopy);
                        intentStock.putExtra("scanMode", 5);
                        startActivityForResult(intentStock, Config.REQUEST_CODE_CHECK_STOCK_SCAN);
                    } else if (position == 1) {
                        Intent intentStock = new Intent(activity, ScanGunStockAct.class);
                        intentStock.putExtra("baseParam", srlCopy);
                        intentStock.putExtra("NObj_ProductStockSrl", stockSrl);
                        startActivityForResult(intentStock, Config.REQUEST_CODE_CHECK_STOCK_SCAN_GUN);
                    }
                }
            }).show();
        } else if (id == R.id.tv_supplier) {
            if (stockSrl != null) {
                // The supplier can be changed unless the order is settled (account_type 2). The
                // choice returns under request code 0x102.
                if (stockSrl.account_type != 2) {
                    Intent intent = new Intent(activity, SupplierSelectorAct.class);
                    intent.putExtra("SelectMode", true);
                    startActivityForResult(intent, 0x102);
                }
            }

        } else if (id == R.id.asd_tax_type_btn) {
            //点击进行弹框供用户选择税率种类

            new ListDialog(activity, taxTypeNames, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The list position doubles as the invoice type code and is written to both
                    // the snapshot and the working order.
                    taxTypeButton.setText(taxTypeNames.get(position));
                    //更新发票类型

                    srlCopy.invoice_type = position;
                    stockSrl.invoice_type = position;
                }
            }).show();
        }
    }

    private void submitStock(final boolean finish) {
        // Lines are resynced from the adapter first, so deletions and additions made in the list
        // are included in what is sent.
        stockSrl.detailList = stockAdapter.getBeanList();
        ArrayList<NObj_ProductStockSrl> srlArr = new ArrayList<>();
        srlArr.add(stockSrl);
        Obj_ProductStorageSrl stockReq = new Obj_ProductStorageSrl();
        stockReq.srlList = srlArr;


        // The endpoint depends on where the order came from: status -1 uses the employee stock
        // endpoint, any other status the supplier storage endpoint.
        DJ_API.instance().post(activity, status != -1 ? "business/stock/submitSupplierStorage" : "business/stock/submitEmployeeStock", stockReq, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrl>() {
            @Override
            public void requestSucceed(int requestCode, NObj_ProductStockSrl object) {
                // Only the save button passes true. It shows a toast and either closes the screen,
                // when no lines remain, or leaves edit mode. The silent save after adding a
                // checked product keeps the screen as it is.
                if (finish) {
                    ToastUtil.showShortToast(activity, "修改成功");
                    if (stockAdapter.getCount() == 0) {
                        finish();
                    } else {
                        setEditMode(false);
                    }
                }
            }

            @Override
            public void requestFailed(int requestCode, String debugInfo) {
                Toast.makeText(StockDetailAct.this, debugInfo, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    private void showPayDialog(final NObj_SupplierAccountInfo seller) {
        if (seller != null) {
            // The dialog returns the confirmed account info, which is posted to start settlement.
            // The server replies with payment source data for the payment screen.
            PayDialog payDialog = new PayDialog(this, seller, new PayDialog.OperateInteface() {
                @Override
                public void done(final NObj_SupplierAccountInfo accountInfo) {
                    DJ_API.instance().post(activity, "business/stock/updateAccountSupplierStorage", accountInfo, PaySourceBean.class, new VolleyFactory.BaseRequest<PaySourceBean>() {
                        @Override
                        public void requestSucceed(int requestCode, PaySourceBean object) {
                            // The paid amount becomes the order's total before PayAct opens.
                            // Request code 768 triggers a reload when the user comes back.
                            stockSrl.total_real_pay = accountInfo.account_money + "";
                            Intent intent = new Intent(activity, PayAct.class);
                            intent.putExtra(PaySourceBean.class.getName(), object);
                            intent.putExtra(NObj_SupplierAccountInfo.class.getName(), accountInfo);
                            intent.putExtra("totalAmount", stockSrl.total_real_pay);
                            startActivityForResult(intent, 768);
                        }

                        @Override
                        public void requestFailed(int requestCode, String debugInfo) {
                            Toast.makeText(StockDetailAct.this, debugInfo, Toast.LENGTH_SHORT).show();
                        }
                    }, true);
                }
            });
            payDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch needs RESULT_OK. Cancelled child screens change nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case Config.REQUEST_CODE_PRODUCT_SCAN:
                case Config.REQUEST_CODE_PRODUCT_SEARCH:
                    // The chosen lines are appended through the adapter, then stockSrl.detailList
                    // and the totals are refreshed from it.
                    ArrayList<NObj_ProductStockDetail> childArr = (ArrayList<NObj_ProductStockDetail>) data.getSerializableExtra("productStockDetailList");
                    stockAdapter.addData(childArr);
                    stockSrl.detailList = stockAdapter.getBeanList();
                    refreshTotals();
                    break;
                case 0x102: {
                    //选择供应商
                    if (resultCode == RESULT_OK) {
                        NObj_Supplier supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                        if (supplier != null) {
                            // The new supplier goes to the working order, which is submitted, and
                            // to srlCopy, which seeds later line dialogs.
                            stockSrl.sup_id = supplier.id;
                            stockSrl.sup_name = supplier.SupName;
                            stockSrl.sup_tel = supplier.Tel;
                            supplierText.setText("供货商：" + stockSrl.sup_name);


                            srlCopy.sup_id = stockSrl.sup_id;
                            srlCopy.sup_name = stockSrl.sup_name;
                            srlCopy.sup_tel = stockSrl.sup_tel;
                        }
                    }
                }
                break;

                case 768: {
                    // After payment the order is reloaded to pick up its new settlement state.
                    // This happens only while the settlement button is visible, which it isn't in
                    // edit mode or in modes 1 and 2.
                    if (accountButton.getVisibility() == View.VISIBLE) {
                        if (stockSrl != null) {
                            loadStockDetail();
                        } else {
                            finish();
                        }
                    }
                }
                break;
                case Config.REQUEST_CODE_CHECK_STOCK_SCAN: {
                    if (resultCode == RESULT_OK) {
                        // A single scanned code from the check scanner is matched against the
                        // order's lines.
                        String code = data.getStringExtra("code").trim();
                        if (!TextUtils.isEmpty(code)) {
                            checkScannedCode(code);
                        }
                    }
                }
                break;
                case Config.REQUEST_CODE_ADD_NEW_GOODS: {
                    if (resultCode == RESULT_OK) {
                        // After a new product has been created, it is looked up again by its code
                        // so that it can be offered for the order.
                        String code = data.getStringExtra("code").trim();
                        if (!TextUtils.isEmpty(code)) {
                            queryProductByCode(code);
                        }
                    }
                }
                break;

                case Config.REQUEST_CODE_CHECK_STOCK_SCAN_GUN: {
                    //扫描枪进行核单操作
                    if (resultCode == RESULT_OK) {
                        // The scan-gun screen returns the whole order with the check flags set,
                        // and it replaces stockSrl and the adapter data.
                        stockSrl = (NObj_ProductStockSrl) data.getSerializableExtra("NObj_ProductStockSrl");
                        if (stockSrl != null) {
                            stockAdapter.setData(stockSrl.detailList);
                            refreshTotals();


                            int uncheckedCount = countUncheckedDetails();
                            if (uncheckedCount > 0) {
                                // OK removes every unchecked line and saves. Cancel reopens the
                                // check chooser so checking can continue.
                                new ConfirmDialog(activity, "您有" + uncheckedCount + "个商品未进行核单，确定后，将对未核单的商品从进货单中移除？", new BaseDialogFragment.DialogClickListener() {

                                    @Override
                                    public void onOkClick() {
                                        removeUncheckedDetails();
                                        refreshTotals();
                                        // Clicking save reuses submitStock(true), including its
                                        // toast and leaving edit mode.
                                        saveButton.performClick();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        //取消重新核单
                                        checkListText.performClick();
                                    }
                                }).show();
                            } else {
                                saveButton.performClick();
                            }

                        }
                    }
                }
                break;


                case 310:
                case 320:
                    Uri resultUri;
                    // No intent data means the picture was written to the cached temp_image.jpg
                    // file rather than returned as a URI.
                    if (data == null) {
                        resultUri = Uri.fromFile(ImageFileUtil.getCacheFile(activity, "temp_image.jpg"));
                    } else {
                        resultUri = data.getData();
                    }
                    if (resultUri != null) {
                        // The file is uploaded, and the returned domain and path become the
                        // order's receipt photo. They are saved only with the next submit.
                        DJ_API.instance().postImage(activity, 4, "file/upload", ImageFileUtil.getFileFromUri(activity, resultUri), UploadImageBean.class, new VolleyFactory.BaseRequest<UploadImageBean>() {
                            @Override
                            public void requestSucceed(int requestCode, UploadImageBean object) {
                                stockSrl.counterfoil_domain = object.domain;
                                stockSrl.counterfoil_url = object.url;
                                photoView.setImageURI(Uri.parse(object.domain + object.url));
                            }

                            @Override
                            public void requestFailed(int requestCode, String debugInfo) {

                            }
                        }, true);
                    }
                    break;

            }
        }
    }

    private void showStockInfo() {
        // Only status 0 gets the print icon in the title.
        if (status == 0) {
            setTitleWithBackAndRightIcon(true, stockSrl.store_name, R.mipmap.ico_print);
        } else {
            setTitleWithBack(true, stockSrl.store_name);
        }
        searchLayout.setVisibility(View.GONE);
        srlText.setText("进货单号：" + stockSrl.srl);
        dateText.setText("日期：" + stockSrl.order_time);
        supplierText.setText("供货商：" + stockSrl.sup_name);
        totalNumText.setText(StringUtil.buildLabel(activity, "总数量：", StringUtil.formatQuantity(stockSrl.stock_num)));

        // The total shown here comes from the server. refreshTotals overwrites it with the locally
        // computed sum after any line change.
        totalMoneyText.setText(StringUtil.buildLabel(activity, "总金额：", StringUtil.formatMoney(stockSrl.total_real_pay) + "(供货商担负 " + stockSrl.supplier_paid + ")"));
        //发票类型名称
        String tax_name = stockSrl.invoice_type == 0 ? "其它" :
                stockSrl.invoice_type == 1 ? "增值税" :
                        stockSrl.invoice_type == 2 ? "普通税" :
                                stockSrl.invoice_type == 3 ? "收据" : "未知";
        // Codes outside 0 to 3 show "未知" rather than failing.
        taxTypeButton.setText(tax_name);
        taxValueEdit.setText(stockSrl.tax_rate);


        // The adapter takes the order's line list. Later changes flow back through getBeanList.
        stockAdapter.setData(stockSrl.detailList);
        photoView.setImageURI(Uri.parse(stockSrl.counterfoil_domain + stockSrl.counterfoil_url));
        totalMoneyText.setVisibility(View.VISIBLE);
        phoneButton.setVisibility(View.VISIBLE);
        smsButton.setVisibility(View.VISIBLE);
    }

    private void refreshTotals() {
        // Recomputes both totals from every line in the adapter and stores them on stockSrl as
        // strings, so they are submitted with the order.
        double newTotal = 0;
        double totalNum = 0;
        for (NObj_ProductStockDetail obj : stockAdapter.getBeanList()) {
            // Money counts only paid quantity times price. Example: 3 at 2.5 and 2 at 4 give 7.5 +
            // 8 = 15.5.
            newTotal = NumberUtil.add(newTotal, NumberUtil.multiply(obj.stock_num, obj.stock_price));
            // Quantity also counts free items. Example: 3 paid plus 1 giveaway, plus 2 paid, gives
            // 6.
            totalNum += StringUtil.toDouble(obj.stock_num) + StringUtil.toDouble(obj.giveaway_num);
        }

        stockSrl.stock_num = totalNum + "";
        stockSrl.total_real_pay = newTotal + "";
        totalNumText.setText(StringUtil.buildLabel(activity, "总数量：", StringUtil.formatQuantity(stockSrl.stock_num)));
        totalMoneyText.setText(StringUtil.buildLabel(activity, "总金额", StringUtil.formatMoney(stockSrl.total_real_pay) + "(供货商担负 " + StringUtil.formatMoney(stockSrl.supplier_paid) + ")"));
    }

    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            // Edit mode shows the product search bar and row deletion, and swaps the action
            // buttons for a single save button.
            searchLayout.setVisibility(View.VISIBLE);
            stockAdapter.setDeleteMode(true);

            // The check entry and the photo button return only in modes 0 and 1, which are the
            // modes where initData left them available.
            if (typeMode == 0 || typeMode == 1) {

                if (receivedStatus != 1) {
                    checkListText.setVisibility(View.VISIBLE);
                } else {
                    checkListText.setVisibility(View.GONE);
                }
                photoButton.setVisibility(View.VISIBLE);
            }

            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.GONE);
            stockInButton.setVisibility(View.GONE);

            productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tapped line is stamped with the snapshot's supplier and tax fields
                    // before editing. This needs srlCopy to be loaded.
                    NObj_ProductStockDetail obj = (NObj_ProductStockDetail) stockAdapter.getItem(position);
                    obj.sup_id = srlCopy.sup_id;
                    obj.sup_name = srlCopy.sup_name;
                    obj.sup_tel = srlCopy.sup_tel;
                    obj.invoice_type = srlCopy.invoice_type;
                    obj.tax_rate = srlCopy.tax_rate;

                    // Both OK and cancel hand the dialog's line back to the adapter and recompute
                    // the totals, so the list redraws either way.
                    editDialog = new StockDialog(activity, "确定", obj, new StockDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(final NObj_ProductStockDetail detail)
                        {
                            stockAdapter.addData(new ArrayList<NObj_ProductStockDetail>() {
                                {
                                    add(detail);
                                }
                            });
                            stockAdapter.notifyDataSetChanged();
                            refreshTotals();
                        }

                        @Override
                        public void onCancelClick(NObj_ProductStockDetail detail) {
                            stockAdapter.addData(new ArrayList<NObj_ProductStockDetail>() {
                                {
                                    add(detail);
                                }
                            });
                            stockAdapter.notifyDataSetChanged();
                            refreshTotals();
                        }
                    });
                    editDialog.show();

                }
            });


            // Tax and supplier become editable in every mode except 1.
            if (typeMode != 1) {
                taxTypeButton.setEnabled(true);
                taxTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
                taxValueEdit.setEnabled(true);

                supplierText.setEnabled(true);
                supplierText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_supplier_ico, 0);
            }


        } else {
            // Leaving edit mode restores settlement and receiving in mode 0 and only receiving in
            // mode 1. Mode 2 gets neither back.
            if (typeMode == 0) {
                accountButton.setVisibility(View.VISIBLE);
                stockInButton.setVisibility(View.VISIBLE);
            }
            if (typeMode == 1) {
                stockInButton.setVisibility(View.VISIBLE);
            }


            taxTypeButton.setEnabled(false);
            taxTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            taxValueEdit.setEnabled(false);

            //供货商
            supplierText.setEnabled(false);
            supplierText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            searchLayout.setVisibility(View.GONE);
            stockAdapter.setDeleteMode(false);
            photoButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            // The row tap listener is cleared, so lines can't be edited outside edit mode.
            productListView.setOnItemClickListener(null);

        }
    }


    private int countUncheckedDetails() {
        // Counts lines whose local check flag is false. Example: 5 lines with 2 checked gives 3.
        // If the loop throws, the count reached so far is returned.
        int result = 0;
        try {
            for (int i = 0; i < stockAdapter.getData().size(); i++) {
                if (!stockAdapter.getData().get(i).local_is_check_stock) {
                    result += 1;
                }
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Removes every line whose check flag is false from the adapter's list.
     */
    private void removeUncheckedDetails() {

        if (stockAdapter.getData().size() > 0) {
            for (int i = 0; i < stockAdapter.getData().size(); i++) {
                if (!stockAdapter.getData().get(i).local_is_check_stock) {
                    // After each removal the method calls itself to rescan from the start.
                    // Example: [checked, unchecked, unchecked] removes index 1, and the recursive
                    // call removes the new index 1, leaving [checked].
                    stockAdapter.getData().remove(i);
                    stockAdapter.notifyDataSetChanged();
                    // When the removed line was the last one, the index equals the new size, so
                    // the loop stops instead of recursing.
                    if (i == stockAdapter.getData().size()) {
                        break;
                    }
                    removeUncheckedDetails();
                }
            }
        }
    }


    /**
     * The context must be an Activity, because the screen is started for a result with request
     * code 0x100. The extras written here are the ones initData reads.
     */
    public static void start(Context context, NObj_ProductStockSrl stockSrl, int status, int typeMode, int receivedStatus) {
        Intent intent = new Intent(context, StockDetailAct.class);
        intent.putExtra(NObj_ProductStockSrl.class.getName(), stockSrl);
        intent.putExtra("status", status);

        intent.putExtra("typeMode", typeMode);
        intent.putExtra("harvestStatus", receivedStatus);
        ((Activity) context).startActivityForResult(intent, 0x100);
    }


    /**
     * OK opens product creation with the code (REQUEST_CODE_ADD_NEW_GOODS). Cancel goes back to
     * the check chooser.
     */
    private void confirmAddProduct(final String code) {
        new ConfirmDialog(activity, "此商品码不在此次进货单中，是否新增该商品?", new BaseDialogFragment.DialogClickListener() {

            @Override
            public void onOkClick() {
                Intent intent = new Intent(activity, ProductAddAct.class);
                intent.putExtra("code", code);
                intent.putExtra("editMode", false);
                startActivityForResult(intent, Config.REQUEST_CODE_ADD_NEW_GOODS);
            }

            @Override
            public void onCancelClick() {
                //取消重新核单
                checkListText.performClick();
            }
        }).show();
    }


    /**
     * These hold the most recent add and check dialogs. A new dialog replaces the old reference
     * each time.
     */
    private StockDialog addProductDialog;
    private StockDialog detailDialog;

    private String productCode = "";//全局变量存储code码
    /**
     * The code is kept in a field so that the request callback can use it.
     */
    private void queryProductByCode(String code) {
        this.productCode = code;
        ProductQueryReq productQueryReq = new ProductQueryReq();
        productQueryReq.queryProductCode = productCode;

        DJ_API.instance().post(activity, "business/queryProductInfoPage", productQueryReq, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
            @Override
            public void requestSucceed(int requestCode, NObj_PageProductApp page) {
                // No product with this code: offer to create one. Its result comes back under
                // REQUEST_CODE_ADD_NEW_GOODS, which queries again.
                if (page.getProductList().size() == 0) {//进行新增商品
                    confirmAddProduct(productCode);
                } else {//进行询问弹框
                    // At least one match: the user may add the first row to the order.
                    if (page != null && page.rows.size() > 0) {
                        new ConfirmDialog(activity, "扫描到新商品不在进货单中，是否添加到进货单中？", new BaseDialogFragment.DialogClickListener() {

                            @Override
                            public void onOkClick() {
                                addProductFromStock(((NObj_ProductApp) page.rows.get(0)).toProductMin4Stock());
                            }

                            @Override
                            public void onCancelClick() {
                                //点击取消不做任何操作
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void requestFailed(int requestCode, String debugInfo) {
                Toast.makeText(StockDetailAct.this, "获取商品信息失败，请确保网络正常后，重新扫描获取！", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Turns a product into an order line and seeds it with the snapshot's supplier and tax fields
     * before the quantity and price dialog opens.
     */
    private void addProductFromStock(NObj_ProductMin4Stock min) {
        NObj_ProductStockDetail obj = min.toProductStockDetail();
        obj.sup_id = srlCopy.sup_id;
        obj.sup_name = srlCopy.sup_name;
        obj.sup_tel = srlCopy.sup_tel;
        obj.invoice_type = srlCopy.invoice_type;
        obj.tax_rate = srlCopy.tax_rate;


        addProductDialog = new StockDialog(activity, "确定", obj, new StockDialog.OnOkClickListener() {
            @Override
            public void onOkClick(final NObj_ProductStockDetail detail) {
                // A product added during checking counts as checked, so it won't be removed with
                // the unchecked lines.
                detail.local_is_check_stock = true;
                stockAdapter.addData(detail);
                refreshTotals();
                // Saves at once without a toast and without leaving edit mode.
                submitStock(false);
            }

            @Override
            public void onCancelClick(NObj_ProductStockDetail detail) {

            }
        });


        addProductDialog.show();
    }

    //扫描核单
    public void checkScannedCode(String code) {


        // Matches by substring, not equality. Scanning "123" matches both "123" and "41230", which
        // is why several matches can occur.
        ArrayList<CheckStockBean> data = new ArrayList<>();
        ArrayList<String> listNmae = new ArrayList<>();
        try {
            for (int i = 0; i < stockAdapter.getData().size(); i++) {
                if (!stockAdapter.getData().get(i).product_code.contains(code)) {
                    continue;
                } else {
                    data.add(new CheckStockBean(i, stockAdapter.getData().get(i).product_name, code));
                    listNmae.add(stockAdapter.getData().get(i).product_name);
                }
            }

            // No line matches: the code is looked up on the server, which may lead to adding or
            // creating a product.
            if (data.size() <= 0) {
                queryProductByCode(code);
            } else if (data.size() == 1) {
                showStockDialog(stockAdapter.getData().get(data.get(0).index), data.get(0).index);

            } else {
                new StockCheckDialog(this, data, listNmae, new StockCheckDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(CheckStockBean bean) {
                        showStockDialog(stockAdapter.getData().get(bean.index), bean.index);
                    }
                }).show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The matched line itself is stamped with the snapshot's supplier and tax fields, so the
     * change stays in the order.
     */
    private void showStockDialog(NObj_ProductStockDetail detail, final int index) {


        detail.sup_id = srlCopy.sup_id;
        detail.sup_name = srlCopy.sup_name;
        detail.sup_tel = srlCopy.sup_tel;
        detail.invoice_type = srlCopy.invoice_type;
        detail.tax_rate = srlCopy.tax_rate;


        detailDialog = new StockDialog(activity, detail, new StockDialog.OnOkClickListener() {
            @Override
            public void onOkClick(NObj_ProductStockDetail stockDetail) {

                // The line at the recorded index is marked checked, then either the check chooser
                // reopens or, when nothing is left unchecked, the order is saved.
                stockAdapter.getData().get(index).local_is_check_stock = true;
                stockAdapter.notifyDataSetChanged();
                refreshTotals();

                int uncheckedCount = countUncheckedDetails();
                if (uncheckedCount > 0) {

                    //还有未核单的商品，继续核单
                    checkListText.performClick();
                } else {
                    //全部核完，进行保存
                    saveButton.performClick();
                }
            }

            @Override
            public void onCancelClick(NObj_ProductStockDetail stockDetail) {
                // Cancel also marks the line checked. The user has seen it, even without changing
                // it.
                stockAdapter.getData().get(index).local_is_check_stock = true;
                stockAdapter.notifyDataSetChanged();
                refreshTotals();

                int uncheckedCount = countUncheckedDetails();
                if (uncheckedCount > 0) {
                    // With lines still unchecked, OK drops them before saving, while cancel saves
                    // them unchanged. Either way, the order is saved.
                    new ConfirmDialog(activity, "您有" + uncheckedCount + "个商品未进行核单，确定后，将对未核单的商品从进货单中移除？", new BaseDialogFragment.DialogClickListener() {

                        @Override
                        public void onOkClick() {
                            //清除未核完的商品
                            removeUncheckedDetails();

                            saveButton.performClick();
                        }

                        @Override
                        public void onCancelClick() {
                            //进行保存操作
                            saveButton.performClick();
                        }
                    }).show();
                } else {
                    saveButton.performClick();
                }
            }
        });

        detailDialog.setCancelable(false);
        detailDialog.show();

    }


}
