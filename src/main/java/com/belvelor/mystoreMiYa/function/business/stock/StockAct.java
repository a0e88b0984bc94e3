/*
 * Shows and edits the cart of product lines for a stock-in or transfer order, then submits it.
 * initData reads the header NObj_ProductStockSrl, the edit flags and the order name from the
 * intent. It fills the adapter from the passed detail list in edit mode, and otherwise from the
 * per-store cart cache with the header's supplier and tax fields stamped onto each line. The
 * search, camera scan, scan gun and category pages are started for result, and each returned
 * detail list is appended; outside edit mode the whole cart is then written back to the cache.
 * Submitting posts every line with the header copied in, updates cached prices in the background
 * and clears the cache of a new order. Leaving saves the cart to the cache or clears it, depending
 * on whether the cart is empty.
 */
package com.belvelor.mystoreMiYa.function.business.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.DataCache;
import com.belvelor.util.LogUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetailList;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductStorageSrl;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockDialog;
import com.belvelor.mystoreMiYa.comm.func.ProductCacheMgr;
import com.belvelor.mystoreMiYa.comm.func.ProductStockMgr;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSearchAct;
import com.belvelor.mystoreMiYa.function.business.stock.adapter.StockDetailAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货/调货订单列表
 */
public class StockAct extends BaseFrgAct {

    private ListView productListView = null;
    private TextView codeTv;
    private ImageButton scanBtn, scanGunBtn;
    private Button submitBtn;  // 提交进货、调货操作

    private StockDetailAdapter adapter = null;
    /**
     * True only when opened through startEditStock with true. In that case the cart cache is never
     * read, written or cleared, and exiting needs no confirmation.
     */
    private boolean editMode;
    /**
     * Sent unchanged with the submission; it is 0 when the intent does not carry it, as with
     * startNewStock.
     */
    private int empStockSrlId;
    private String orderName;
    private NObj_ProductStockSrl stockSrl;
    /**
     * Held as a field so a supplier pick returned in onActivityResult can reach the row dialog; it
     * is null until a row has been tapped.
     */
    private StockDialog stockDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_stock;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(true, MyApp.getUser().curStore().store_name, "分类");
        codeTv = (TextView) findViewById(R.id.tv_code);
        productListView = (ListView) findViewById(R.id.lv_product);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        scanBtn = (ImageButton) findViewById(R.id.ib_code_scan);
        scanGunBtn = (ImageButton) findViewById(R.id.ib_code_scan_gun);
        scanGunBtn.setVisibility(View.VISIBLE);

        scanGunBtn.setOnClickListener(this);
        codeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        // The title's back button goes through exitStock, like the hardware back key.
        leftButton.setOnClickListener(this);

        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The header's supplier and tax values are stamped onto the tapped line before the
                // dialog opens, so the dialog starts from the order's values.
                NObj_ProductStockDetail bean = (NObj_ProductStockDetail) adapter.getItem(position);
                bean.sup_id = stockSrl.sup_id;
                bean.sup_name = stockSrl.sup_name;
                bean.sup_tel = stockSrl.sup_tel;
                bean.invoice_type = stockSrl.invoice_type;
                bean.tax_rate = stockSrl.tax_rate;

