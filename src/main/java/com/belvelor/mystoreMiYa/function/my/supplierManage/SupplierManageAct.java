/*
 * Lists all of the store's suppliers and is the entry point for adding, viewing, calling and
 * messaging them. The list comes from one getAllSupplier request, made on first load, on pull-down
 * refresh and after a child screen returns result code 1. The add button opens
 * SupplierAddOrModifyAct empty; a row tap, forwarded by SupplierListAdapter through the
 * SupplierActionListener callbacks, opens it with the supplier attached. The adapter's call and
 * message callbacks hand the phone number to the system dialer or SMS app.
 */
package com.belvelor.mystoreMiYa.function.my.supplierManage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Supplier;
import com.belvelor.mystoreMiYa.comm.bean.NObj_SupplierList;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.refresh.PullToRefreshView;

public class SupplierManageAct extends BaseFrgAct implements SupplierListAdapter.SupplierActionListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private ImageView addButton;
    private SupplierListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_supplier_manage;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "供货商管理");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        // The footer (load-more) is turned off; loadSuppliers fetches the whole list in one
        // request, so there is no next page to pull.
        refreshView.setRefreshFooterState(false);
        listView = (ListView) findViewById(R.id.lv_supplier);
        addButton = (ImageView) findViewById(R.id.iv_add_supplier);
        setupListeners();
    }

    private void setupListeners() {
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadSuppliers();
            }
        });
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_supplier:
                // REQUEST_CODE_REFRESH is used for adding and 512 for opening an existing supplier.
                // Both are handled in onActivityResult.
                startActivityForResult(new Intent(activity, SupplierAddOrModifyAct.class), Config.REQUEST_CODE_REFRESH);
                break;
        }
    }

    @Override
    protected void initData() {
        adapter = new SupplierListAdapter(activity, this);
        listView.setAdapter(adapter);
        // The first load happens only after the adapter is attached, because the success callback
        // writes straight into it.
        loadSuppliers();
    }

    private void loadSuppliers() {
        // The empty string is the request body; the endpoint needs no filter.
        DJ_API.instance().post(activity, "business/getAllSupplier", "",
                NObj_SupplierList.class,
                new VolleyFactory.BaseRequest() {
                    public void requestSucceed(int code, Object responsedata) {
                        handleSuccess(code, (NObj_SupplierList) responsedata);
                    }

                    public void handleSuccess(int code, NObj_SupplierList responsedata) {

                        if (responsedata != null && responsedata.size() >= 0) {
                            // Replaces the adapter's whole data set each time, so a refresh never
                            // duplicates rows.
                            adapter.setData(responsedata);
                        }

                        // The header refresh is ended on both success and failure, so the pull
                        // spinner cannot stay stuck.
                        refreshView.onHeaderRefreshComplete();
                    }

                    public void requestFailed(int code, String message) {
                        refreshView.onHeaderRefreshComplete();
                        ToastUtil.showShortToast(activity, message);
                    }
                }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Config.REQUEST_CODE_REFRESH:

                // Only result code 1 triggers a reload; backing out of the child screen returns
                // another code and leaves the list as it is.
                if (resultCode == 1) {
                    // 需要重新加载
                    loadSuppliers();

                }

                break;
            case 512:

                if (resultCode == 1) {
                    // 需要重新加载
                    loadSuppliers();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSupplierClick(NObj_Supplier supplier) {
        Intent intent = new Intent(activity, SupplierAddOrModifyAct.class);
        // Same key that SupplierAddOrModifyAct reads in initData; when the extra is present that
        // screen opens read-only.
        intent.putExtra(NObj_Supplier.class.getName(), supplier);
        startActivityForResult(intent, 512);
    }


    @Override
    public void onCallClick(String tel) {
        // An empty or null number does nothing. ACTION_DIAL only opens the dialer with the number
        // filled in and does not place the call.
        if (!TextUtils.isEmpty(tel)) {

            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                activity.startActivity(intent);
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    public void onMessageClick(String tel) {
        if (!TextUtils.isEmpty(tel)) {

            try {
                // The smsto: URI opens a new text message addressed to the number, with no body.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
                activity.startActivity(intent);
            } catch (Exception ignore) {

            }
        }
    }
}
