/*
 * Shows sales figures for the current store over a date range in two tabs: a list of sales orders
 * under totals (order count, turnover, profit), and a ranking of goods by sales. Three request
 * objects share the same date range and store. homeSaleReq fetches the totals, saleSrlPageReq the
 * orders and goodsSaleParams the ranking; initData fills them, and the store and date pickers keep
 * them in step. The visibility of filterLayout stands for the active tab, visible for orders and
 * gone for the ranking, and the refresh listeners, item clicks and pickers branch on it. Each list
 * keeps its own 1-based page cursor, moved before a request and moved back by its callbacks on an
 * empty page or a failure. Tapping an order opens ProfitDetailAct with that order.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageGoodsSaleSortSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageSaleSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SaleStatistics;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.GoodsSaleParams;
import com.belvelor.mystoreMiYa.comm.bean.business.HomeSaleSrlReq;
import com.belvelor.mystoreMiYa.comm.bean.business.SaleSrlPageReq;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DateUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfitAct extends BaseFrgAct {
    private TextView turnoverText, profitText, orderCountText, dateSelectText;
    private PullToRefreshView refreshView;
    private ListView saleSrlListView;
    /**
     * Both adapters share saleSrlListView. Switching tabs swaps which one is attached instead of
     * creating new ones.
     */
    private SaleProfitAdapter saleSrlAdapter;
    private GoodsSaleSortAdapter goodsSaleAdapter;
    /**
     * Totals request. Unlike the two list requests, its dates carry times of day (see initData).
     */
    private HomeSaleSrlReq homeSaleReq = new HomeSaleSrlReq();
    private SaleSrlPageReq saleSrlPageReq = new SaleSrlPageReq();
    private GoodsSaleParams goodsSaleParams = new GoodsSaleParams();
    private DateSelectorDao dateSelector;
    private NObj_SaleStatistics saleStatistics;
    /**
     * Its visibility also records which tab is selected.
     */
    private LinearLayout filterLayout;
    private CommonTabLayout profitTabLayout;
    /**
     * The index order must match the positions handled in onTabSelect: 0 is the orders tab, 1 the
     * goods ranking.
     */
    private String[] tabTitles = new String[]{"销售单", "销量排名"};
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_profit;
    }

    @Override
    public void initView() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        filterLayout = (LinearLayout) findViewById(R.id.ll_profit_base_layout);
        profitTabLayout = (CommonTabLayout) findViewById(R.id.profit_title);
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        profitTabLayout.setTabData(tabItems);
        profitTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab always reloads its list from page 1 rather than showing what was
                // loaded before. The orders tab also shows the filter row again and refetches the
                // totals.
                switch (position) {
                    case 0:
                        if (filterLayout.getVisibility() != View.VISIBLE) {
                            filterLayout.setVisibility(View.VISIBLE);
                        }
                        saleSrlListView.setAdapter(saleSrlAdapter);
                        saleSrlPageReq.pageNo = 1;
                        loadStatistics();
                        loadSaleSrlPage(false);
                        break;
                    case 1:
                        if (filterLayout.getVisibility() == View.VISIBLE) {
                            filterLayout.setVisibility(View.GONE);
                        }
                        saleSrlListView.setAdapter(goodsSaleAdapter);
                        goodsSaleParams.pageNo = 1;
                        loadGoodsSaleSortPage(false);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        turnoverText = (TextView) findViewById(R.id.tv_turnover);
        profitText = (TextView) findViewById(R.id.tv_profit);
        orderCountText = (TextView) findViewById(R.id.tv_order_qty);
        dateSelectText = (TextView) findViewById(R.id.tv_date_select);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        saleSrlListView = (ListView) findViewById(R.id.ass_lv_srlList);
        saleSrlAdapter = new SaleProfitAdapter(activity);
        goodsSaleAdapter = new GoodsSaleSortAdapter(activity);
        saleSrlListView.setAdapter(saleSrlAdapter);
        saleSrlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only order rows open details. On the ranking tab the same ListView holds goods
                // rows, so the tab is checked before the item is cast.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(ProfitAct.this, ProfitDetailAct.class);
                    // The order goes under the key "SaleSrlDetail", which ProfitDetailAct reads
                    // back as Nobj_SaleSrl.
                    intent.putExtra("SaleSrlDetail", (Serializable) saleSrlAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // On the orders tab a header pull refreshes the totals as well; on the ranking tab
                // it refreshes only the list.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    saleSrlPageReq.pageNo = 1;
                    loadStatistics();
                    loadSaleSrlPage(false);
                } else {
                    goodsSaleParams.pageNo = 1;
                    loadGoodsSaleSortPage(false);
                }
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    // A footer pull advances only the active tab's cursor; its callbacks step the
                    // cursor back on an empty or failed page.
                    ++saleSrlPageReq.pageNo;
                    loadSaleSrlPage(false);
                } else {
                    ++goodsSaleParams.pageNo;
                    loadGoodsSaleSortPage(false);
                }
            }
        });

        titleView.setOnClickListener(this);
        dateSelectText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleWithBack(true, MyApp.getUser().curStore().store_name);
        dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
        if (dateSelector == null) {
            dateSelector = new DateSelectorDao(DateUtil.getToday(), DateUtil.getToday(), "今天");
        }
        // The totals request takes full timestamps covering the whole first and last day: start D
        // and end E become "D 00:00:00" and "E 23:59:59". The two list requests take the bare
        // dates.
        homeSaleReq.queryBeginDate = dateSelector.startDate + " 00:00:00";
        homeSaleReq.queryEndDate = dateSelector.endDate + " 23:59:59";
        // All three requests start on the user's current store.
        homeSaleReq.sid = MyApp.getUser().curStore().id;
        saleSrlPageReq.pageNo = 1;
        saleSrlPageReq.pageSize = 20;
        saleSrlPageReq.sid = MyApp.getUser().curStore().id;
        saleSrlPageReq.queryBeginDate = dateSelector.startDate;
        saleSrlPageReq.queryEndDate = dateSelector.endDate;
        goodsSaleParams.pageNo = 1;
        goodsSaleParams.pageSize = 20;
        goodsSaleParams.sid = MyApp.getUser().curStore().id;
        goodsSaleParams.queryBeginDate = dateSelector.startDate;
        goodsSaleParams.queryEndDate = dateSelector.endDate;
        //初始化日期
        dateSelectText.setText(dateSelector.dateStr);
        // Totals may arrive with the intent under "SALESRLSTATISTICSDATA", which saves a request;
        // otherwise they are fetched.
        saleStatistics = (NObj_SaleStatistics) getIntent().getSerializableExtra("SALESRLSTATISTICSDATA");
        if (saleStatistics != null) {
            orderCountText.setText("单数：" + StringUtil.formatNumber(saleStatistics.sale_count));
            turnoverText.setText(StringUtil.formatNumber(saleStatistics.real_money));
            profitText.setText(StringUtil.formatNumber(saleStatistics.profit_money));
        } else {
            loadStatistics();
        }
        // saleSrlAdapter is the adapter attached at start, so only the orders list loads here; the
        // ranking waits until its tab is selected.
        loadSaleSrlPage(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns the current range with result code 1, the same code this screen accepts from the
        // date picker.
        if (id == R.id.ib_title_left) {
            Intent intent = new Intent();
            intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
            setResult(1, intent);
            finish();
        } else if (id == R.id.tv_title) {
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    // The store id for all three requests is read from the user's current store,
                    // not from the store argument passed to this callback.
                    titleView.setText(MyApp.getUser().curStore().store_name);
                    saleSrlPageReq.sid = MyApp.getUser().curStore().id;
                    homeSaleReq.sid = MyApp.getUser().curStore().id;
                    goodsSaleParams.sid = MyApp.getUser().curStore().id;
                    // Only the visible tab reloads, with its page reset to 1. The other tab gets
                    // the new sid the next time it is selected, because selecting a tab always
                    // reloads it.
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        saleSrlPageReq.pageNo = 1;
                        loadStatistics();
                        //重新加载销售单列表
                        loadSaleSrlPage(true);
                    } else {
                        goodsSaleParams.pageNo = 1;
                        loadGoodsSaleSortPage(true);
                    }
                }
            }, 2, false);
        } else if (id == R.id.tv_date_select) {
            //筛选日期
            startActivityForResult(new Intent(activity, DateSelectorActivity.class), 256);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256: //选择时间
                // Any other result code, or missing data, leaves the range and both lists
                // unchanged.
                if (resultCode == 1 && data != null) {
                    dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    dateSelectText.setText(dateSelector.dateStr);
                    //销售单日期筛选设置
                    saleSrlPageReq.queryBeginDate = dateSelector.startDate;
                    saleSrlPageReq.queryEndDate = dateSelector.endDate;
                    //销售统计日期设置
                    homeSaleReq.queryBeginDate = dateSelector.startDate + " 00:00:00";
                    homeSaleReq.queryEndDate = dateSelector.endDate + " 23:59:59";
                    //销售商品销售参数设置
                    goodsSaleParams.queryBeginDate = dateSelector.startDate;
                    goodsSaleParams.queryEndDate = dateSelector.endDate;
                    //判断一下当前显示哪个
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        saleSrlPageReq.pageNo = 1;
                        loadStatistics();
                        //重新加载销售单列表
                        loadSaleSrlPage(false);
                    } else {
                        goodsSaleParams.pageNo = 1;
                        loadGoodsSaleSortPage(false);
                    }
                }
                break;
        }
    }

    private void loadStatistics() {
        // A failed totals request is ignored, so the previous figures stay on screen.
        DJ_API.instance().post(activity, "business/getSaleSrlStatisticsApp", homeSaleReq, NObj_SaleStatistics.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int flag, Object result) {
                onStatisticsLoaded(flag, (NObj_SaleStatistics) result);
            }

            public void onStatisticsLoaded(int flag, NObj_SaleStatistics result) {
                saleStatistics = result;
                // A null result leaves the earlier figures in place.
                if (saleStatistics != null) {
                    orderCountText.setText("单数：" + StringUtil.formatNumber(saleStatistics.sale_count));
                    turnoverText.setText(StringUtil.formatNumber(saleStatistics.real_money));
                    profitText.setText(StringUtil.formatNumber(saleStatistics.profit_money));
                }
            }

            @Override
            public void requestFailed(int flag, String message) {
            }
        }, true);
    }

    private void loadSaleSrlPage(boolean isLoading) {
        DJ_API.instance().post(activity, "business/sale/querySaleSrlPageByParam", saleSrlPageReq, NObj_PageSaleSrl.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int flag, Object result) {
                onSaleSrlLoaded(flag, (NObj_PageSaleSrl) result);
            }

            public void onSaleSrlLoaded(int flag, NObj_PageSaleSrl result) {
                // Both list loaders follow the same paging rule. Page 1 replaces the list even
                // when empty. A later page is appended only when it has rows; an empty later page
                // steps the cursor back and shows a "no more" toast.
                if (result.rows.size() > 0 || saleSrlPageReq.pageNo == 1) {
                    if (saleSrlPageReq.pageNo == 1) {
                        saleSrlAdapter.setData(result.rows);
                    } else {
                        saleSrlAdapter.addData(result.rows);
                    }
                } else {
                    --saleSrlPageReq.pageNo;
                    ToastUtil.showShortToast(activity, "没有更多了");
                }
                // Both indicators are completed because either kind of pull may have started this
                // request.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int flag, String message) {
                // A failure on a later page steps back so the next pull retries that page. Page 1
                // never drops below 1.
                if (saleSrlPageReq.pageNo > 1) {
                    --saleSrlPageReq.pageNo;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isLoading);
    }

    private void loadGoodsSaleSortPage(boolean isLoading) {
        DJ_API.instance().post(activity, "business/storeProductSaleStatisticList", goodsSaleParams, NObj_PageGoodsSaleSortSrl.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int flag, Object result) {
                onGoodsSortLoaded(flag, (NObj_PageGoodsSaleSortSrl) result);
            }

            public void onGoodsSortLoaded(int flag, NObj_PageGoodsSaleSortSrl result) {
                // Same rule as in loadSaleSrlPage, applied to goodsSaleParams and
                // goodsSaleAdapter.
                if (result.rows.size() > 0 || goodsSaleParams.pageNo == 1) {
                    if (goodsSaleParams.pageNo == 1) {
                        goodsSaleAdapter.setData(result.rows);
                    } else {
                        goodsSaleAdapter.addData(result.rows);
                    }
                } else {
                    --goodsSaleParams.pageNo;
                    ToastUtil.showShortToast(activity, "没有更多了");
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int flag, String message) {
                if (goodsSaleParams.pageNo > 1) {
                    --goodsSaleParams.pageNo;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isLoading);
    }
}
