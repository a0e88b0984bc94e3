/*
 * Shows one product's details, fetched by the id in the launching intent, and leads to screens
 * that edit or inspect it. loadProduct runs on every resume, stores the reply in product and calls
 * bindProduct to fill the views, so changes made in child screens show when the user comes back.
 * onClick dispatches on view id: several branches open child screens with the loaded product or
 * one of its ids. The check branch chains a store pick, a quantity query, a confirm dialog and a
 * submit, then reloads. The title's right text posts a price tag print request for this product.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.Obj_BProductCheckParam;
import com.belvelor.mystoreMiYa.comm.bean.Obj_ProductCheckList;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.ProductDetailReq;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.ProductImageAdapter;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.StoreStockAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.belvelor.widget.DJ_ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 商品管理——商品详情界面
 */
public class ProductDetailAct extends BaseFrgAct {

    /**
     * Product pictures; bindProduct gives this grid a new adapter on every load.
     */
    private GridView picGrid;
    private ProductImageAdapter picAdapter;

    private TextView nameView;
    private TextView stockView;
    private TextView stockPriceView;
    private TextView salePriceView;
    private TextView codeView;
    private TextView discountView;
    /**
     * Tapping it shows or hides stockList, with stockListVisible recording the current state
     * (false at start, matching a list that starts hidden only if the layout hides it).
     */
    private TextView stockListToggle;
    private DJ_ListView stockList;
    private StoreStockAdapter stockAdapter;

    private LinearLayout editLayout;
    private LinearLayout uploadImgLayout;
    private LinearLayout multiCodeLayout;
    private LinearLayout stockHistoryLayout;
    private LinearLayout checkLayout; // 盘点
    private LinearLayout saleHistoryLayout;
    private LinearLayout multiPackageLayout;
    private LinearLayout adjustLayout;

