/*
 * Lists member credit orders for one store, split into unsettled and settled tabs, with paging
 * through pull-to-refresh. All actions share queryParam: the tab switch, header and footer
 * refresh, the store picker in the title and the filter screen each change a field and then call
 * loadOrders. showOrders replaces the list when pageNo is 1 and appends otherwise, and shows the
 * unsettled total only on the first tab. Tapping a row opens CreditDetailAct with the store name
 * and the whole order.
 */
package com.belvelor.mystoreMiYa.function.business.creditManage;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageSaleSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.bean.Nobj_SaleSrl;
import com.belvelor.mystoreMiYa.comm.bean.Obj_GetVipCreditOrderParam;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.commAct.ScreeningAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 赊账管理
 */
public class CreditManageAct extends BaseFrgAct {

    // 未结单、已结单
    private String[] tabTitles = new String[]{ "未结单","已结单" };
    private CommonTabLayout tabLayout; // 标签栏
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private PullToRefreshView refreshView; // 刷新工具
    private ListView listView; // ListView
    private CreditManageAdapter adapter;
    private TextView totalCreditView;
    /**
     * Unsettled total shown on the first tab; reset to 0 when page 1 loads, then taken from the
     * first row.
     */
    private double totalCredit = 0;

    /**
     * One shared request object that every listener changes; the listeners bound in initView use
     * it, so initData must have created it before any of them fires.
     */
    private Obj_GetVipCreditOrderParam queryParam; // 查询条件

    @Override
    protected int getLayoutId() {
        return R.layout.act_credit_manage;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(true, "所有门店", "筛选");
        // Puts an arrow icon on the right of the title; tapping the title opens the store picker
        // in onClick.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        tabLayout = (CommonTabLayout) findViewById(R.id.credit_manage_title);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_credit);
        adapter = new CreditManageAdapter(activity);
        listView.setAdapter(adapter);
        totalCreditView = (TextView) findViewById(R.id.tv_total_credit);
        // One tab per title, built from the titles array with no icons.
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabItems);
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, CreditDetailAct.class);
                // The store name is read back from the title text, so it follows the last store
                // chosen.
                intent.putExtra("StoreName", titleView.getText().toString().trim()); // 赊账门店
                // The row is cast to Serializable and sent whole; CreditDetailAct reads it with
                // the same class-name key.
                intent.putExtra(Nobj_SaleSrl.class.getName(), (Serializable) adapter.getData().get(position));
                startActivity(intent);
            }
        });
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling down always restarts from the first page, so showOrders replaces the
                // list.
                queryParam.pageNo = 1;
                loadOrders();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request; requestFailed steps it back.
                queryParam.pageNo++;
                loadOrders();
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 asks for status 1 and tab 1 for status 2; both restart at page 1.
                switch (position) {
                    case 0:
                        queryParam.status = 1;
                        queryParam.pageNo = 1;
                        loadOrders();
                        break;
                    case 1:
                        queryParam.status = 2;
                        queryParam.pageNo = 1;
                        loadOrders();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Title taps go to this activity's onClick.
        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        queryParam = new Obj_GetVipCreditOrderParam();
        queryParam.needPage = 1;
        // Starts with the user's current store and the unsettled status; the title shows the same
        // store.
        queryParam.sid = MyApp.getUser().curStore().id;
        queryParam.status = 1;//状态为"未结单"
        titleView.setText(MyApp.getUser().curStore().store_name);
        loadOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int position) {
                        // The id is read again from curStore() rather than from the store argument
                        // of the callback.
                        queryParam.sid = MyApp.getUser().curStore().id;
                        queryParam.pageNo = 1;
                        titleView.setText(MyApp.getUser().curStore().store_name);
                        loadOrders();
                    }
                },2,false);
                break;
            case R.id.tv_title_right:
                // 筛选
                Intent intent = new Intent(this, ScreeningAct.class);
                intent.putExtra("COMEFROM", CreditManageAct.class.getName());
                // Request code 256 is the one onActivityResult handles.
                startActivityForResult(intent,256);
                break;
        }
    }

    private void loadOrders() {
        // On success the response is cast to NObj_PageSaleSrl and passed to showOrders.
        DJ_API.instance().post(activity, "business/sale/queryCreditOrderByParam", queryParam, NObj_PageSaleSrl.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int requestCode, Object obj) {
                showOrders(requestCode, (NObj_PageSaleSrl) obj);
            }

            @Override
            public void requestFailed(int requestCode, String errorCodeDescription) {
                // Undoes the footer's increment, so the next pull-up asks for the same page again;
                // page 1 is never lowered.
                if (queryParam.pageNo > 1) {
                    queryParam.pageNo--;
                }
                // Both refresh indicators are stopped because either pull may have started the
                // request.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                ToastUtil.showShortToast(activity, errorCodeDescription);
            }
        }, true);
    }

    private void showOrders(int resultCode, NObj_PageSaleSrl result) {
        if (result != null && result.rows != null) {
            // Page 1 replaces the rows and clears the total; later pages are appended.
            if (queryParam.pageNo == 1) {
                adapter.setData(result.rows);
                totalCredit = 0;
            } else {
                adapter.addData(result.rows);
            }
            if (queryParam.status == 1) {
                totalCreditView.setVisibility(View.VISIBLE);
                if (adapter.getData().size() > 0) {
                    // The total is the first row's payrel_money_sum, not a sum over all rows: a
                    // value of "350.5" shows as "￥350.5". With no rows it stays 0 and shows as
                    // "￥0.0".
                    totalCredit = StringUtil.parseDouble(((Nobj_SaleSrl) adapter.getData().get(0)).payrel_money_sum);
                }
                totalCreditView.setText(Html.fromHtml(String.format(activity.getString(R.string.check_total_num), "未结单总额:", "￥" + totalCredit)));
            } else if (queryParam.status == 2) {
                // Settled orders have no total, so the line is hidden.
                totalCreditView.setVisibility(View.GONE);
            }
        }
        // Reached even when the result or its rows are null, so the refresh indicators always
        // stop.
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                // Only result code 1 applies the filter; any other code leaves the query as it
                // was.
                if (resultCode == 1) {
                    NObj_VipInfoApp checkedNobjVipInfoApp = (NObj_VipInfoApp)data.getSerializableExtra(NObj_VipInfoApp.class.getName());
                    if (checkedNobjVipInfoApp != null) {
                        // No member chosen sets vip_id to 0, which clears any earlier member
                        // filter.
                        queryParam.vip_id = checkedNobjVipInfoApp.id;
                    } else {
                        queryParam.vip_id = 0;
                    }

                    DateSelectorDao checkDateSelectorDao = (DateSelectorDao)data.getSerializableExtra(DateSelectorDao.class.getName());
                    if (checkDateSelectorDao != null) {
                        // Extends the chosen dates to whole days, from 00:00:00 on the start date
                        // to 23:59:59 on the end date; with no dates chosen both bounds become
                        // empty strings.
                        queryParam.queryBeginDate = checkDateSelectorDao.startDate + " 00:00:00";
                        queryParam.queryEndDate = checkDateSelectorDao.endDate + " 23:59:59";
                    } else {
                        queryParam.queryBeginDate = "";
                        queryParam.queryEndDate = "";
                    }
                    // A new filter always reloads from the first page.
                    queryParam.pageNo = 1;
                    loadOrders();
                }
                break;
        }
    }
}
