/*
 * Lists online orders in three tabs: pending, delivering and finished, backed by status values 1,
 * 2 and 4. Each tab has its own adapter, and all tabs share one queryParam holding status, page,
 * page size, store and date range. Each tab switch, pull, store pick, date pick or detail result
 * changes queryParam and calls loadOrders. handleOrdersResult replaces the list on page 1 or
 * appends on later pages, and requestSeq makes sure only the newest response is applied. Tapping
 * an order opens OrderOnlineDetailAct with request code 512, and a result with data reloads page
 * 1.
 */
package com.belvelor.mystoreMiYa.function.business.orderOnline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_OnlineOrderSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageOnlineOrderSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.comm.params.Obj_BOnlineOrderParam;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderOnlineListAct extends BaseFrgAct {
    private PullToRefreshView refreshView;
    private ListView orderListView;
    private OrderOnlineAdapter pendingAdapter;
    private OrderOnlineAdapter deliveringAdapter;
    private OrderOnlineAdapter finishedAdapter;

    private CommonTabLayout tabLayout;
    /**
     * Tab index 0, 1 and 2 correspond to query status 1, 2 and 4 in onTabSelect.
     */
    private String[] tabTitles = {"未处理", "配送中", "已完成"};
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();

    /**
     * Shared by every listener. Responses read status and pageNo back from it to decide which
     * adapter to fill and whether to replace or append.
     */
    private Obj_BOnlineOrderParam queryParam = new Obj_BOnlineOrderParam();
    /**
     * Counts the requests sent. Each response compares its captured number with this one so that
     * superseded responses are dropped.
     */
    private int requestSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_online_list;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightIcon(true, "在线订单", R.mipmap.icon_calendar);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        titleView.setOnClickListener(this);

        tabLayout = (CommonTabLayout) findViewById(R.id.order_online_title);
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each tab sets its status, restarts at page 1, swaps in its own adapter so that
                // the other tabs' lists are kept, and reloads with isLoadProgressiv true.
                switch (position) {
                    case 0:
                        queryParam.status = 1;
                        queryParam.pageNo = 1;
                        orderListView.setAdapter(pendingAdapter);
                        loadOrders(true);
                        break;
                    case 1:
                        queryParam.status = 2;
                        queryParam.pageNo = 1;
                        orderListView.setAdapter(deliveringAdapter);
                        loadOrders(true);
                        break;
                    case 2:
                        queryParam.status = 4;
                        queryParam.pageNo = 1;
                        orderListView.setAdapter(finishedAdapter);
                        loadOrders(true);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        orderListView = (ListView) findViewById(R.id.lv_list);
        pendingAdapter = new OrderOnlineAdapter(activity);
        deliveringAdapter = new OrderOnlineAdapter(activity);
        finishedAdapter = new OrderOnlineAdapter(activity);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down restarts at page 1 and reloads with isLoadProgressiv false.
                queryParam.pageNo = 1;
                loadOrders(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request. If the request fails, requestFailed
                // steps it back: on page 3 a pull-up asks for page 4, and a failure returns pageNo
                // to 3.
                queryParam.pageNo++;
                loadOrders(false);
            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the current tab's status, which decides the buttons on the detail screen,
                // and the tapped order taken from whichever adapter is currently set.
                Intent intent = new Intent(activity, OrderOnlineDetailAct.class);
                intent.putExtra("status", queryParam.status);
                intent.putExtra(NObj_OnlineOrderSrl.class.getName(), (Serializable) ((OrderOnlineAdapter) orderListView.getAdapter()).getData().get(position));
                // 512 is the request code that onActivityResult matches to reload after a detail
                // action.
                startActivityForResult(intent, 512);
            }
        });
    }

    @Override
    protected void initData() {
        titleView.setText(MyApp.getUser().curStore().store_name);

        // Starts from a fresh param for page 1, 20 rows per page and status 1, which matches the
        // first tab. sid, BeginTime and EndTime are set only later, by the store or date pickers.
        queryParam = new Obj_BOnlineOrderParam();
        queryParam.pageNo = 1;
        queryParam.pageSize = 20;
        queryParam.status = 1;

        orderListView.setAdapter(pendingAdapter);
        loadOrders(true);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_title) {
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int pos) {
                    titleView.setText(MyApp.getUser().curStore().store_name);
                    // After a store is chosen, the query switches to the current store's id and
                    // restarts at page 1 within the same tab.
                    queryParam.sid = MyApp.getUser().curStore().id;
                    queryParam.pageNo = 1;
                    loadOrders(true);
                }
            }, 2, false);
        } else if (id == R.id.ib_title_right) {
            // The chosen date range comes back in onActivityResult under Config.REQUEST_CODE_DATE.
            startActivityForResult(new Intent(activity, DateSelectorActivity.class), Config.REQUEST_CODE_DATE);
        }

    }

    /**
     * 加载订单
     */
    private void loadOrders(boolean isLoadProgressiv) {
        // The increment and the capture happen together, so this callback knows which request it
        // belongs to.
        final int seq = ++requestSeq;
        DJ_API.instance().post(activity, "business/OnlineOrderGetOrder",
                queryParam, NObj_PageOnlineOrderSrl.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object data) {
                        handleOrdersResult(code, (NObj_PageOnlineOrderSrl) data);
                    }

                    void handleOrdersResult(int code, NObj_PageOnlineOrderSrl srl) {
                        // Drops superseded responses. For example, a tab switch sends request 5
                        // and a pull then sends request 6. If 5 answers late it is ignored, so it
                        // cannot overwrite the newer list. Request 6 will complete the refresh
                        // indicators.
                        if (seq != requestSeq) {
                            return;
                        }
                        // queryParam.status picks the adapter at response time. Because every
                        // change to queryParam in these listeners is followed by a new request, a
                        // response that passes the sequence check still matches the current status
                        // and pageNo.
                        if (queryParam.pageNo == 1) {
                            if (queryParam.status == 1) {
                                pendingAdapter.setData(srl.rows);
                            } else if (queryParam.status == 2) {
                                deliveringAdapter.setData(srl.rows);
                            } else if (queryParam.status == 4) {
                                finishedAdapter.setData(srl.rows);
                            }
                        } else {
                            if (queryParam.status == 1) {
                                pendingAdapter.addData(srl.rows);
                            } else if (queryParam.status == 2) {
                                deliveringAdapter.addData(srl.rows);
                            } else if (queryParam.status == 4) {
                                finishedAdapter.addData(srl.rows);
                            }
                        }

                        // Both indicators are cleared because this code does not track whether the
                        // header or the footer started the load.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                        // The page is rolled back only for the newest request and only past page
                        // 1. A stale failure leaves pageNo alone, since a newer request has
                        // already set it.
                        if (seq == requestSeq && queryParam.pageNo > 1) {
                            queryParam.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, isLoadProgressiv);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with data are handled. OrderOnlineDetailAct returns an empty Intent on
        // success, which is enough to trigger the reload.
        if (data != null) {
            if (requestCode == Config.REQUEST_CODE_DATE) {
                // REQUEST_CODE_DATE returns the range chosen in DateSelectorActivity. It replaces
                // BeginTime and EndTime and restarts at page 1.
                DateSelectorDao selectedDate = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                queryParam.BeginTime = selectedDate.startDate;
                queryParam.EndTime = selectedDate.endDate;
                queryParam.pageNo = 1;
                loadOrders(true);
            } else if (requestCode == 512) {
                // After a detail action the current tab is reloaded from page 1, so the changed
                // order moves to its new tab's list.
                queryParam.pageNo = 1;
                loadOrders(true);
            }
        }
    }
}
