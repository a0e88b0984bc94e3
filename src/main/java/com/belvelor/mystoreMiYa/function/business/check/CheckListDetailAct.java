/*
 * Shows the items of one finished stock count, filtered by tab. initData posts the check_id from
 * the Intent and keeps the reply in details. showDetails rebuilds the adapter's rows from details
 * for the chosen filter, so switching tabs sends no new request. The tabs map to filter codes 2
 * for all, -1 for shortage, 1 for surplus and 0 for normal, and the total line names the filter
 * and counts the rows.
 */
package com.belvelor.mystoreMiYa.function.business.check;

import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.TabEntity;
import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheckDetail;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCheckDetailList;
import com.belvelor.mystoreMiYa.function.business.check.adapter.ProductCheckDetailAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 盘点历史查询详情
 */
public class CheckListDetailAct extends BaseFrgAct {

    /**
     * The order must match the position-to-code switch in onTabSelect, where positions 0 to 3
     * become codes 2, -1, 1 and 0.
     */
    private String[] tabTitles = {
            "全部",
            "盘亏",
            "盘盈",
            "正常",
    };

    private CommonTabLayout tabLayout;
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private ListView listView;
    private TextView totalText;
    private Obj_ProductCheckDetailList details;
    private ProductCheckDetailAdapter detailAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_list_detail;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "盘点详情");

        tabLayout = (CommonTabLayout) findViewById(R.id.check_list_detail_title);
        for (int i = 0; i < tabTitles.length; i++)
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        tabLayout.setTabData(tabItems);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) {
                // Each tab position is translated into showDetails' filter code; reselecting the
                // same tab does nothing.
                switch (position) {
                    case 0:
                        showDetails(2);
                        break;
                    case 1:
                        showDetails(-1);
                        break;
                    case 2:
                        showDetails(1);
                        break;
                    case 3:
                        showDetails(0);
                        break;
                    default:
                        break;
                }
            }
            @Override public void onTabReselect(int position) {

            }
        });

        listView = (ListView) findViewById(R.id.lv_check_detail);
        totalText = (TextView) findViewById(R.id.tv_total);
        detailAdapter = new ProductCheckDetailAdapter(activity);
        listView.setAdapter(detailAdapter);
    }

    @Override
    protected void initData() {
        // -1 stands in when no check_id was passed, and it is still sent to the server.
        int check_id = getIntent().getIntExtra("check_id", -1);

        Map<String, Object> params = new HashMap<>();
        params.put("check_id", check_id);
        DJ_API.instance().post(activity, "business/check/queryProductCheckDetailListBycheckId", params, Obj_ProductCheckDetailList.class,
                new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int responseCode, Object obj) {
                        onDetailsLoaded(responseCode, (Obj_ProductCheckDetailList) obj);
                    }

                    public void onDetailsLoaded(int responseCode, Obj_ProductCheckDetailList data) {
                        // Starts with code 2, all items, the filter of tab position 0.
                        details = data;
                        showDetails(2);
                    }

                    @Override
                    public void requestFailed(int responseCode, String errMsg) {

                    }
                }, true);
    }

    // tabType: 2 全部, -1 盘亏, 1 盘盈, 0 正常
    private void showDetails(int tabType) {
        // details are not loaded yet (request pending or failed)
        if (details == null)
            return;
        ArrayList<NObj_ProductCheckDetail> list = new ArrayList<>();
        for (NObj_ProductCheckDetail detail : details) {
            // The sign of the parsed diff_num picks the filter: for example, -3 lands under 盘亏
            // (shortage), 0 under 正常 (normal) and 2.5 under 盘盈 (surplus). Code 2 takes every row
            // regardless.
            double diff = StringUtil.toDouble(detail.diff_num);
            if (tabType == -1 && diff < 0)
                list.add(detail);
            if (tabType == 0 && diff == 0)
                list.add(detail);
            if (tabType == 1 && diff > 0)
                list.add(detail);
            if (tabType == 2)
                list.add(detail);
        }
        detailAdapter.setData(list);
        // Any code other than these four gives an empty label.
        String total = tabType == 2 ? "总计盘点" : (tabType == 1 ? "总计盘盈" : (tabType == 0 ? "总计正常" : (tabType == -1 ? "总计盘亏" : "")));
        // The number counts rows, that is kinds of product (种), not quantities.
        totalText.setText(StringUtil.getStyledText(activity, total, StringUtil.formatNumber(detailAdapter.getCount()), " 种"));
    }
}
