/*
 * Shows a paged ranking of goods by sales for one store over a date range, fetched from the
 * storeProductSaleStatisticList endpoint. initData fills saleParams from the date range and
 * optional store passed in, then loads page 1. After that, a pull-down, a pull-up, a store pick
 * and a date chosen in DateSelectorActivity each change saleParams and call loadSaleSortList
 * again. saleParams is the only request state: its pageNo moves before each request, and the
 * callbacks move it back when a page comes back empty or fails. Leaving through the title's left
 * button hands the current date range back to the caller.
 */
package com.belvelor.mystoreMiYa.function.business.businessProfit;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageGoodsSaleSortSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreSaleSortSrl;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.GoodsSaleParams;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DateUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.refresh.PullToRefreshView;

public class GoodsSaleSortAct extends BaseFrgAct {
    private TextView dateText;
    private PullToRefreshView refreshView;
    private ListView listView;
    private GoodsSaleSortAdapter goodsSaleAdapter;
    /**
     * Reused for every request. Its 1-based pageNo is the cursor that the pull listeners and the
     * response callbacks move together.
     */
    private GoodsSaleParams saleParams = new GoodsSaleParams();
    /**
     * Current date range and its display label. It is also returned to the caller on leaving.
     */
    private DateSelectorDao dateSelector;
    private NObj_StoreSaleSortSrl storeSaleSrl;

    @Override
    protected int getLayoutId() {
        return R.layout.act_goods_sale_sort;
    }

    @Override
    public void initView() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        dateText = (TextView) findViewById(R.id.tv_date_select);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.asss_lv_srlList);
        goodsSaleAdapter = new GoodsSaleSortAdapter(activity);
        listView.setAdapter(goodsSaleAdapter);
        /**
         *  刷新时，
         */
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull restarts at page 1, so the callback replaces the list instead of
                // appending to it.
                saleParams.pageNo = 1;
                loadSaleSortList(false);
            }
        });
        /**
         *  上拉加载更多时,
         */
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Incremented before the request and undone by the callback if the page is empty
                // or fails. For example, 3 becomes 4; an empty result sets it back to 3, so the
                // next pull asks for page 4 again.
                ++saleParams.pageNo;
                loadSaleSortList(false);
            }
        });

        titleView.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleWithBack(true, MyApp.getUser().curStore().store_name);
        // The caller may pass a date range; without one, both ends default to today.
        dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
        if (dateSelector == null) {
            dateSelector = new DateSelectorDao(DateUtil.getToday(), DateUtil.getToday(), "今天");
        }

        // Optional store row from the caller. When present, its sid scopes the query and its name
        // replaces the title set above; otherwise sid is left as it was.
        storeSaleSrl = (NObj_StoreSaleSortSrl) getIntent().getSerializableExtra(NObj_StoreSaleSortSrl.class.getName());
        if (storeSaleSrl != null)
        {
            titleView.setText(storeSaleSrl.store_name);
            saleParams.sid = storeSaleSrl.sid;
        }

        saleParams.pageNo = 1;
        saleParams.pageSize = 20;
        saleParams.queryBeginDate = dateSelector.startDate;
        saleParams.queryEndDate = dateSelector.endDate;

        //初始化日期
        dateText.setText(dateSelector.dateStr);
        loadSaleSortList(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Result code 1 is the same code this screen accepts from the date picker, and the extra
        // key is the class name, matching how initData reads the range.
        if (id == R.id.ib_title_left) {
            Intent intent = new Intent();
            intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
            setResult(1, intent);
            finish();
        } else if (id == R.id.tv_title) {
            // The chosen store's id replaces sid and the list restarts from page 1, keeping the
            // date range.
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    titleView.setText(store.store_name);
                    saleParams.sid = store.id;
                    saleParams.pageNo = 1;
                    loadSaleSortList(false);
                }
            }, 1,false,false);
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
                // Only result code 1 with data carries a new range; any other result leaves the
                // current range and list untouched.
                if (resultCode == 1 && data != null) {
                    dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    dateText.setText(dateSelector.dateStr);
                    saleParams.queryBeginDate = dateSelector.startDate;
                    saleParams.queryEndDate = dateSelector.endDate;
                    saleParams.pageNo = 1;
                    loadSaleSortList(false);
                }
                break;
        }
    }

    private void loadSaleSortList(boolean isLoading){
        DJ_API.instance().post(activity, "business/storeProductSaleStatisticList", saleParams, NObj_PageGoodsSaleSortSrl.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int flag, Object result) {
                onSortLoaded(flag, (NObj_PageGoodsSaleSortSrl) result);
            }

            public void onSortLoaded(int flag, NObj_PageGoodsSaleSortSrl result)
            {
                // Page 1 is always shown even when empty, so a refresh with no rows clears the
                // list. A later page is appended only when it has rows; otherwise pageNo steps
                // back and a "no more" toast is shown.
                if (saleParams.pageNo == 1 || result.rows.size() > 0) {
                    if (saleParams.pageNo == 1) {
                        goodsSaleAdapter.setData(result.rows);
                    } else {
                        goodsSaleAdapter.addData(result.rows);
                    }
                } else {
                    --saleParams.pageNo;
                    ToastUtil.showShortToast(activity, "没有更多了");
                }
                // Both indicators are completed because this callback cannot tell whether a header
                // or a footer pull started the request.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int flag, String message) {
                // A failed later page steps back so the next pull retries it; page 1 is never
                // decremented, keeping pageNo at least 1.
                if (saleParams.pageNo > 1) {
                    --saleParams.pageNo;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isLoading);
    }
}
