/*
 * Shows a paged history of stock counts for the current store and starts new counts. loadData
 * posts the store, an optional date range, the page number and the page size; page 1 replaces the
 * adapter's rows and later pages append. pageNo is shared state. It is reset to 1 on resume, on a
 * store change, on a date change and on pull-down, it is raised on pull-up, and it is rolled back
 * when that later page fails. Tapping a row opens its details by check_id, and each floating
 * button first asks for a store.
 */
package com.belvelor.mystoreMiYa.function.business.check;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductCheckSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheckSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BProductCheckDetailParam;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.function.business.check.CheckLost.CheckLostListAct;
import com.belvelor.mystoreMiYa.function.business.check.adapter.ProductCheckSrlAdapter;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * 盘点商品-主界面
 */
public class CheckListAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView listView;
    private ProductCheckSrlAdapter historyAdapter;
    private FloatingActionButton checkButton, checkLostButton;

    /**
     * The page to request next, where 1 means the list is replaced. pageSize is inherited from
     * BaseFrgAct.
     */
    private int pageNo = 1;
    /**
     * Set only from DateSelectorActivity's result; until then they stay empty and are sent as
     * empty strings.
     */
    protected String beginDate = "", endDate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title and the first page are refreshed on every resume, so returning from a count
        // shows the current store's latest history.
        setTitleWithBackAndRightIcon(true, MyApp.getUser().curStore().store_name, R.mipmap.icon_calendar);

        pageNo = 1;
        loadData(true);
    }

    @Override
    protected void initView() {

        // An arrow is added after the title text, because the title itself is clickable and opens
        // store selection.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_check_history);
        checkButton = (FloatingActionButton) findViewById(R.id.btn_check);
        checkLostButton = (FloatingActionButton) findViewById(R.id.btn_check_lost);

        titleView.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        checkLostButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down restarts at page 1 and passes false to loadData instead of the
                // progress flag used elsewhere.
                pageNo = 1;
                loadData(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override public void onFooterRefresh(PullToRefreshView view) {
                // The page is raised before loading, and requestFailed undoes this if that page
                // fails.
                pageNo++;
                loadData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, CheckListDetailAct.class);
                // The row's check_id is passed on; CheckListDetailAct reads it with -1 as the
                // default.
                intent.putExtra("check_id", ((NObj_ProductCheckSrl) historyAdapter.getItem(position)).check_id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        historyAdapter = new ProductCheckSrlAdapter(activity);
        listView.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // The title is set from curStore() rather than from the store passed back, so it
                // relies on showStoreSelect having changed the current store before this callback
                // runs. The list then reloads from page 1.
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int pos) {
                        pageNo = 1;
                        titleView.setText(MyApp.getUser().curStore().store_name);
                        loadData(true);
                    }
                }, 2, false);
                break;
            case R.id.ib_title_right:
                startActivityForResult(new Intent(activity, DateSelectorActivity.class), 0x101);
                break;
            case R.id.btn_check:
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int pos) {
                        Intent intent = new Intent();
                        // The selected store's id goes to CheckAct as "sid", which CheckAct reads
                        // with 0 as the default.
                        intent.putExtra("sid", store.id);
                        intent.setClass(activity, CheckAct.class);
                        startActivity(intent);
                    }
                }, 1, false);
                break;
            case R.id.btn_check_lost:
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int pos) {
                        // The chosen store is not passed on; CheckLostListAct starts with no
                        // extras.
                        Intent intent = new Intent();
                        intent.setClass(activity, CheckLostListAct.class);
                        startActivity(intent);
                    }
                }, 1, false);
                break;
            default:
                // Any other id is left to BaseFrgAct's click handling.
                super.onClick(view);
                break;
        }
    }

    private void loadData(boolean showProgress) {
        // Kept final so requestFailed can compare the page it asked for with pageNo at reply time.
        final Obj_BProductCheckDetailParam object = new Obj_BProductCheckDetailParam();
        object.sid = MyApp.getUser().curStore().id;
        // Dates that StringUtil.isEmpty rejects are sent as empty strings; any others are sent
        // unchanged.
        object.queryBeginDate = StringUtil.isEmpty(beginDate) ? "" : beginDate;
        object.queryEndDate = StringUtil.isEmpty(endDate) ? "" : endDate;
        object.pageNo = pageNo;
        object.pageSize = pageSize;

        DJ_API.instance().post(activity, "business/check/queryProductCheckSrlPage", object, NObj_PageProductCheckSrl.class,
                new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int responseCode, Object obj) {
                        onPageLoaded(responseCode, (NObj_PageProductCheckSrl) obj);
                    }

                    public void onPageLoaded(int responseCode, NObj_PageProductCheckSrl pageList) {
                        // This reads pageNo at reply time, not the page that was requested. If
                        // pageNo was reset to 1 while a later page was pending, that reply
                        // replaces the list.
                        if (pageNo == 1)
                            historyAdapter.setData(pageList.rows);
                        else
                            historyAdapter.addData(pageList.rows);
                        // Both refresh indicators are closed, whichever gesture started the load.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int responseCode, String errMsg) {
                        // Roll back only when the failed request was for the current page. For
                        // example, pull-up moves pageNo from 2 to 3, page 3 fails, and pageNo
                        // returns to 2, so the next pull-up asks for page 3 again. A failed page
                        // 1, or a request that has since been superseded, leaves pageNo alone.
                        if (pageNo > 1 && pageNo == object.pageNo)
                            pageNo--;
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, showProgress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        switch (requestCode) {
            case 0x101:
                DateSelectorDao selectDate = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                // The chosen range replaces both dates and the history restarts at page 1.
                beginDate = selectDate.startDate;
                endDate = selectDate.endDate;
                pageNo = 1;
                loadData(true);
                break;
            default:
                break;
        }
    }
}
