/*
 * Runs a product search list whose tap action depends on the launch mode: open the product detail
 * screen, add items to a purchase list (modes 2 and 5), record a stock check (3), or build a
 * stock-out list (6). Queries go to business/queryProductInfoPage one page at a time, and
 * pull-to-refresh either restarts at page 1 or asks for the next page. Purchase and stock-out
 * choices build up in stockDetailList and stockOutList. Those lists go back to the caller only
 * through finishWithResult, which the back button, the back key and each dialog's cancel path all
 * call.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.InputMethodHelper;
import com.belvelor.util.LogUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCate;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.StockOutProBean;
import com.belvelor.mystoreMiYa.comm.bean.business.ProductQueryReq;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockOutDialog;
import com.belvelor.mystoreMiYa.comm.helper.CheckHelper;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.GoodsListAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductSearchAct extends BaseFrgAct {

    private ImageButton backButton;
    private ClearEditText searchEdit;
    private TextView searchButton;
    private PullToRefreshView refreshView;
    private ListView productList;
    private LinearLayout emptyView;

    private Button addProductButton;

    private GoodsListAdapter productAdapter;
    /**
     * Trimmed search text sent as queryVal, or empty for no text filter; resetSearch clears it.
     */
    private String keyword = "";
    /**
     * Passed to the add-product screen under the "code" extra; resetSearch sets it back to empty.
     */
    private String code = "";
    private int pageNo = 1;
    // selectMode 0、1、4 查看商品详情
    // selectMode 2、5 采购进货
    // selectMode 3 盘点
    // selectMode 4 商品分类搜索要带分类id
    // selectMode 6 商品出库
    private int selectMode;
    /**
     * Category filter sent as cid; it starts from the "cid" extra and is replaced by the category
     * picked on the category screen. 0 means no category is chosen.
     */
    private int categoryId = 0;
    /**
     * Store id from the "sid" extra; it is sent unchanged as sid with every page query.
     */
    private int storeId = 0;
    /**
     * Purchase lines chosen so far in modes 2 and 5, seeded from the "origStockList" extra;
     * addStockDetail keeps one entry per product_id and package_product_id pair.
     */
    private ArrayList<NObj_ProductStockDetail> stockDetailList = new ArrayList<>();
    private StockDialog stockDialog;
    /**
     * Supplier and invoice values from the "baseParam" extra; they are copied onto every purchase
     * line before its dialog opens, so modes 2 and 5 need this extra.
     */
    private NObj_ProductStockSrl baseParam;
    /**
     * Stock-out lines for mode 6, one per pid; they are returned as "stockOutProList".
     */
    private ArrayList<StockOutProBean> stockOutList = new ArrayList<>();
    private String comeFrom;

    @Override
    protected int getLayoutId() {

        // Besides giving the layout, reads the launch extras: selectMode (default 0), ComeFrom,
        // cid and sid (both default 0).
        selectMode = getIntent().getIntExtra("selectMode", 0);
        comeFrom = getIntent().getStringExtra("ComeFrom");
        categoryId = getIntent().getIntExtra("cid", 0);
        storeId = getIntent().getIntExtra("sid", 0);
        return R.layout.act_product_search;
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_title_finish);
        searchEdit = (ClearEditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        productList = (ListView) findViewById(R.id.lv_product);
        emptyView = (LinearLayout) findViewById(R.id.ll_no_product);
        addProductButton = (Button) findViewById(R.id.btn_add_product);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addProductButton.setOnClickListener(this);

        // 商品列表适配器
        productAdapter = new GoodsListAdapter(activity, selectMode);
        // The adapter is built with selectMode, so each row can be drawn for the current mode.
        productList.setAdapter(productAdapter);

        // 刷新回调
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down restarts at page 1, and on success process replaces the adapter data
                // instead of appending to it.
                pageNo = 1;
                loadProducts(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Pull-up asks for the next page first; if the request fails, requestFailed steps
                // pageNo back, for example from 4 to 3, so the next pull asks for page 4 again.
                pageNo++;
                loadProducts(false);
            }
        });
        // Each tap goes through the mode checks below, and only the branch for the current
        // selectMode acts; a mode value that no branch names does nothing on tap.
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 查看商品详情
                if (selectMode == 0 || selectMode == 1
                        || selectMode == 4) {
                    Intent intent = new Intent(activity, ProductDetailAct.class);
                    intent.putExtra("id", ((NObj_ProductApp) productAdapter
                            .getItem(position)).getId());
                    startActivity(intent);
                }
                // 添加采购类型
                if (selectMode == 2 || selectMode == 5) {
                    // A product with has_package 0 is turned into a purchase line locally. Any
                    // other product is fetched again from the server with its packages, and the
                    // same dialog opens once the response arrives.
                    if (((NObj_ProductApp) productAdapter
                            .getItem(position)).getHas_package()==0) {
                        // If this product and package pair is already in stockDetailList,
                        // findExistingDetail returns that entry, so the dialog edits it in place
                        // and the supplier fields are written onto it.
                        NObj_ProductStockDetail product = ((NObj_ProductApp) productAdapter
                                .getItem(position)).toProductMin4Stock()
                                .toProductStockDetail();
                        // 去本地list里面查找是否已经添加了本商品
                        NObj_ProductStockDetail pro = findExistingDetail(product);
                        // 赋值供应商和发票参数
                        pro.sup_id = baseParam.sup_id;
                        pro.sup_name = baseParam.sup_name;
                        pro.sup_tel = baseParam.sup_tel;
                        pro.invoice_type = baseParam.invoice_type;
                        pro.tax_rate = baseParam.tax_rate;
                        // OK stores the edited line through addStockDetail and stays open for more
                        // picks; cancel stores the line if it is non-null and then returns the
                        // whole list to the caller.
                        stockDialog = new StockDialog(activity, pro,
                                new StockDialog.OnOkClickListener() {
                                    @Override
                                    public void onOkClick(
                                            NObj_ProductStockDetail detail) {
                                        addStockDetail(detail);
                                    }

                                    @Override
                                    public void onCancelClick(
                                            NObj_ProductStockDetail detail) {
                                        if (detail != null) {
                                            addStockDetail(detail);
                                        }
                                        finishWithResult();
                                    }
                                });
                        stockDialog.show();

                    } else {
                        // needPackages and needSetatomInPackages set to 1 ask for the package data
                        // and the items inside each package, which the purchase line needs.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid",
                                MyApp.getUser().curStore().id + "");
                        params.put(
                                "id",
                                ((NObj_ProductApp) productAdapter
                                        .getItem(position)).getId() + "");
                        // needPackages:是否需要包装（1=需要） //
                        // needSetatomInPackages:是否需要包装里的细项（1=需要）
                        params.put("needPackages", "1");
                        params.put("needSetatomInPackages", "1");
                        DJ_API.instance().post(activity,
                                "business/queryProductInfoById", params,
                                NObj_ProductApp.class, new VolleyFactory.BaseRequest() {
                                    @Override
                                    public void requestSucceed(int requestID,
                                                               Object results) {
                                        process(requestID,
                                                (NObj_ProductApp) results);
                                    }

                                    public void process(int requestID,
                                                        NObj_ProductApp results) {
                                        // 转成库存明细
                                        NObj_ProductStockDetail product = results
                                                .toProductMin4Stock().toProductStockDetail();
                                        // From here on this follows the local path above: merge
                                        // with an existing entry, copy the supplier fields, then
                                        // open the stock dialog.
                                        NObj_ProductStockDetail pro = findExistingDetail(product);
                                        // 赋值供应商和发票参数
                                        pro.sup_id = baseParam.sup_id;
                                        pro.sup_name = baseParam.sup_name;
                                        pro.sup_tel = baseParam.sup_tel;
                                        pro.invoice_type = baseParam.invoice_type;
                                        pro.tax_rate = baseParam.tax_rate;
                                        stockDialog = new StockDialog(activity, pro,
                                                new StockDialog.OnOkClickListener() {
                                                    @Override
                                                    public void onOkClick(
                                                            NObj_ProductStockDetail detail) {
                                                        addStockDetail(detail);
                                                    }

                                                    @Override
                                                    public void onCancelClick(
                                                            NObj_ProductStockDetail detail) {
                                                        if (detail != null) {
                                                            addStockDetail(detail);
                                                        }
                                                        finishWithResult();
                                                    }
                                                });
                                        stockDialog.show();
                                    }

                                    // On failure no dialog opens, and stockDetailList is left
                                    // unchanged.
                                    @Override
                                    public void requestFailed(int requestID, String failedMsg) {

                                    }
                                }, true);
                    }
                }
                // 盘点
                if (selectMode == 3) {
                    // The keyboard is hidden before the check dialog opens.
                    InputMethodHelper.hideSoftInput(searchEdit);
                    new CheckDialog(activity, ((NObj_ProductApp) productAdapter
                            .getItem(position)).toProductCheck(),
                            new CheckDialog.OnOkClickListener() {
                                // 保存本地
                                @Override
                                public void onOkClick(NObj_ProductCheck pro) {
                                    // OK saves the check through CheckHelper and keeps the screen
                                    // open, so more products can be checked. Mode 3 returns no
                                    // list, because each check is already saved this way.
                                    CheckHelper.saveCheckList(activity, pro);

                                }

                                @Override
                                public void onCancelClick(NObj_ProductCheck pro) {
                                    // 先保存再退出页面
                                    CheckHelper.saveCheckList(activity, pro);
                                    finishWithResult();

                                }
                            }, true).show();
                }
                //商品出库
                if(selectMode==6){
                    //弹出出库dialog
                    new StockOutDialog(activity, ((NObj_ProductApp)productAdapter.getItem(position)).toStockOutProBean(), new StockOutDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(final StockOutProBean bean) {
                            // Repeat picks of the same pid replace the earlier stock-out line
                            // instead of adding a second one.
                            addStockOutBean(bean);
                        }

                        @Override
                        public void onCancelClick(StockOutProBean bean) {
                            if (bean != null) {
                                addStockOutBean(bean);
                            }
                            finishWithResult();
                        }
                    }).show();
                }

            }
        });

    }

    @Override
    protected void initData() {
        // 页面回退数据恢复
        ArrayList<NObj_ProductStockDetail> list = (ArrayList<NObj_ProductStockDetail>) getIntent()
                .getSerializableExtra("origStockList");
        // When coming back from the purchase screen, the lines already chosen are restored, so a
        // new pick for the same product edits the existing line.
        if (list != null) {
            stockDetailList.addAll(list);
        }
        // 当前供应商和发票参数传递过来
        baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra(
                "baseParam");
        // The first load runs with an empty keyword and the cid and sid from the launch extras,
        // without the loading dialog.
        loadProducts(false);

        InputMethodHelper.setSoftInput(searchEdit, "open");
        // In mode 4 the side button reads "搜索", so tapping it runs a text search, and the keyboard
        // starts hidden even though it was just asked to open.
        if (selectMode == 4) {
            searchButton.setText("搜索");
            searchButton.setVisibility(View.VISIBLE);
            // 隐藏软键盘
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Pressing the keyboard action key submits the search; onSearchSubmit always returns true,
        // so the event is treated as handled.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return onSearchSubmit();
            }
        });

    }

    /**
     * Clears every filter and the list before reading the new text. Blank input, such as only
     * spaces, leaves the list empty and sends no request.
     */
    private boolean onSearchSubmit() {
        resetSearch();
        keyword = searchEdit.getText().toString().trim();
        if (!StringUtil.isEmpty(keyword)) {
            loadProducts(true);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button returns the current lists to the caller instead of just closing.
        if (id == R.id.ib_title_finish) { // 回退
            finishWithResult();
        } else if (id == R.id.btn_add_product) { // 跳入新增商品
            Intent intent = new Intent(activity, ProductAddAct.class);
            intent.putExtra("code",code);
            intent.putExtra("selectMode", selectMode);
            // REQUEST_CODE_ADD_NEW_GOODS must match the case in onActivityResult that handles the
            // newly created product.
            startActivityForResult(intent, Config.REQUEST_CODE_ADD_NEW_GOODS);
        } else if (id == R.id.tv_search) {
            // The button's label decides what it does: "分类" opens the category picker with the
            // search cleared, and "搜索" runs a text search. Any other label does nothing.
            if (!TextUtils.isEmpty(searchButton.getText().toString()
                    .trim())) {
                if (searchButton.getText().toString().trim()
                        .equals("分类")) {
                    // 跳入商品分类页面
                    resetSearch();
                    searchEdit.setText("");
                    Intent it = new Intent(activity,
                            ProductCategoryAct.class);
                    // Mode 7: the category screen returns the picked category.
                    it.putExtra("selectMode", 7);
                    // ComeFrom is passed through unchanged from this screen's own launch extra.
                    it.putExtra("ComeFrom", comeFrom);
                    // REQUEST_CODE_PRODUCT_CATEGORY must match the case in onActivityResult that
                    // reads the chosen category.
                    startActivityForResult(it, Config.REQUEST_CODE_PRODUCT_CATEGORY);
                } else if (searchButton.getText().toString().trim()
                        .equals("搜索")) {
                    // An empty box only shows a toast, and the current list and filters stay as
                    // they are.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtil.showShortToast(activity, "请输入查询条件");
                    } else {
                        // 搜索
                        resetSearch();
                        keyword = searchEdit.getText().toString().trim();
                        if (!StringUtil.isEmpty(keyword)) {
                            loadProducts(true);
                        }
                    }

                }

            }
        } else if (id == R.id.tv_search) {
            onSearchSubmit();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as when the child screen is left without a result, is ignored for
        // both request codes.
        if (data != null) {
            switch (requestCode) {
                case Config.REQUEST_CODE_ADD_NEW_GOODS: {
                    // 新建商品并返回
                    NObj_ProductApp pro = (NObj_ProductApp) data.getSerializableExtra(NObj_ProductApp.class.getName());
                    // Only mode 2 opens a purchase dialog for a newly created product, and mode 5
                    // does nothing here. The new product is not checked against stockDetailList;
                    // addStockDetail still replaces a line with the same ids when OK is pressed.
                    if (selectMode == 2) {
                        NObj_ProductStockDetail product = pro
                                .toProductMin4Stock().toProductStockDetail();
                        // 赋值供应商和发票参数
                        product.sup_id = baseParam.sup_id;
                        product.sup_name = baseParam.sup_name;
                        product.sup_tel = baseParam.sup_tel;
                        product.invoice_type = baseParam.invoice_type;
                        product.tax_rate = baseParam.tax_rate;
                        stockDialog = new StockDialog(activity, product,
                                new StockDialog.OnOkClickListener() {
                                    @Override
                                    public void onOkClick(
                                            NObj_ProductStockDetail detail) {
                                        addStockDetail(detail);
                                    }

                                    @Override
                                    public void onCancelClick(
                                            NObj_ProductStockDetail detail) {
                                        if (detail != null) {
                                            addStockDetail(detail);
                                        }
                                        finishWithResult();
                                    }
                                });
                        stockDialog.show();

                    } else if (selectMode == 3) {
                        InputMethodHelper.hideSoftInput(searchEdit);
                        new CheckDialog(activity, pro.toProductCheck(),
                                new CheckDialog.OnOkClickListener() {
                                    // 保存本地
                                    @Override
                                    public void onOkClick(NObj_ProductCheck pro) {
                                        CheckHelper.saveCheckList(activity, pro);

                                    }

                                    @Override
                                    public void onCancelClick(NObj_ProductCheck pro) {
                                        // 先保存再退出页面
                                        CheckHelper.saveCheckList(activity, pro);
                                        finishWithResult();

                                    }
                                }, true).show();
                    }
                    break;
                }
                case Config.REQUEST_CODE_PRODUCT_CATEGORY: {
                    // 选择分类后重新加载
                    categoryId = ((NObj_ProductCate) data
                            .getSerializableExtra(NObj_ProductCate.class
                                    .getName())).id;
                    // resetSearch ran before the picker was opened, so this loads page 1 filtered
                    // only by the chosen category.
                    loadProducts(true);
                    break;

                }

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event counts, so a held key does not act twice; consuming it
        // makes back return the lists through finishWithResult.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        InputMethodHelper.hideSoftInput(searchEdit);

    }

    /**
     * Finishes according to the mode: 0, 1 and 4 just close; 2 and 5 return stockDetailList; 3
     * returns an empty RESULT_OK; 6 returns stockOutList. For any other mode value, no branch runs
     * and the screen stays open.
     */
    private void finishWithResult() {
        InputMethodHelper.hideSoftInput(searchEdit);
        if (selectMode == 0) {
            finish();
        }
        if (selectMode == 1) {
            finish();
        }
        if (selectMode == 2||selectMode==5) {
            Intent intent = new Intent();
            intent.putExtra("productStockDetailList", stockDetailList);
            setResult(RESULT_OK, intent);
            finish();
        }
        if (selectMode == 3) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        if (selectMode == 4) {
            finish();
        }
        if(selectMode==6){
            Intent intent = new Intent();
            intent.putExtra("stockOutProList", stockOutList);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Returns paging to page 1 and clears the code, category and keyword filters. It also empties
     * the adapter, so old rows do not stay in view while the new query loads.
     */
    private void resetSearch() {
        pageNo = 1;
        code = "";
        categoryId = 0;
        keyword = "";
        productAdapter.clearData();
    }

    /**
     * Sends one page query; showDialogLoading is passed to the request call, which uses it to
     * control the loading dialog.
     */
    private void loadProducts(final boolean showDialogLoading) {
        ProductQueryReq queryProductReq = new ProductQueryReq();
        if (selectMode == 1) {
            queryProductReq.queryVal = keyword;
        }
        if (selectMode == 4) {
            if (!StringUtil.isEmpty(keyword)) {
                queryProductReq.queryVal = keyword;
            }
            if (categoryId != 0) {
                queryProductReq.cid = categoryId;
            }
        }
        // Whatever the mode branches above set, the request goes out with the current pageNo,
        // keyword, categoryId and storeId as they stand at this point.
        queryProductReq.pageNo = pageNo;
        queryProductReq.pageSize = pageSize;
        queryProductReq.queryVal = keyword;
        queryProductReq.cid = categoryId;
        queryProductReq.sid = storeId;
        DJ_API.instance().post(activity, "business/queryProductInfoPage",
                queryProductReq, NObj_PageProductApp.class,
                new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int requestID, Object results) {
                        process(requestID, (NObj_PageProductApp) results);
                    }

                    public void process(int requestID, NObj_PageProductApp results) {
                        if (results != null) {
                            // An empty first page switches to the empty view. An empty later page
                            // still reaches addData, so the rows already shown stay visible.
                            if (results.rows.size() == 0 && pageNo == 1) {
                                // 无商品时显示空页面
                                emptyView.setVisibility(View.VISIBLE);
                                productList.setVisibility(View.GONE);
                                refreshView.onHeaderRefreshComplete();
                                refreshView.onFooterRefreshComplete();
                                return;
                            }
                            emptyView.setVisibility(View.GONE);
                            productList.setVisibility(View.VISIBLE);
                            // Page 1 replaces the rows; later pages are appended, so the list
                            // grows as the user pulls up.
                            if (pageNo == 1) {
                                productAdapter.setData(results.rows);
                            } else {
                                productAdapter.addData(results.rows);
                            }
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int requestID, String failedMsg) {
                        // Undoes the increment made by the footer refresh, but never goes below
                        // page 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        // Both refresh indicators are stopped in every outcome, whichever pull
                        // started the load.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                        
                    }
                }, showDialogLoading);


    }

    // 采购进货，增加商品
    private void addStockDetail(NObj_ProductStockDetail pro) {
        // The loop runs over a copy, because removing from stockDetailList while iterating it
        // directly would throw ConcurrentModificationException. For example, with entries (5,0)
        // and (7,0), adding pro (5,0) removes the old (5,0) and then appends pro, leaving [(7,0),
        // pro].
        ArrayList<NObj_ProductStockDetail> list = new ArrayList<NObj_ProductStockDetail>();
        list.addAll(stockDetailList);
        // 移除同一商品的旧记录
        for (NObj_ProductStockDetail p : list) {
            if (p.product_id == pro.product_id
                    && p.package_product_id == pro.package_product_id) {
                stockDetailList.remove(p);
            }
        }
        stockDetailList.add(pro);

    }

    /**
     * 查找本地列表中是否已添加本商品，已添加则返回已有记录
     *
     * @param product
     * @return
     */
    private NObj_ProductStockDetail findExistingDetail(
            NObj_ProductStockDetail product) {
        // A linear search for the first entry with the same product_id and package_product_id; it
        // iterates over a copy of the list.
        ArrayList<NObj_ProductStockDetail> list = new ArrayList<NObj_ProductStockDetail>();
        list.addAll(stockDetailList);
        for (NObj_ProductStockDetail item : list) {
            LogUtil.debug("item:" + item.product_id + "|" + item.package_product_id + ","
                    + "input:" + product.product_id + "|" + product.package_product_id);

            if (item.product_id == product.product_id
                    && item.package_product_id == product.package_product_id) {
                ToastUtil.showShortToast(activity, "本商品已经添加，您可以继续修改");
                // The stored entry itself is returned, not a copy, so changes made in the dialog
                // apply directly to the line in stockDetailList.
                return item;
            }
        }
        // With no match, the new line is returned and is added to the list only when a dialog
        // callback calls addStockDetail.
        return product;
    }
    /**
     * Works the same way as addStockDetail, but matches only on pid and works on stockOutList.
     */
    private void addStockOutBean(StockOutProBean product){
        ArrayList<StockOutProBean> list = new ArrayList<StockOutProBean>();
        list.addAll(stockOutList);
        // 移除同一商品的旧记录
        for (StockOutProBean p : list) {
            if (p.pid == product.pid) {
                stockOutList.remove(p);
            }
        }
        stockOutList.add(product);
    }
}
