/*
 * Collects the header of a new stock-in order (store, supplier, invoice type and tax rate) into
 * one NObj_ProductStockSrl and hands it to StockAct. initView creates that object and the tax-type
 * list. initData resets the store and prefills supplier and tax fields from the current store's
 * cached cart. The store, supplier and tax-type pickers then write into the same object. The next
 * button requires a positive store id and a tax rate of at most 100, fills defaults for an empty
 * rate and an unset supplier, then starts StockAct and closes this page.
 */
package com.belvelor.mystoreMiYa.function.business.stock;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.DataCache;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetailList;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.my.supplierManage.SupplierSelectorAct;

import java.util.ArrayList;

/**
 * 商品进货
 */
public class NewStockAct extends BaseFrgAct {

    private TextView storeTv, supplierTv;
    private Button taxTypeBtn, nextBtn;
    private EditText taxValueEt;
    private NObj_ProductStockSrl stockSrl;
    /**
     * A position in this list is the invoice_type number: the tax dialog stores the chosen index,
     * and loadCachedStock maps invoice_type back through the same list, so reordering it changes
     * the meaning of saved values.
     */
    private ArrayList<String> taxTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.new_stock_act;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "进货");
        // stockSrl must exist before initData and the click handlers write into it.
        stockSrl = new NObj_ProductStockSrl();
        taxTypes = new ArrayList();
        taxTypes.add("其它");
        taxTypes.add("增值税");
        taxTypes.add("普通税");
        taxTypes.add("收据");

        storeTv = (TextView) findViewById(R.id.nsa_select_store_tv);
        supplierTv = (TextView) findViewById(R.id.nsa_select_suppliner_tv);
        taxTypeBtn = (Button) findViewById(R.id.nsa_tax_type_btn);
        taxValueEt = (EditText) findViewById(R.id.nsa_tax_value);
        // The filter limits the tax rate to two digits after the decimal point.
        taxValueEt.setFilters(new InputFilter[]{decimalFilter});
        nextBtn = (Button) findViewById(R.id.nsa_next_btn);

        supplierTv.setOnClickListener(this);
        taxTypeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        storeTv.setOnClickListener(this);
        taxTypeBtn.setText("其它");

        // A sid of 0 means no store is chosen; the next button refuses until the store picker sets
        // a positive id.
        stockSrl.sid = 0;
        stockSrl.store_name = "";

        // The prefill reads the cart cached for the user's current store, not for stockSrl.sid,
        // which is still 0 at this point.
        loadCachedStock();// 加载缓存
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.nsa_select_store_tv) { // 选择门店
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int storeIndex) {
                    storeTv.setText("门店：" + MyApp.getUser().curStore().store_name);
                    // The store fields come from the user's current store rather than from the
                    // callback's arguments. The prefill then reruns so supplier and tax values
                    // match that store's cached cart.
                    stockSrl.sid = MyApp.getUser().curStore().id;
                    stockSrl.store_name = MyApp.getUser().curStore().store_name;

                    loadCachedStock();
                }
            }, 1, false);
        } else if (vId == R.id.nsa_select_suppliner_tv) {// 选择供货商
            Intent intent = new Intent(activity, SupplierSelectorAct.class);
            // The pick comes back through onActivityResult as the SupplierInfo extra.
            intent.putExtra("SelectMode", true);
            // REQUEST_CODE_SUPPLIER is handled in onActivityResult below.
            startActivityForResult(intent, Config.REQUEST_CODE_SUPPLIER);
        } else if (vId == R.id.nsa_tax_type_btn) { // 选择税种
            ListDialog listDialog = new ListDialog(activity, taxTypes, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int selIndex) {
                    taxTypeBtn.setText(taxTypes.get(selIndex));
                    // The chosen list index is stored directly as the invoice type number.
                    stockSrl.invoice_type = selIndex;
                }
            });
            listDialog.show();
        } else if (vId == R.id.nsa_next_btn) { // 下一步
            if (stockSrl.sid <= 0) {
                ToastUtil.showShortToast(NewStockAct.this, "请选择指定门店");
                return;
            }
            if (!TextUtils.isEmpty(taxValueEt.getText())) {
                // Only the upper bound is checked. The stored rate is the typed text itself, not
                // the parsed number; an empty field stores "0.0".
                double taxRate = NumberUtil.parseDouble(taxValueEt.getText().toString());
                if (taxRate > 100) {
                    ToastUtil.showShortToast(NewStockAct.this, "税率不能超过100");
                    return;
                }
                stockSrl.tax_rate = taxValueEt.getText().toString();
            } else {
                stockSrl.tax_rate = "0.0";
            }
            // A supplier id of 0 or less only gets a placeholder name; the id itself is left
            // unchanged.
            if (stockSrl.sup_id <= 0) {
                stockSrl.sup_name = "未知供货商";
            }
            StockAct.startNewStock(activity, "进货", stockSrl);
            // Finishing after the start means backing out of StockAct does not return to this
            // form.
            finish();
        }
    }

    /**
     * 加载上一次进货信息
     */
    private void loadCachedStock() {
        // Any exception while reading the cache is swallowed, so the form keeps whatever values it
        // had.
        try {
            String cacheName = "NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id;
            ArrayList<NObj_ProductStockDetail> productionStockDetailList =
                    DataCache.getInstance(activity).getList(cacheName, NObj_ProductStockDetailList.class);
            if (productionStockDetailList != null && productionStockDetailList.size() > 0) {
                // Only the first cached detail supplies the supplier and tax values.
                NObj_ProductStockDetail histStockSrl = productionStockDetailList.get(0);
                stockSrl.sup_id = histStockSrl.sup_id;
                stockSrl.sup_name = histStockSrl.sup_name;
                stockSrl.sup_tel = histStockSrl.sup_tel;

                // A negative invoice type is clamped to 0 so the taxTypes lookup below starts at
                // the first entry.
                stockSrl.invoice_type = histStockSrl.invoice_type < 0 ? 0 : histStockSrl.invoice_type;
                stockSrl.tax_rate = histStockSrl.tax_rate;

                taxValueEt.setText(stockSrl.tax_rate);
                taxTypeBtn.setText(taxTypes.get(stockSrl.invoice_type));
            }
        } catch (Exception e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case Config.REQUEST_CODE_SUPPLIER:// 供货商选择
                    // Any non-null result data for this request is read as a supplier pick.
                    NObj_Supplier curSelSupplizer = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                    stockSrl.sup_id = curSelSupplizer.id;
                    stockSrl.sup_name = curSelSupplizer.SupName;
                    stockSrl.sup_tel = curSelSupplizer.Tel;
                    supplierTv.setText("供货商：" + stockSrl.sup_name);
                    break;
            }
        }
    }

    /**
     * Returning null accepts the typed text unchanged; a returned subsequence replaces it. The
     * check applies only when the field already has a dot and the cursor is after it. Example:
     * with "12.34" and "5" typed at the end, strs[1] is "34", len is 3 and betweenDot is 1, so
     * source is cut to an empty string and the key is dropped. With "12.3", betweenDot is 0 and
     * the input is accepted, giving "12.35". Deletions have an empty source and always pass.
     */
    private InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence rtnVal = null;
            if (!"".equals(source.toString())) {
                String txt = dest.toString();
                String[] strs = txt.split("\\.");
                if (strs.length > 1 && dstart > txt.indexOf('.')) {
                    int len = strs[1].length() + 1;
                    int dot = 2;
                    int betweenDot = len - dot;
                    if (betweenDot > 0) {
                        rtnVal = source.subSequence(start, end - betweenDot);
                    }
                }
            }
            return rtnVal;
        }
    };
}
