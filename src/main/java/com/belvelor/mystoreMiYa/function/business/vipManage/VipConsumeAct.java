/*
 * Lists sales records for the member passed in the intent, using the member id as the only request
 * field. Tapping a row opens ProfitDetailAct with that record. Tapping the title opens a store
 * picker; after a choice, the title shows the current store name and the same query runs again.
 * loadConsume reads vipInfo, so initData starts the first load only when the extra was present.
 */
package com.belvelor.mystoreMiYa.function.business.vipManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.comm.bean.Obj_SaleSrlList;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.VipIdReq;
import com.belvelor.mystoreMiYa.function.business.businessProfit.ProfitDetailAct;
import com.belvelor.mystoreMiYa.function.business.vipManage.adapter.SaleRecordAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

public class VipConsumeAct extends BaseFrgAct {
    private ListView consumeList;
    private SaleRecordAdapter consumeAdapter;

    /**
     * Set once in initData from the intent. loadConsume reads its id, including on every reload
     * after a store change.
     */
    private NObj_VipInfoApp vipInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_consume;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "消费记录");
        consumeList = (ListView) findViewById(R.id.lv_consume);
        consumeAdapter = new SaleRecordAdapter(activity);
        consumeList.setAdapter(consumeAdapter);

        consumeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(activity, ProfitDetailAct.class);
                // The adapter item is cast to Serializable so it can travel in the intent.
                // ProfitDetailAct reads it back by the key "SaleSrlDetail".
                intent.putExtra("SaleSrlDetail", (Serializable) consumeAdapter.getItem(position));
                startActivity(intent);
            }
        });


        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback ignores its store and index arguments. It reads the current store
                // from MyApp.getUser() instead and then reloads the list.
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {

                    @Override
                    public void BackStore(NObj_Store store, int index) {
                        titleView.setText(MyApp.getUser().curStore().store_name);
                        loadConsume();
                    }
                }, 2, false);
            }
        });
    }

    @Override
    protected void initData() {
        vipInfo = (NObj_VipInfoApp) getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName());
        if (vipInfo != null) {
            loadConsume();
        }
    }

    private void loadConsume() {
        // The request body holds only vip_id. A reload after a store change therefore sends
        // exactly the same body as the first load.
        VipIdReq req = new VipIdReq();
        req.vip_id = vipInfo.id;
        DJ_API.instance().post(activity, "business/vip/queryVipSaleOneMonth", req, Obj_SaleSrlList.class, new VolleyFactory.BaseRequest<Obj_SaleSrlList>() {
            @Override
            public void requestSucceed(int requestTag, Obj_SaleSrlList data) {
                onConsumeLoaded(requestTag, data);
            }

            // Failures are ignored here, so the list keeps whatever rows it showed before.
            @Override
            public void requestFailed(int requestTag, String err) {

            }

            public void onConsumeLoaded(int requestTag, Obj_SaleSrlList data) {
                // Every response replaces the rows, including the reload after a store change.
                consumeAdapter.setData(data.rows);
            }

        }, true);
    }

}
