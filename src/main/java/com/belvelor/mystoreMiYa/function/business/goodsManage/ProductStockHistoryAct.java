/*
 * Shows the paged stock movement history of one product, passed in as a serialized NObj_ProductApp
 * under that class's name, for the store that is currently selected. Pull-down reloads page 1,
 * pull-up loads the next page, and a failed next page steps pageNo back. Tapping the title opens
 * the store picker; after a store is chosen, the title is updated and the history reloads from
 * page 1. Without a product extra, no adapter or refresh listeners are set up and nothing is
 * loaded.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.view.View;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BProductStockParam;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.StockHistoryAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

public class ProductStockHistoryAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView stockList;
    private StockHistoryAdapter stockAdapter;
    /**
     * The product whose history is shown. Without it, loadStockHistory must not be called, because
     * the query reads its id.
     */
    private NObj_ProductApp product;

    private int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_stockhistory;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, MyApp.getUser().curStore().store_name);
        // The arrow drawn at the end of the title marks it as tappable for switching stores.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        stockList = (ListView) findViewById(R.id.lv_stock);

        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());

        // Adapter, refresh listeners and the first load are all set up only when a product was
        // passed in.
        if (product != null) {
            stockAdapter = new StockHistoryAdapter(activity);
            stockList.setAdapter(stockAdapter);

            // 刷新回调
            refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadStockHistory(false);
                }
            });
            refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

                @Override
                public void onFooterRefresh(PullToRefreshView view) {
                    // Asks for the next page; requestFailed steps pageNo back if the request
                    // fails.
                    pageNo++;
                    loadStockHistory(false);
                }
            });

            loadStockHistory(true);
        }
        // The title shows the current store name whether or not a product was passed in.
        titleView.setText(MyApp.getUser().curStore()
                .store_name);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title) {
            MyApp.getUser().showStoreSelect(activity,
                    new User.SelectStoreInterface() {
                        @Override
                        public void BackStore(NObj_Store store, int position) {
                            // 切换门店后重新加载
                            titleView.setText(MyApp.getUser().curStore()
                                    .store_name);
                            // Switching stores restarts at page 1, so the new store's rows replace
                            // the old ones instead of being appended to them.
                            if (product != null) {
                                pageNo = 1;
                                loadStockHistory(true);
                            }
                        }
                    }, 2, false);
        }
    }

    private void loadStockHistory(final boolean showDialogLoading) {
        Obj_BProductStockParam params = new Obj_BProductStockParam();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.product_id = product.getId();
        // The store is read again on every call, so after a switch each later page comes from the
        // newly selected store.
        params.sid = MyApp.getUser().curStore().id;
        params.status = -1; // 全部的时候-1
        params.orderFrom = -1;// 全部
        DJ_API.instance().post(activity,
                "business/stock/getStockDetailByTrems", params,
                NObj_PageProductStockDetail.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int requestID, Object results) {
                        process(requestID, (NObj_PageProductStockDetail) results);
                    }

                    public void process(int requestID, NObj_PageProductStockDetail results) {
                        // Page 1 replaces the adapter data and later pages are appended; both
                        // refresh indicators are then stopped.
                        if (pageNo == 1) {
                            stockAdapter.setData(results.rows);
                        } else {
                            stockAdapter.addData(results.rows);
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int requestID, String failedMsg) {
                        // Undoes the footer's increment, so a retry asks for the same page again,
                        // but never goes below page 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();

                    }
                }, showDialogLoading);
        
    }
}
