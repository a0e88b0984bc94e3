/*
 * Shows the item rows of one product-storage pickup order, identified by the "PickupOrderId"
 * intent extra and titled with the "StoreName" extra. Rows are fetched from
 * "business/appGetProductStayDetail" when the screen opens and again on each header pull, and each
 * result replaces the adapter's data. If the server returns no rows, a toast is shown and the
 * screen closes.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.widget.ListView;

import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_BProductStay;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductStayParam;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductStayRep;
import com.belvelor.mystoreMiYa.function.business.vipManage.adapter.PickupHistoryAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员寄存取货记录详情
 */
public class VipPickupHistoryDetailAct extends BaseFrgAct {
    /**
     * Comes from getIntExtra with a default of 0, which loadPickupRecords treats as no order and
     * skips the request.
     */
    private Integer pickupOrderId;
    private String storeName;
    private PullToRefreshView refreshView;
    private ListView listView;
    private PickupHistoryAdapter adapter;

    private List<NObj_BProductStay> records = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_pickup_history_detail;
    }

    @Override
    protected void initView() {
        // This title is replaced by the store name as soon as loadPickupRecords runs with a valid
        // id.
        setTitleWithBack(true, "取货明细");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_pickup_history);
        adapter = new PickupHistoryAdapter(this);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadPickupRecords();
            }
        });

    }

    @Override
    protected void initData() {
        pickupOrderId = getIntent().getIntExtra("PickupOrderId", 0);
        storeName = getIntent().getStringExtra("StoreName");
        loadPickupRecords();
    }

    private void loadPickupRecords() {
        if (pickupOrderId == null || pickupOrderId <= 0) return;
        // The title is set before every request, so a header pull also reapplies the store name.
        titleView.setText(storeName);
        Obj_ProductStayParam param = new Obj_ProductStayParam();
        param.stayId = pickupOrderId;
        DJ_API.instance().post(activity, "business/appGetProductStayDetail", param, Obj_ProductStayRep.class,
                new VolleyFactory.BaseRequest<Obj_ProductStayRep>() {
                    @Override
                    public void requestSucceed(int code, Obj_ProductStayRep data) {
                        handleRecords(code, data);
                    }

                    public void handleRecords(int code, Obj_ProductStayRep rep) {
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                        // An empty reply ends the screen with a toast instead of showing an empty
                        // list; otherwise the reply itself is handed to the adapter as the rows.
                        if (rep.size() == 0) {
                            ToastUtil.showShortToast(activity, "暂无该会员的取货记录");
                            finish();
                        } else {
                            adapter.setData(rep);
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int code, String message) {
                        // On failure only the refresh indicators stop; the rows already shown stay
                        // as they were.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, true);
    }
}
