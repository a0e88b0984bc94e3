/*
 * Activity with two tabs of product warnings for the current store, restock and slow-sales, each
 * backed by its own WarningAdapter on a single ListView. Selecting a tab swaps the adapter and
 * reloads page 1 from that tab's endpoint. Pulling down reloads page 1 and pulling up fetches the
 * next page, both through loadWarnings, which reads the shared tabIndex and pageNo. Responses are
 * applied to the tab and page captured when the request was sent, and a failed page load rolls
 * pageNo back. Tapping the title opens a store picker and reloads for the chosen store; tapping a
 * row opens that product's sales history.
 */
package com.belvelor.mystoreMiYa.function.business.stockWarning;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageStockOrSaleWarning;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.Obj_StoreStockByStoreCount;
import com.belvelor.mystoreMiYa.comm.bean.Obj_WarningQuery;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductSaleHistoryAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 预警提醒（补货提醒，滞销提醒）
 */
public class WarningAct extends BaseFrgAct {
    private CommonTabLayout tabLayout;
    /**
     * 0 is restock and 1 is slow-sales; the refresh handlers send a value of 2 to loadStoreStock
     * instead of loadWarnings.
     */
    private int tabIndex;
    private String[] tabTitles;

    private ArrayList<CustomTabEntity> tabEntities;
    /**
     * 1-based page of the current tab. It is reset to 1 on a tab switch, a pull-down or a store
     * change, and incremented on a pull-up.
     */
    private int pageNo;

    private PullToRefreshView refreshLayout;
    private ListView listView;
    /**
     * Each tab keeps its own adapter, so switching tabs replaces the list contents without mixing
     * in rows from the other tab.
     */
    private WarningAdapter stockAdapter, saleAdapter;
    private StockWarningAdapter storeStockAdapter;
    private TextView totalText;

    public WarningAct() {
        tabTitles = new String[]{"补货提醒", "滞销提醒"};
        tabEntities = new ArrayList<>();
        pageNo = 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_warning;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "预警提醒");

