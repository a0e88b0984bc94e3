/*
 * Lists the user's stores and opens the store editor to add a store or view one. initData creates
 * the adapter and loads the list, and pull-down refresh loads it again. A return from the editor
 * with result 1 reloads the list and also stores it in the cached user. The add button is refused
 * once ten stores are shown.
 */
package com.belvelor.mystoreMiYa.function.my.storeManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.NObj_StoreList;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.DataCache;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.io.Serializable;

/**
 * 门店管理
 */
public class StoreManageAct extends BaseFrgAct {

    private ListView storeListView;
    private ImageView addButton;
    private StoreListAdapter adapter;
    private PullToRefreshView refreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_store_manage;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "门店管理");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        // Only the header pull-down refresh is used here; the footer is switched off and no footer
        // listener is bound.
        refreshView.setRefreshFooterState(false);
        storeListView = (ListView) findViewById(R.id.lv_store);
        addButton = (ImageView) findViewById(R.id.iv_add_store);
        bindListeners();
    }

    private void bindListeners() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull refresh only redisplays the list and leaves the cached user unchanged.
                loadStores(false);
            }
        });
        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, StoreAddOrModifyAct.class);
                intent.putExtra(NObj_Store.class.getName(), (Serializable) adapter.getItem(position));
                // Request code 512 means edit and REQUEST_CODE_REFRESH means add. Both reload the
                // list the same way in onActivityResult.
                startActivityForResult(intent, 512);
            }
        });
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_add_store) {
            // The cap is checked against what the adapter holds now: nine stores still allow an
            // add, ten refuse it. A null adapter, before initData has run, also gets the refusal
            // toast.
            if (adapter != null && adapter.getData().size() < 10) {
                startActivityForResult(new Intent(activity, StoreAddOrModifyAct.class),
                        Config.REQUEST_CODE_REFRESH);
            } else {
                ToastUtil.showShortToast(activity, "最多可添加十家门店");
            }
        }
    }

    @Override
    protected void initData() {
        adapter = new StoreListAdapter(activity);
        storeListView.setAdapter(adapter);
        loadStores(false);
    }

    private void loadStores(final boolean updateCache) {
        // Posts with an empty body; the whole list comes back in one response and replaces the
        // adapter's data.
        DJ_API.instance().post(activity, "business/getStoreListsByParams", "", NObj_StoreList.class,
                new VolleyFactory.BaseRequest() {

                    @Override
                    public void requestSucceed(int code, Object object) {
                        onStoresLoaded(code, (NObj_StoreList) object);
                    }

                    @Override
                    public void requestFailed(int code, String msg) {
                        // The refresh header is closed on failure as well as on success, so the
                        // pull indicator does not stay open after an error.
                        refreshView.onHeaderRefreshComplete();
                        ToastUtil.showShortToast(activity, msg);
                    }

                    public void onStoresLoaded(int code, NObj_StoreList bean) {
                        if (bean != null && bean.size() >= 0) {
                            adapter.setData(bean);
                            // Only reloads that follow a change reported by the editor put the new
                            // list on the user and save the user under the cache key user.
                            if (updateCache) {
                                MyApp.getUser().setStoreList(bean);
                                DataCache.getInstance(activity)
                                        .put("user", MyApp.getUser());
                            }
                        }
                        refreshView.onHeaderRefreshComplete();
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Config.REQUEST_CODE_REFRESH:
                // Result 1 comes from a successful submit in StoreAddOrModifyAct; backing out of
                // the editor reloads nothing.
                if (resultCode == 1) {
                    loadStores(true);
                }
                break;
            case 512:
                if (resultCode == 1) {
                    loadStores(true);
                }
                break;
        }

    }
}
