/*
 * Shows a paged list of deposited goods for the current store, split into two tabs by status, with
 * pull-down refresh and pull-up loading of further pages. Every reload path (tab change, store
 * change, filter result, refresh) edits the shared queryParam and then calls loadData, which posts
 * it and either replaces or appends the adapter's rows depending on pageNo. initView must run
 * before initData because it creates queryParam and the views that initData and loadData use. For
 * the unfinished tab, the total remaining stock is read from the first loaded row and shown above
 * the list.
 */
package com.belvelor.mystoreMiYa.function.business.depositManage;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BProductStay;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.bean.Obj_PageProductStayRep;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductStayParam;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipPickupHistoryDetailAct;
import com.belvelor.mystoreMiYa.function.commAct.ScreeningAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Description: 寄存提货
 */
public class KeepGoodsAct extends BaseFrgAct {

    private KeepGoodsAdapter adapter;
    private CommonTabLayout tabLayout;
    private ListView listView;
    /**
     * Tab index matches the status sent to the server: index 0 is status 1, index 1 is status 2.
     */
    private String[] tabTitles = {"未取完", "已取完"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private PullToRefreshView refreshView;
    private Obj_ProductStayParam queryParam;
    private TextView totalStockView;// 总库存
    /**
     * Kept as text because it is copied straight from a row's surplus_sum and formatted into the
     * header.
     */
    private String surplusSum = "0"; //剩余可提总量

    @Override
    protected int getLayoutId() {
        return R.layout.act_keep_goods;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(true, "所有门店", "筛选");
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        queryParam = new Obj_ProductStayParam();

        tabLayout = (CommonTabLayout) findViewById(R.id.keep_goods_title);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_keep_goods);
        adapter = new KeepGoodsAdapter(activity);

        listView.setAdapter(adapter);
        totalStockView = (TextView) findViewById(R.id.tv_total_stock);

        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabEntities);

        bindListeners();
    }

    private void bindListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The store name is read from the title text, which tracks the selected store; the
                // position indexes the adapter's current data list.
                Intent intent = new Intent(activity, VipPickupHistoryDetailAct.class);
                intent.putExtra("StoreName", titleView.getText().toString().trim());
                intent.putExtra("PickupOrderId", adapter.getData().get(position).id);
                startActivity(intent);
            }
        });

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                queryParam.pageNo = 1;
                loadData();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Asks for the next page; loadData rolls this back if the page comes back empty or
                // the request fails, so the counter does not run ahead of the loaded data.
                queryParam.pageNo++;
                loadData();
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching tabs changes the status filter and restarts at page 1, so the
                // adapter's list is replaced rather than mixed with the other tab's rows.
                switch (position) {
                    case 0://未取完
                        queryParam.status = 1;
                        queryParam.pageNo = 1;
                        loadData();
                        break;

                    case 1://已取完
                        queryParam.status = 2;
                        queryParam.pageNo = 1;
                        loadData();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The query starts on the current store with status 1, so the first load matches the first
        // tab.
        queryParam.sid = MyApp.getUser().curStore().id;
        queryParam.status = 1;
        queryParam.needPage = 1;

        titleView.setText(MyApp.getUser().curStore().store_name);
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_title) {
            // The callback ignores its arguments and reads the store back from the user object,
            // which is expected to hold the newly selected store; paging restarts so the list is
            // replaced.
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    queryParam.sid = MyApp.getUser().curStore().id;
                    queryParam.pageNo = 1;
                    titleView.setText(MyApp.getUser().curStore().store_name);
                    loadData();
                }
            }, 2, false);

        } else if (id == R.id.tv_title_right) {// 筛选
            Intent intent = new Intent(this, ScreeningAct.class);
            intent.putExtra("COMEFROM", KeepGoodsAct.class.getName());
            // Request code 256 is matched in onActivityResult to apply the chosen member filter.
            startActivityForResult(intent, 256);

        }
    }

    /**
     * 获取数据
     */
    private void loadData() {
        DJ_API.instance().post(activity, "business/appGetProductStaySrl", queryParam, Obj_PageProductStayRep.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int action, Object object) {
                Obj_PageProductStayRep rep = (Obj_PageProductStayRep) object;
                if (rep != null) {
                    // A first page always replaces the list, even when empty, so an empty result
                    // clears stale rows; later pages are appended only when they hold rows.
                    if (rep.rows.size() > 0 || queryParam.pageNo == 1) {
                        if (queryParam.pageNo == 1) {
                            adapter.setData(rep.rows);
                            surplusSum = "0";
                        } else {
                            adapter.addData(rep.rows);
                        }
                    } else {
                        // An empty later page undoes the increment from onFooterRefresh. For
                        // example, a pull from page 2 asks for page 3 and gets no rows, so pageNo
                        // returns to 2 and the next pull asks for page 3 again.
                        --queryParam.pageNo;
                        ToastUtil.showShortToast(activity, "没有更多了");
                    }

                    if (queryParam.status == 1) {//未取完
                        totalStockView.setVisibility(View.VISIBLE);
                        // The total is taken from the first row, so every row is expected to carry
                        // the same surplus_sum; with no rows, the "0" set on page 1 is shown.
                        if (adapter.getData().size() > 0) {
                            surplusSum = adapter.getData().get(0).surplus_sum;
                        }
                        totalStockView.setText(Html.fromHtml(String.format(activity.getString(R.string.check_total_num), "剩余寄存总量：", surplusSum)));

                    } else if (queryParam.status == 2) {//已取完
                        totalStockView.setVisibility(View.GONE);
                    }
                }
                // Both refresh indicators are stopped whichever gesture started the load, so
                // neither spinner is left running.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int action, String errMsg) {
                // Only pages past the first are rolled back, which keeps pageNo at least 1 after a
                // failed request.
                if (queryParam.pageNo > 1) {
                    queryParam.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                ToastUtil.show(activity, errMsg);
            }
        }, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:// 筛选
                // Result code 1 means a filter was chosen; a null member clears the member filter
                // by sending 0, and the list restarts at page 1.
                if (resultCode == 1) {
                    NObj_VipInfoApp vip = (NObj_VipInfoApp) data.getSerializableExtra(NObj_VipInfoApp.class.getName());
                    if (vip != null) {
                        queryParam.vipId = vip.id;
                    } else {
                        queryParam.vipId = 0;
                    }
                    queryParam.pageNo = 1;
                    loadData();
                }
                break;
        }
    }

}