    /**
     * Read from the intent extra "id" in initData, defaulting to -1 when the extra is absent, and
     * sent as the request id on every load.
     */
    private int productId;
    /**
     * Latest reply of loadProduct; it stays null until the first load succeeds, and several
     * onClick branches return early while it is null.
     */
    private NObj_ProductApp product;
    private boolean stockListVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_detail;
    }

    @Override
    protected void initView() {
        // The price tag action in the title is set up only when the current store has a positive
        // id; its taps reach onClick as tv_title_right.
        if (MyApp.getUser().curStore().id > 0) {
            setTitleWithBackAndRightText(true, "商品详情", "价签");
        } else {
            setTitleWithBack(true, "商品详情");
        }
        picGrid = (GridView) findViewById(R.id.gv_pro_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        stockView = (TextView) findViewById(R.id.tv_stock);
        stockPriceView = (TextView) findViewById(R.id.tv_stock_price);
        salePriceView = (TextView) findViewById(R.id.tv_sale_price);
        codeView = (TextView) findViewById(R.id.tv_code);
        discountView = (TextView) findViewById(R.id.tv_is_discount);
        stockListToggle = (TextView) findViewById(R.id.tv_stocklist);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        uploadImgLayout = (LinearLayout) findViewById(R.id.ll_upload_img);
        multiCodeLayout = (LinearLayout) findViewById(R.id.ll_multicode);
        stockHistoryLayout = (LinearLayout) findViewById(R.id.ll_stock_history);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        saleHistoryLayout = (LinearLayout) findViewById(R.id.ll_sale_history);
        multiPackageLayout = (LinearLayout) findViewById(R.id.ll_multi_package);
        adjustLayout = (LinearLayout) findViewById(R.id.ll_adjust);

        stockList = (DJ_ListView) findViewById(R.id.lv_stock);
        stockList.setMeasure(true);

        // Each of these views routes to onClick, which tells them apart by view id.
        stockListToggle.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        uploadImgLayout.setOnClickListener(this);
        multiCodeLayout.setOnClickListener(this);
        stockHistoryLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        saleHistoryLayout.setOnClickListener(this);
        multiPackageLayout.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);

        stockAdapter = new StoreStockAdapter(activity);
        stockList.setAdapter(stockAdapter);
    }

    @Override
    protected void initData() {
        productId = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not once in initData, refreshes the screen each time the user returns from
        // a child screen such as edit, images, codes, packages or adjust.
        loadProduct();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Flips the flag and the list's visibility together so the two never disagree.
        if (i == R.id.tv_stocklist) {
            if (stockListVisible) {
                stockListVisible = false;
                stockList.setVisibility(View.GONE);
            } else {
                stockListVisible = true;
                stockList.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.ll_edit) {
            // Child screens get the whole product as a serializable extra keyed by its class name
            // and read it back with the same key. Until the first load finishes, product is null,
            // so the screens that change the product are not opened.
            if (product == null) {
                return;
            }
            Intent editIntent = new Intent(activity, ProductAddAct.class);
            editIntent.putExtra("editMode", true);
            editIntent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(editIntent);
        } else if (i == R.id.ll_upload_img) {
            if (product == null) {
                return;
            }
            Intent imgIntent = new Intent(activity, ProductImgUploadAct.class);
            imgIntent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(imgIntent);
        } else if (i == R.id.ll_multicode) {
            if (product == null) {
                return;
            }
            Intent codeIntent = new Intent(activity, ProductMultiCodeAct.class);
            codeIntent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(codeIntent);
        } else if (i == R.id.ll_stock_history) {
            Intent stockHisIntent = new Intent(activity, ProductStockHistoryAct.class);
            stockHisIntent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(stockHisIntent);
        } else if (i == R.id.ll_check) {
            // Stock check flow: the user picks a store, the product's quantity for checking is
            // queried, shown in CheckDialog, and on OK submitted, after which the product is
            // reloaded.
            MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store nObj_store, int position) {
                    if (product == null) {
                        return;
                    }
                    Obj_BProductCheckParam queryParam = new Obj_BProductCheckParam();
                    // The store id for both the query and the submit is read from curStore(), not
                    // from the store handed to BackStore.
                    queryParam.sid = MyApp.getUser().curStore().id;
                    queryParam.product_id = product.getId();

                    DJ_API.instance().post(activity, "business/check/queryProductQtyBySidForCheck", queryParam, NObj_ProductCheck.class, new VolleyFactory.BaseRequest<NObj_ProductCheck>() {

                        @Override
                        public void requestSucceed(int code, NObj_ProductCheck result) {
                            onCheckQueried(code, result);
                        }

                        public void onCheckQueried(int code, NObj_ProductCheck result) {
                            new CheckDialog(activity, "确定", result, new CheckDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(NObj_ProductCheck check) {
                                    // The save call takes a list, so the single confirmed check
                                    // gets the current store id and is wrapped as a one-item list.
                                    check.sid = MyApp.getUser().curStore().id;
                                    List<NObj_ProductCheck> checkList = new ArrayList<NObj_ProductCheck>();
                                    checkList.add(check);

                                    DJ_API.instance().post(activity, "business/check/saveSubmitProductCheck", checkList,
                                            Obj_ProductCheckList.class, new VolleyFactory.BaseRequest<Obj_ProductCheckList>() {
                                        @Override
                                        public void requestSucceed(int code, Obj_ProductCheckList result) {
                                            onCheckSubmitted(code, result);
                                        }

                                        public void onCheckSubmitted(int code, Obj_ProductCheckList result) {
                                            ToastUtil.showShortToast(activity, "提交成功");
                                            // Reloading makes the stock figures on this screen
                                            // reflect the submitted check.
                                            loadProduct();
                                        }

                                        @Override
                                        public void requestFailed(int code, String msg) {
                                        }
                                    }, true);
                                }

                                @Override
                                public void onCancelClick(NObj_ProductCheck check) {

                                }
                            }, true).show();
                        }

                        @Override
                        public void requestFailed(int code, String msg) {

                        }
                    }, true);
                }
            }, 1, false);
        } else if (i == R.id.ll_sale_history) {
            Intent saleIntent = new Intent(activity, ProductSaleHistoryAct.class);
            saleIntent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(saleIntent);
        } else if (i == R.id.ll_multi_package) {
            if (product == null) {
                return;
            }
            Intent pkgIntent = new Intent(activity, ProductMultiPkgAct.class);
            // The package screen gets getProduct_id() plus the name, while the adjust screen and
            // the check query use getId(); these are separate fields of the product.
            pkgIntent.putExtra("id", product.getProduct_id());
            pkgIntent.putExtra("product_name", product.getProduct_name());
            startActivity(pkgIntent);
        } else if (i == R.id.ll_adjust) {
            if (product == null) {
                return;
            }
            Intent adjustIntent = new Intent(activity, ProductAdjustAct.class);
            adjustIntent.putExtra("id", product.getId());
            startActivity(adjustIntent);
        } else if(i == R.id.tv_title_right){

            if(product == null){
                return;
            }

            // Builds a print request for the current store whose item list holds just this
            // product, identified by getId().
            NObj_PriceTagParams priceTagParams = new NObj_PriceTagParams();
            priceTagParams.sid = MyApp.getUser().curStore().id;

            NObj_PriceTagBean item = new NObj_PriceTagBean();
            item.pid = product.getId();

            priceTagParams.productIdList.add(item);

            DJ_API.instance().post(activity, "business/tag/submitProPriceTagPrint",
                    priceTagParams, Object.class, new VolleyFactory.BaseRequest<Object>() {
                @Override
                public void requestSucceed(int flag, Object result) {
                    // Only a success toast; on failure the screen shows nothing from this
                    // callback.
                    ToastUtil.showShortToast(activity, "价签提交成功！");
                }

                @Override
                public void requestFailed(int flag, String msg) {

                }
            }, true);
        }
    }

    /**
     * Requests the product by productId with pictures, packages, set items inside packages and
     * per-store stocks included, all flags set to 1, and sid sent as 0.
     */
    private void loadProduct() {
        ProductDetailReq req = new ProductDetailReq();
        req.id = productId;
        req.needPackages = 1;
        req.needPics = 1;
        req.needSetatomInPackages = 1;
        req.needStoreStocks = 1;
        req.sid = 0;
        DJ_API.instance().post(activity, "business/queryProductInfoById", req, NObj_ProductApp.class, new VolleyFactory.BaseRequest<NObj_ProductApp>() {
            @Override
            public void requestSucceed(int code, NObj_ProductApp result) {
                onProductLoaded(code, result);
            }

            // Replaces product with the reply before binding, so the child screens opened
            // afterwards receive the newest copy.
            public void onProductLoaded(int code, NObj_ProductApp result) {
                product = result;
                bindProduct();
            }

            @Override
            public void requestFailed(int code, String msg) {

            }
        }, true);
    }

    /**
     * Fills every view from product; it is called only from onProductLoaded, after product has
     * been set.
     */
    private void bindProduct() {
        picAdapter = new ProductImageAdapter(activity);
        picGrid.setAdapter(picAdapter);
        picAdapter.setData(product.getPicList());

        codeView.setText("条码: " + product.getProduct_code());
        nameView.setText("品名: " + product.getProduct_name());
        // Prices and quantity go through StringUtil formatters and a shared label formatter, while
        // code and name are plain concatenated text.
        stockPriceView.setText(StringUtil.formatLabel(activity,
                "进价: ", StringUtil.formatPrice(product.getBuying_price())));
        salePriceView.setText(StringUtil.formatLabel(activity,
                "售价: ", StringUtil.formatPrice(product.getSale_price())));
        stockView.setText(StringUtil.formatLabel(activity,
                "库存: ", StringUtil.formatQty(product.getStock_qty())));
        // Shows 是 only when is_score equals 1; any other value, such as 0 or 2, shows 否.
        discountView.setText(StringUtil.formatLabel(activity,
                "积分商品: ", product.getIs_score() == 1 ? "是" : "否"));
        // Per-store stock rows for the list that the toggle shows or hides.
        stockAdapter.setData(product.getStoreStockList());

    }
}