                stockDialog = new StockDialog(activity, "确定", (NObj_ProductStockDetail) adapter.getItem(position), new StockDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(final NObj_ProductStockDetail detail) {
                        // Both confirm and cancel pass the dialog's detail to addData and refresh
                        // the list; neither writes the cart cache.
                        adapter.addData(new ArrayList<NObj_ProductStockDetail>() {{
                            add(detail);
                        }});
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelClick(final NObj_ProductStockDetail detail) {
                        adapter.addData(new ArrayList<NObj_ProductStockDetail>() {{
                            add(detail);
                        }});
                        adapter.notifyDataSetChanged();

                    }
                });
                stockDialog.show();
            }
        });
    }

    private void cacheProducts() {
        // Uses stockSrl.sid, so it must run after initData has read baseParam. Both static
        // starters put that extra.
        ProductStockMgr.getInstance().cacheProductData(StockAct.this, stockSrl.sid);
    }

    @Override
    protected void initData() {
        // There is no null check on baseParam; cacheProducts and the adapter constructor both
        // dereference it.
        stockSrl = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        editMode = getIntent().getBooleanExtra("editMode", false);     // 编辑模式
        empStockSrlId = getIntent().getIntExtra("empStockSrlId", 0);
        orderName = getIntent().getStringExtra("orderName");
        // startEditStock puts no order name, so edit mode always falls back to this default.
        if (StringUtil.isEmpty(orderName)) {
            orderName = "进货";
        }

        cacheProducts();
        adapter = new StockDetailAdapter(activity, stockSrl.sid);
        productListView.setAdapter(adapter);

        submitBtn.setText("生成" + orderName + "单");

        ArrayList<NObj_ProductStockDetail> orgList = null;
        if (editMode) {
            // 编辑currentStockDetailList
            orgList = (ArrayList<NObj_ProductStockDetail>) getIntent().getSerializableExtra("productStockDetailList");
        } else {
            // The cache key uses the user's current store id, not stockSrl.sid. The same key is
            // built in onActivityResult, onSubmitSucceed and exitStock.
            String cacheName = "NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id;
            orgList = DataCache.getInstance(activity).getList(cacheName, NObj_ProductStockDetailList.class);
            // Every cached line is re-stamped with the header just chosen in NewStockAct and
            // written back, so the cache holds the new supplier and tax values.
            if (orgList != null && orgList.size() > 0 && stockSrl != null) {
                for (int i = 0; i < orgList.size(); i++) {
                    orgList.get(i).sup_id = stockSrl.sup_id;
                    orgList.get(i).sup_name = stockSrl.sup_name;
                    orgList.get(i).sup_tel = stockSrl.sup_tel;
                    orgList.get(i).invoice_type = stockSrl.invoice_type;
                    orgList.get(i).tax_rate = stockSrl.tax_rate;
                }
                DataCache.getInstance(activity).put(cacheName, orgList);
            }
        }
        // The list can be null when the edit extra or the cache entry is absent; the adapter then
        // starts empty.
        if (orgList != null) {
            adapter.addData(orgList);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_title_left) {
            exitStock();
        } else if (id == R.id.tv_code) {
            Intent intent = new Intent(activity, ProductSearchAct.class);
            intent.putExtra("baseParam", stockSrl);
            intent.putExtra("sid", stockSrl.sid);
            intent.putExtra("selectMode", 2);
            intent.putExtra("ComeFrom", StockAct.class.getName());
            // The current cart goes along as origStockList so the search page can see which lines
            // are already in it.
            intent.putExtra("origStockList", adapter.getBeanList());
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_SEARCH);
        } else if (id == R.id.ib_code_scan) {
            Intent intent = new Intent(activity, ProductScanAct.class);
            intent.putExtra("baseParam", stockSrl);
            intent.putExtra("scanMode", 1);
            intent.putExtra("sid", stockSrl.sid);
            intent.putExtra("origStockList", adapter.getBeanList());
            // The camera scanner and the scan gun share REQUEST_CODE_PRODUCT_SCAN and return the
            // same result extra.
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_SCAN);
        } else if (id == R.id.btn_submit) {
            submitStock(); // 提交进货、调货单据
        } else if (id == R.id.tv_title_right) {
            Intent intent = new Intent(activity, ProductCategoryAct.class);
            intent.putExtra("baseParam", stockSrl);
            intent.putExtra("selectMode", 2);
            intent.putExtra("ComeFrom", StockAct.class.getName());
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_CATEGORY);
        } else if (id == R.id.ib_code_scan_gun) {
            Intent intent = new Intent(activity, ScanGunStockAct.class);
            intent.putExtra("baseParam", stockSrl);
            intent.putExtra("origStockList", adapter.getBeanList());
            // The scan gun shares the camera scan's request code, so one case in onActivityResult
            // handles both.
            startActivityForResult(intent, Config.REQUEST_CODE_PRODUCT_SCAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ArrayList<NObj_ProductStockDetail> orgList = null;
            switch (requestCode) {
                case Config.REQUEST_CODE_SUPPLIER:// 供货商选择
                    NObj_Supplier curSelSupplizer = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                    // The picked supplier goes to stockDialog, which is set only once a row has
                    // been tapped.
                    stockDialog.setSupplier(curSelSupplizer);
                    break;
                case Config.REQUEST_CODE_PRODUCT_SCAN: // 商品扫描
                case Config.REQUEST_CODE_PRODUCT_SEARCH:  // 返回搜索列表
                    orgList = (ArrayList<NObj_ProductStockDetail>) data.getSerializableExtra("productStockDetailList");
                    // Each returned batch is added and, outside edit mode, the whole cart is cached
                    // at once, so it survives leaving the page.
                    adapter.addData(orgList);
                    if (!editMode)
                        DataCache.getInstance(activity).put("NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id, adapter.getBeanList());
                    break;
                case Config.REQUEST_CODE_PRODUCT_CATEGORY: // 商品分类返回列表
                    // Category results are handled exactly like scan and search results.
                    orgList = (ArrayList<NObj_ProductStockDetail>) data.getSerializableExtra("productStockDetailList");
                    adapter.addData(orgList);
                    if (!editMode)
                        DataCache.getInstance(activity).put("NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id, adapter.getBeanList());
                    break;
            }
        }
    }

    /**
     * 提交进货调货
     */
    private void submitStock() {
        // An empty cart does nothing: no confirmation, no request.
        if (adapter.getCount() == 0)
            return;

        new ConfirmDialog(activity, "确定提交" + orderName + "单吗", new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onOkClick() {
                final Obj_ProductStorageSrl storageSrl = new Obj_ProductStorageSrl();
                storageSrl.empStockSrlId = empStockSrlId;
                // The header's supplier and tax fields are copied onto every record built from the
                // cart. This overwrites any per-line values set in the row dialog, so all lines of
                // one submission share them.
                storageSrl.srlList = adapter.buildStockSrlList();
                if (storageSrl.srlList != null && storageSrl.srlList.size() > 0) {
                    for (int i = 0; i < storageSrl.srlList.size(); i++) {
                        storageSrl.srlList.get(i).sup_id = stockSrl.sup_id;
                        storageSrl.srlList.get(i).sup_name = stockSrl.sup_name;
                        storageSrl.srlList.get(i).sup_tel = stockSrl.sup_tel;
                        storageSrl.srlList.get(i).invoice_type = stockSrl.invoice_type;
                        storageSrl.srlList.get(i).tax_rate = stockSrl.tax_rate;
                    }
                }
                //商品进货、调货
                DJ_API.instance().post(activity, "business/stock/submitSupplierStorage", storageSrl, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int reqCode, Object o) {
                        // Success updates prices from the submitted records, then removes the cart
                        // cache of a new order and closes the page.
                        onSubmitSucceed(reqCode, (NObj_ProductStockSrl) o);
                    }

                    // On failure nothing happens: the page stays open and the cache is untouched,
                    // so the user can submit again.
                    @Override
                    public void requestFailed(int reqCode, String errMsg) {
                    }

                    public void onSubmitSucceed(int reqCode, NObj_ProductStockSrl stackSrlInfo) {
                        // Prices are updated from the records that were submitted, not from the
                        // server's returned object.
                        updateProductPrices(storageSrl.srlList);// 更新缓存中商品价格
                        if (!editMode)
                            DataCache.getInstance(activity).remove("NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id);
                        finish();
                    }
                }, true);
            }

            @Override
            public void onCancelClick() { }

        }).show();
    }

    private void updateProductPrices(ArrayList<NObj_ProductStockSrl> srlList) {
        // 用于进货时更新商品售价
        new AsyncTask<List<NObj_ProductStockSrl>, Void, Integer>() {
            // Runs off the main thread and has no onPostExecute, so the list is not refreshed when
            // the update ends.
            protected Integer doInBackground(List<NObj_ProductStockSrl>... params) {
                List<NObj_ProductStockSrl> stockList = params[0];
                for (NObj_ProductStockSrl item : stockList) {
                    List<NObj_ProductStockDetail> detailList = item.detailList;
                    LogUtil.log("update Product Price by Stock: product total count ---- " + detailList.size());
                    for (NObj_ProductStockDetail detail : detailList) {
                        // 获取基本商品数量
                        double atomCnt = StringUtil.toDouble(detail.atom_product_num);
                        // Only lines whose atom_product_num is 1 or less update the cached prices;
                        // a line with 6 atom units, for example, is skipped. The stock price
                        // becomes both the buying price and the last buying price.
                        if (atomCnt <= 1) {
                            NObj_ProductApp entity = new NObj_ProductApp();
                            entity.setId(detail.product_id);
                            entity.setProduct_id(detail.product_id);
                            entity.setSale_price(detail.sale_price);
                            entity.setVip_price(detail.vip_price);
                            entity.setBuying_price(detail.stock_price);
                            entity.setLast_buying_price(detail.stock_price);
                            ProductCacheMgr.getInstance().updateProductPrice(entity); // 更新商品缓存里价格
                            LogUtil.log("update Product Price by Stock: product id ---- " + detail.product_id);
                        }
                    }
                }
                return null;
            }
        }.execute(srlList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to exitStock, so it never closes the page
        // directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitStock();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出进货页面
     */
    private void exitStock() {
        // For a new order with items, confirming saves the cart and closes, while cancelling stays
        // on the page. An empty new cart clears the cache and closes. Edit mode just closes.
        if (!editMode) {
            if (adapter.getCount() > 0) {
                new ConfirmDialog(activity, "是否退出" + orderName + "车", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        DataCache.getInstance(activity).put("NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id, adapter.getBeanList());
                        finish();
                    }

                    @Override
                    public void onCancelClick() { }

                }).show();
            } else {
                DataCache.getInstance(activity).remove("NObj_ProductStockDetailList_" + MyApp.getUser().curStore().id);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The context must be an Activity, because of the cast below. The page is started for result
     * with request code 256, and editMode defaults to false.
     */
    public static void startNewStock(Context activity, String orderName, NObj_ProductStockSrl stockSrl) {
        Intent intent = new Intent(activity, StockAct.class);
        intent.putExtra("orderName", orderName);
        intent.putExtra("baseParam", stockSrl);
        ((Activity) activity).startActivityForResult(intent, 256);
    }

    /**
     * Passes the existing lines as productStockDetailList, which initData loads instead of the
     * cache when editMode is true.
     */
    public static void startEditStock(Context activity, boolean editMode, int empStockSrlId, ArrayList<NObj_ProductStockDetail> currentStockDetailList, NObj_ProductStockSrl stockSrl) {
        Intent intent = new Intent(activity, StockAct.class);
        intent.putExtra("baseParam", stockSrl);
        intent.putExtra("editMode", editMode);
        intent.putExtra("empStockSrlId", empStockSrlId);
        intent.putExtra("productStockDetailList", currentStockDetailList);
        ((Activity) activity).startActivityForResult(intent, 256);
    }
}
