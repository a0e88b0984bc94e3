/*
 * Shows a paged, pull-to-refresh list of stock transfer records for one product in the current
 * store, and lets the user submit a new transfer through a dialog. initData reads the product id
 * from the intent and loads page 1 with a loading indicator. Pull-down resets the shared pageNum
 * to 1 and pull-up increments it before calling loadAdjustList, which posts store id, product id,
 * pageNum and pageSize. Its success handler replaces the rows on page 1 and appends them
 * otherwise. Switching store from the title, or a successful transfer, reloads from page 1.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.ProAdjustParams;
import com.belvelor.mystoreMiYa.comm.bean.ProductAdjustList;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.dialog.ProAdjustNetDialog;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.ProductAdjustAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.util.ToastUtil;
import com.belvelor.widget.refresh.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品管理--》调货
 */
public class ProductAdjustAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView listView;
    private ProductAdjustAdapter adapter;

    /**
     * Read from the "id" extra in initData, or -1 when absent, and sent unchanged in both the list
     * request and the transfer dialog.
     */
    private int productId;  //商品ID


    private Button adjustButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_adjust;
    }

    @Override
    protected void initView() {
        // The title shows the current store's name, and the arrow drawable marks it as tappable;
        // the tap opens the store picker handled in onClick.
        setTitleWithBack(true, MyApp.getUser().curStore().store_name);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_adjust);
        adjustButton = (Button) findViewById(R.id.btn_adjust);


        titleView.setOnClickListener(this);
        adjustButton.setOnClickListener(this);

        adapter = new ProductAdjustAdapter(activity);
        listView.setAdapter(adapter);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Restarting at page 1 makes the success handler replace the list instead of
                // appending to it.
                pageNum=1;
                loadAdjustList(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page advances before the request; requestFailed rolls it back so that the
                // next pull-up asks for the same page again.
                pageNum++;
                loadAdjustList(false);
            }
        });
    }

    @Override
    protected void initData() {
        productId = getIntent().getIntExtra("id", -1);
        loadAdjustList(true);
    }

    /**
     * 获取调货列表
     */
    private void loadAdjustList(boolean showLoading) {
        Map<String, String> map = new HashMap<>();
        // The store id is read at request time, so after a store switch the next load uses the new
        // store.
        map.put("sid", MyApp.getUser().curStore().id + "");
        map.put("productId", productId + "");
        map.put("pageNo", pageNum + "");
        map.put("pageSize", pageSize + "");
        DJ_API.instance().post(activity, "business/queryProductTransferStockListByPid", map, ProductAdjustList.class, new VolleyFactory.BaseRequest() {

            @Override
            public void requestSucceed(int code, Object o) {
                ProductAdjustList list = (ProductAdjustList) o;
                handleList(code, list);
            }

            @Override
            public void requestFailed(int code, String errorInfo) {
                // This undoes the increment from a failed pull-up, and page 1 is never
                // decremented, so pageNum stays at 1 or more. Both indicators are stopped because
                // either gesture may have started this load.
                if (pageNum > 1)
                    pageNum--;
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();

            }

            private void handleList(int code, ProductAdjustList o) {
                // Page 1 (first load, pull-down, store switch or a saved transfer) replaces the
                // data, and later pages append. For example, a pull-up from page 2 sets pageNum to
                // 3, and those rows are added below.
                if (pageNum == 1)
                    adapter.setData(o.rows);
                else
                    adapter.addData(o.rows);

                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, showLoading);
    }


    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_adjust) {
            // The dialog is built for this product; on OK it supplies the ProAdjustParams that are
            // posted as the request body.
            ProAdjustNetDialog dialog = new ProAdjustNetDialog(activity, productId, new ProAdjustNetDialog.OnOkClickListener() {

                @Override
                public void onOkClick(ProAdjustParams proAdjustParams) {
                    DJ_API.instance().post(activity, "business/updateStoreTransferStock", proAdjustParams, String.class, new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int code, Object o) {
                            handleSaveResult(code, (String) o);
                        }

                        // The server message is not used. After the toast, the list reloads from
                        // page 1 so that the new transfer appears.
                        private void handleSaveResult(int code, String msg) {
                            ToastUtil.showShortToast(activity, "调货成功");
                            pageNum = 1;
                            loadAdjustList(true);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {

                        }
                    }, true);
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.tv_title) {
            // The callback runs after a store is picked. The title and the reload both read
            // curStore(), so they use the newly selected store.
            MyApp.getUser().showStoreSelect(
                    activity,
                    new User.SelectStoreInterface() {
                        @Override
                        public void BackStore(NObj_Store nObj_store, int selectPos) {
                            pageNum = 1;
                            //更新选择的店铺
                            titleView.setText(MyApp.getUser().curStore().store_name);

                            loadAdjustList(true);
                        }

                    }, 2, false);
        }
    }
}