        // Puts the arrow icon to the right of the title, which is made clickable at the end of
        // this method to open the store picker.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        tabLayout = (CommonTabLayout) findViewById(R.id.warning_title);
        for (int i = 0; i < tabTitles.length; ++i) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        // The listener uses listView and totalText, which are assigned further down; this works
        // because it fires only on a tab selection made after initView has run.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        tabIndex = 0;
                        pageNo = 1;
                        listView.setAdapter(stockAdapter);
                        loadWarnings();
                        totalText.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tabIndex = 1;
                        pageNo = 1;
                        listView.setAdapter(saleAdapter);
                        loadWarnings();
                        totalText.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        refreshLayout = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_list);
        totalText = (TextView)findViewById(R.id.tv_total);

        stockAdapter = new WarningAdapter(activity);
        saleAdapter = new WarningAdapter(activity);
        storeStockAdapter = new StockWarningAdapter(activity);

        listView.setAdapter(stockAdapter);

        refreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNo = 1;
                if (tabIndex == 2) {
                    loadStoreStock();
                } else {
                    loadWarnings();
                }
            }
        });

        refreshLayout.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request is sent; loadWarnings rolls it back if
                // that page fails.
                pageNo++;
                if (tabIndex == 2) {
                    loadStoreStock();
                } else {
                    loadWarnings();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of a WarningAdapter carry product_id, which is wrapped in an
                // NObj_ProductApp and passed to the sales history screen under that class's name.
                if (! (listView.getAdapter() instanceof StockWarningAdapter)) {
                    NObj_ProductApp product = new NObj_ProductApp();
                    if (listView.getAdapter() instanceof WarningAdapter) {
                        product.setId(((WarningAdapter)listView.getAdapter()).getData().get(position).product_id);
                    }
                    Intent intent = new Intent(activity, ProductSaleHistoryAct.class);
                    intent.putExtra(NObj_ProductApp.class.getName(), product);
                    startActivity(intent);
                }
            }
        });

        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Shows the current store's name and loads page 1 of the restock tab, since tabIndex
        // starts at 0.
        titleView.setText(MyApp.getUser().curStore().store_name);
        loadWarnings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // 店铺切换
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store pBean, int position) {
                        titleView.setText(MyApp.getUser().curStore().store_name);
                        // Restarts paging for the newly chosen store and reloads whichever tab is
                        // active.
                        pageNo = 1;
                        loadWarnings();
                    }
                }, 2, false);
                break;
        }
    }

    private void loadWarnings() {
        Obj_WarningQuery query = new Obj_WarningQuery();
        query.pageNo = pageNo;
        // pageSize comes from the base activity; sid limits the query to the current store.
        query.pageSize = pageSize;
        query.sid = MyApp.getUser().curStore().id;
        String url = tabIndex == 0 ? "business/alarm/queryStockWarningPage" : "business/alarm/querySaleWarningPage";
        // Captured at send time because tabIndex and pageNo may change before the response
        // arrives, e.g. when the user switches tabs while a page is loading.
        final int reqPage = pageNo;
        final int reqTab = tabIndex;
        DJ_API.instance().post(activity, url, query, NObj_PageStockOrSaleWarning.class, new VolleyFactory.BaseRequest<NObj_PageStockOrSaleWarning>() {
            @Override
            public void requestSucceed(int code, NObj_PageStockOrSaleWarning obj) {
                // Page 1 replaces the adapter's rows; later pages append. The tab and page are
                // those the request was built with.
                if (reqPage == 1) {
                    if (reqTab ==0) {
                        stockAdapter.setData(obj.getAlarmPage().rows);
                    }
                    if (reqTab ==1) {
                        saleAdapter.setData(obj.getAlarmPage().rows);
                    }
                }else {
                    if (reqTab ==0) {
                        stockAdapter.addData(obj.getAlarmPage().rows);
                    }
                    if (reqTab ==1) {
                        saleAdapter.addData(obj.getAlarmPage().rows);
                    }
                }
                // The summary line is updated only for page 1, and only while the requesting tab
                // is still on screen, so a late response from a tab the user has left does not
                // overwrite the other tab's total.
                if (reqPage==1 && reqTab == tabIndex){
                    if (obj != null && obj.getAlarmPage() != null && obj.getAlarmPage().rows.size() > 0) {
                        totalText.setVisibility(View.VISIBLE);
                        if (reqTab ==0) {
                            // The counts are wrapped in font tags and rendered by Html.fromHtml so
                            // they show in #fa5d5d. The restock text gives the warned and
                            // zero-stock item counts; the slow-sales text gives the item count and
                            // total cost.
                            String txt = "总计共有<font color='#fa5d5d'>" + obj.getAlarmTotal().getProduct_item_num() + "</font>种商品预警，其中零库存的商品" +
                                    "<font color='#fa5d5d'>" + obj.getAlarmTotal().getZero_stock_num() + "</font>种";
                            totalText.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);
                        }
                        if (reqTab ==1){
                            String txt = "总计共有<font color='#fa5d5d'>" + obj.getAlarmTotal().getProduct_item_num() + "</font>种商品滞销，总成本为" +
                                    "<font color='#fa5d5d'>" + obj.getAlarmTotal().getSum_stock_money() + "</font>元";
                            totalText.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);
                        }
                    } else {
                        totalText.setVisibility(View.GONE);
                    }
                }
                // Both indicators are completed whichever pull started the load, so neither
                // spinner is left running.
                refreshLayout.onHeaderRefreshComplete();
                refreshLayout.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String msg) {
                // Undoes the pull-up increment so the next pull retries the same page, e.g. if
                // page 3 fails, pageNo returns to 2. If pageNo moved in the meantime, such as a
                // reset to 1, it is left as it is.
                if (reqPage > 1 && pageNo == reqPage) {
                    pageNo--;
                }
                refreshLayout.onHeaderRefreshComplete();
                refreshLayout.onFooterRefreshComplete();
            }
        });
    }

    private void loadStoreStock() {
        totalText.setVisibility(View.GONE);
        // Posts an empty object, so no page or store is sent, and replaces the store-stock
        // adapter's data as a whole.
        DJ_API.instance().post(activity, "getStoreStockByStoreCount", new Object(), Obj_StoreStockByStoreCount.class, new VolleyFactory.BaseRequest<Obj_StoreStockByStoreCount>() {
            @Override
            public void requestSucceed(int code, Obj_StoreStockByStoreCount obj) {
                storeStockAdapter.setData(obj);
                totalText.setVisibility(View.GONE);
                refreshLayout.onHeaderRefreshComplete();
                refreshLayout.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String msg) {
                refreshLayout.onHeaderRefreshComplete();
                refreshLayout.onFooterRefreshComplete();
            }
        });
    }


}
