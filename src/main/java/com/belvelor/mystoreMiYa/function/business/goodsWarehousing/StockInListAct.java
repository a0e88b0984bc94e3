/*
 * Lists the current store's stock-in orders a page at a time, filtered by the status tab, the
 * store picker and the date/supplier filter screen. Each filter change writes into the shared
 * queryParam, sets pageNo back to 1 and calls loadData, which posts queryParam and then either
 * replaces or extends the adapter's rows. Pulling down reloads page 1 and pulling up asks for the
 * next page. onResume reloads page 1, so changes made in StockInDetailAct show on return. A
 * sequence number lets only the newest request's response change the list.
 */
package com.belvelor.mystoreMiYa.function.business.goodsWarehousing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ParamProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.commAct.StockListFilterAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 入库单列表
 *
 */
public class StockInListAct extends BaseFrgAct {

    private PullToRefreshView      refreshView;
    private ListView               listView;
    private StockInAdapter         adapter      = null;
    /**
     * Holds all current filters and the page number; created in initData and reused by every load.
     */
    private Obj_ParamProductStockSrl queryParam;
    private CommonTabLayout        tabLayout;
    /**
     * Raised by one for each request; a response whose number no longer matches is dropped.
     */
    private int                    requestSeq;

    /**
     * Filter dates as returned by the filter screen, without a time; loadData adds the time of
     * day.
     */
    protected String               beginDate      = "";
    protected String               endDate      = "";

    private String[]               tabTitles      = { "全部", "未审核", "已审核" };
    private ArrayList<CustomTabEntity> tabEntities      = new ArrayList<CustomTabEntity>();
    
    @Override
    protected int getLayoutId() {
        return R.layout.act_stockin_list;
    }

    @Override
    protected void initView() {
        // The title shows the current store's name with an arrow; clicking it opens the store
        // picker in onClick.
        setTitleWithBackAndRightText(true, MyApp.getUser().curStore().store_name, "筛选");
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        tabLayout = (CommonTabLayout) findViewById(R.id.stockin_list_title);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_stockin);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling down starts over at page 1, so the success handler replaces the rows.
                queryParam.pageNo = 1;
                loadData(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Pulling up moves to the next page before loading; a failed load steps it back.
                queryParam.pageNo++;
                loadData(false);
            }
        });

        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Tab positions map to status -1 (all), 1 (unreviewed) and 2 (reviewed), matching
                // the labels in tabTitles. Each switch restarts at page 1.
                switch (position) {
                    case 0 :// 全部
                        // 更新列表
                        queryParam.pageNo = 1;
                        queryParam.status = -1;
                        loadData(true);

                        break;
                    case 1 : // 未审核
                        // 更新列表
                        queryParam.pageNo = 1;
                        queryParam.status = 1;
                        loadData(true);
                        break;
                    case 2 : // 已审核
                        // 更新列表
                        queryParam.pageNo = 1;
                        queryParam.status = 2;
                        loadData(true);
                        break;

                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // 设置店名可以点击切换门店
        titleView.setOnClickListener(this);

        adapter = new StockInAdapter(activity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 跳转到详情页
                Intent intent = new Intent(activity, StockInDetailAct.class);
                // The order is passed under its class name, the key StockInDetailAct reads.
                intent.putExtra(NObj_ProductStockSrl.class.getName(), (Serializable) adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        queryParam = new Obj_ParamProductStockSrl();
        // 20 orders per page; status and orderFrom of -1 mean all, matching the first tab.
        queryParam.pageSize = 20;
        queryParam.status = -1;// 全部
        queryParam.orderFrom = -1;// 全部
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 with a progress indicator on every resume, including the first
        // start.
        queryParam.pageNo = 1;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击切换门店
            case R.id.tv_title :
                // 显示门店选择器
                // 调用切换门户弹框
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int position) {

                        titleView.setText(MyApp.getUser().curStore().store_name);

                        // The picked store is read back from the user object rather than from the
                        // callback's arguments, and its id becomes the query's store id.
                        queryParam.sid = MyApp.getUser().curStore().id;
                        queryParam.pageNo = 1;
                        loadData(true);
                    }
                }, 2, false);
                break;
            // 点击筛选
            case R.id.tv_title_right :
                Intent intent = new Intent(activity, StockListFilterAct.class);
                intent.putExtra("filterMode", 1);
                // The filter screen's answer comes back under request code 0x103.
                startActivityForResult(intent, 0x103);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x103 :
                // 筛选
                if (data != null) {// 返回筛选数据
                    queryParam.pageNo = 1;
                    beginDate = data.getStringExtra("BeginDate");
                    endDate = data.getStringExtra("EndDate");
                    NObj_Supplier tmp = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                    if (tmp != null) {
                        queryParam.supId = tmp.id;
                    } else {
                        queryParam.supId = 0;
                    }

                    loadData(true);
                }
                break;

        }
    }

    private void loadData(boolean isProgress) {

        // 构造筛选参数
        // 筛选时间
        queryParam.queryBeginDate = StringUtil.isEmpty(beginDate) ? beginDate : beginDate + " 00:00:00"; 
        queryParam.queryEndDate = StringUtil.isEmpty(endDate) ? endDate : endDate + " 23:59:59"; 

        // seq holds this request's number so its callbacks can tell whether a newer load has
        // started since.
        final int seq = ++requestSeq;
        DJ_API.instance().post(activity, "business/stock/queryStockSrlByTrems", queryParam, NObj_PageProductStockSrl.class, new VolleyFactory.BaseRequest() {

            @Override
            public void requestSucceed(int code, Object result) {
                onSucceed(code, (NObj_PageProductStockSrl) result);
            }
            @Override
            public void requestFailed(int code, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                // Undoes the page advance made by pulling up; for example, a failed page 3 leaves
                // pageNo at 2, so the next pull asks for page 3 again.
                if (queryParam.pageNo > 1) {
                    queryParam.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
            public void onSucceed(int code, NObj_PageProductStockSrl bean) {
                // 更新进货单列表, unless a newer request for another tab, store or filter was sent
                if (seq != requestSeq) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended.
                if (queryParam.pageNo == 1) {
                    adapter.setData(bean.rows);
                } else {
                    adapter.addData(bean.rows);
                }

                // Both refresh indicators are ended, since either pull may have started this load.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isProgress);
    }
}
