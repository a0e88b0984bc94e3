/*
 * Shows a paged list of products not yet counted for the current store, for a date range that
 * starts as today, with the unchecked total above it. Paging state lives in queryParam, which
 * every request reads. A header pull sets pageNo to 1, a footer pull advances it, and the calendar
 * result resets it. loadData remembers which page it asked for and drops any response whose page
 * no longer matches. Page 1 replaces the adapter data and later pages append to it. Tapping a row
 * fetches that product's quantities and opens CheckDialog. Confirming posts the single check and
 * reloads from page 1.
 */
package com.belvelor.mystoreMiYa.function.business.check.CheckLost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.util.DateUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.DateSelectorDao;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductLostCheckSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductLostCheckSrl;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BProductCheckDetailParam;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BProductCheckParam;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCheckList;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.commAct.DateSelectorActivity;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.util.ArrayList;

/**
 * <h2>未盘点商品列表</h2>
 */
public class CheckLostListAct extends BaseFrgAct {
    private PullToRefreshView refreshView;
    private ListView listView;
    private CheckLostAdapter adapter;
    /**
     * Shared, mutable query state: its store id, date range, page number and page size are posted
     * as-is by every loadData call.
     */
    private Obj_BProductCheckDetailParam queryParam = new Obj_BProductCheckDetailParam();

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_lost_list;
    }

    /**
     * Assigned at the end of initView and written by loadData's success handler with the total
     * from each response.
     */
    private TextView totalNumText;

    @Override
    protected void initView() {
        setTitleWithBackAndRightIcon(true, MyApp.getUser().curStore().store_name, R.mipmap.icon_calendar);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_check_lost_list);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Going back to page 1 makes the next successful response replace the list rather
                // than append to it.
                queryParam.pageNo = 1;
                loadData(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo advances before the request and requestFailed rolls it back.
                queryParam.pageNo++;
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Obj_BProductCheckParam param = new Obj_BProductCheckParam();
                param.sid = MyApp.getUser().curStore().id;
                // The click position indexes the adapter's bean list directly to get the product
                // id to look up.
                param.product_id = adapter.getBeanList().get(position).product_id;
                // The progress flag is true here. CheckDialog opens only after this quantity query
                // succeeds, and a failure shows nothing.
                DJ_API.instance().post(activity, "business/check/queryProductQtyBySidForCheck", param, NObj_ProductCheck.class,
                        new VolleyFactory.BaseRequest() {
                            @Override
                            public void requestSucceed(int flagInt, Object responseObj) {
                                showCheckDialog(flagInt, (NObj_ProductCheck) responseObj);
                            }

                            public void showCheckDialog(int flagInt, final NObj_ProductCheck check) {
                                new CheckDialog(activity, "确定", check, new CheckDialog.OnOkClickListener() {
                                    @Override
                                    public void onOkClick(final NObj_ProductCheck check) {
                                        // The store id is set on the check returned by the dialog
                                        // just before it is submitted.
                                        check.sid = MyApp.getUser().curStore().id;
                                        // The submit endpoint is posted a list, so the single
                                        // confirmed check is wrapped in a one-element ArrayList.
                                        final ArrayList<NObj_ProductCheck> list = new ArrayList<>();
                                        list.add(check);
                                        DJ_API.instance().post(activity, "business/check/saveSubmitProductCheck", list, Obj_ProductCheckList.class,
                                                new VolleyFactory.BaseRequest() {
                                                    @Override
                                                    public void requestSucceed(int flagInt, Object responseObj) {
                                                        onSubmitSucceed(flagInt, (Obj_ProductCheckList) responseObj);
                                                    }

                                                    public void onSubmitSucceed(int flagInt, Obj_ProductCheckList resultObj) {
                                                        ToastUtil.showShortToast(activity, "提交成功");
                                                        // After a successful submit, paging restarts at page
                                                        // 1 with a progress dialog, and the whole list is
                                                        // replaced by fresh results.
                                                        queryParam.pageNo = 1;
                                                        loadData(true);
                                                    }

                                                    @Override
                                                    public void requestFailed(int errorFlag, String errorMessage) {

                                                    }
                                                }, true);
                                    }


                                    @Override
                                    public void onCancelClick(NObj_ProductCheck check) {

                                    }
                                }, true).show();
                            }


                            @Override
                            public void requestFailed(int errorFlag, String errorMessage) {

                            }
                        }, true);
            }
        });
         totalNumText = (TextView) findViewById(R.id.tv_total_num);
    }

    @Override
    protected void initData() {
        adapter = new CheckLostAdapter(activity);
        listView.setAdapter(adapter);
        // The first load asks for page 1 with 20 rows, for the current store, with both begin and
        // end dates set to today.
        queryParam.pageNo = 1;
        queryParam.pageSize = 20;
        queryParam.sid = MyApp.getUser().curStore().id;
        queryParam.queryBeginDate = DateUtil.getCurrentDate();
        queryParam.queryEndDate = DateUtil.getCurrentDate();
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_title_right://跳转至日历界面
                Intent intent = new Intent(activity, DateSelectorActivity.class);
                // REQUEST_CODE_DATE is matched in onActivityResult to read the chosen date range.
                startActivityForResult(intent, Config.REQUEST_CODE_DATE);
                break;
        }
    }

    private void loadData(boolean showProgressDialog) {
        // Captures the page this request was issued for. Example: pageNo is 3 from footer pulls,
        // then a header pull sets it to 1 before page 3 returns. The page-3 response then sees 1
        // != 3 and is ignored, so it cannot append stale rows.
        final int requestPage = queryParam.pageNo;
        DJ_API.instance().post(activity, "business/check/queryLostProductCheckSrlPage", queryParam,
                NObj_PageProductLostCheckSrl.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int flagInt, Object responseObj) {
                        onLoadSucceed(flagInt, (NObj_PageProductLostCheckSrl) responseObj);
                    }

                    public void onLoadSucceed(int flag, NObj_PageProductLostCheckSrl srl) {
                        if (queryParam.pageNo != requestPage) {
                            return;
                        }
                        // Only page 1 replaces the adapter's data. Any later page is appended to
                        // what is already shown.
                        if (requestPage == 1) {

                            adapter.setData(srl.rows);
                        } else {

                            adapter.addData(srl.rows);
                        }
                        // The total is turned into a string by concatenation before being
                        // formatted with its label.
                        totalNumText.setText(StringUtil.formatLabelValue(activity, "未盘点商品数：", srl.total + ""));
                        // Both refresh indicators are completed because either a header or a
                        // footer pull may have started this load.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }


                    @Override
                    public void requestFailed(int errorFlag, String errorMessage) {
                        // On failure the list and the total stay as they were.
                        if (queryParam.pageNo != requestPage) {
                            return;
                        }
                        // Only pages above 1 are rolled back. Example: a footer pull moves pageNo
                        // from 1 to 2, the load fails, and pageNo returns to 1, so the next footer
                        // pull asks for page 2 again.
                        if (requestPage > 1) {
                            queryParam.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, showProgressDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the selector returns no Intent, the dates and the list are left unchanged.
        if (data != null) {
            switch (requestCode) {
                case Config.REQUEST_CODE_DATE:
                    DateSelectorDao dao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    // A start or end date that StringUtil.isEmpty reports as empty is sent as an
                    // empty string. A non-empty one is sent as returned by the selector.
                    this.queryParam.queryBeginDate = StringUtil.isEmpty(dao.startDate) ? "" : dao.startDate;
                    this.queryParam.queryEndDate = StringUtil.isEmpty(dao.endDate) ? "" : dao.endDate;
                    // New dates restart paging, so the result replaces the list instead of
                    // appending to it.
                    queryParam.pageNo = 1;
                    loadData(true);
                    break;

            }
        }
    }
}
