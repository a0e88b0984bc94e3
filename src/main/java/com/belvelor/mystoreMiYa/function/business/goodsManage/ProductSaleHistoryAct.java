/*
 * Shows the paged sales history of one product in the currently selected store, with pull-down to
 * refresh and pull-up to load more. The product arrives as a Serializable Intent extra; without it
 * no adapter or refresh listeners are set up and nothing is loaded. The title shows the store
 * name, and tapping it opens the store picker, which restarts at page 1 for the new store. All
 * loads go through loadSaleHistory, which reads pageNo and the current store when it runs.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.view.View;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PageProductSaleSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.SaleSrlPageReq;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.SaleHistoryAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.refresh.PullToRefreshView;

/**
 * 商品销售记录
 */
public class ProductSaleHistoryAct extends BaseFrgAct {
    private NObj_ProductApp product;// 商品
    private PullToRefreshView refreshView;
    private ListView saleListView;
    private SaleHistoryAdapter adapter;
    /**
     * 1-based page cursor shared by the refresh listeners and the response handlers; page 1 means
     * replace the list, any higher page means append.
     */
    private int pageNo = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_salehistory;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, MyApp.getUser().curStore().store_name);
        // The arrow on the right of the title marks it as tappable for store selection.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        saleListView = (ListView) findViewById(R.id.lv_sale);

        titleView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        product = (NObj_ProductApp) getIntent().getSerializableExtra(NObj_ProductApp.class.getName());
        if (product != null){
            adapter = new SaleHistoryAdapter(activity);
            saleListView.setAdapter(adapter);

            refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PullToRefreshView view) {
                    // Pull-down starts over from the first page, and the success handler then
                    // replaces the rows.
                    pageNo = 1;
                    loadSaleHistory(false);
                }
            });

            refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                @Override
                public void onFooterRefresh(PullToRefreshView view) {
                    // The page is advanced before the request; the failure handler steps it back.
                    pageNo++;
                    loadSaleHistory(false);
                }
            });
            loadSaleHistory(true);
        }
        // Set even when product is null, so the title reflects the current store either way.
        titleView.setText(MyApp.getUser().curStore().store_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title:
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int index) {
                        titleView.setText(MyApp.getUser().curStore().store_name);
                        // The reload is skipped without a product, since the adapter and listeners
                        // were never created in that case.
                        if (product != null){
                            pageNo = 1;
                            loadSaleHistory(true);
                        }
                    }
                }, 2, false);
                break;
            default:break;
        }
    }

    private void loadSaleHistory(boolean isShowProgress){
        SaleSrlPageReq  req = new SaleSrlPageReq();
        req.pageNo = pageNo;
        // pageSize is not declared here, so its value comes from the base activity.
        req.pageSize = pageSize;
        req.product_id = product.getId();
        // The store id is read at request time, so a load after a store change queries the new
        // store.
        req.sid = MyApp.getUser().curStore().id;

        DJ_API.instance().post(activity, "business/sale/querySaleHisByProductId", req, NObj_PageProductSaleSrl.class, new VolleyFactory.BaseRequest<NObj_PageProductSaleSrl>() {
            @Override
            public void requestSucceed(int code, NObj_PageProductSaleSrl result) {
                onSaleHistoryLoaded(code, result);
            }

            public void onSaleHistoryLoaded(int code, NObj_PageProductSaleSrl result){
                if (pageNo == 1){
                    adapter.setData(result.rows);
                }else {
                    adapter.addData(result.rows);
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String failedMsg) {
                // Rolling back keeps a failed page retryable: if page 3 fails, pageNo returns to 2
                // and the next pull-up asks for page 3 again. Page 1 is never lowered to 0.
                if (pageNo > 1){
                    pageNo--;
                }
                // Both indicators are stopped because this handler does not track whether the
                // header or the footer started the load.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isShowProgress);
    }
}
