/*
 * Screen for building a batch of products for price tag printing at one store and submitting it to
 * the server. The store id lives in params.sid. It is set from the user's current store on start
 * and again after each pick in the store selector. Products come back from the camera scan screen
 * or the manual code entry screen through onActivityResult and are merged into PriceTagAdapter.
 * Between actions the adapter holds the working list, and params.productIdList is refilled from it
 * just before each post.
 */
package com.belvelor.mystoreMiYa.function.my.priceTagManage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagParams;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_Store;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.helper.Config;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductScanAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 商品价签
 */
public class PriceTagAct extends BaseFrgAct {
    private ListView listView;
    private PriceTagAdapter adapter;
    private Button scanBtn;
    private Button scanGunBtn;
    private Button submitBtn;
    /**
     * Request body reused across submits; sid follows the store selector and productIdList is
     * cleared and refilled on every submit.
     */
    private NObj_PriceTagParams params = new NObj_PriceTagParams();  // 提交参数

    @Override
    protected int getLayoutId() {
        return R.layout.act_price_tag;
    }

    @Override
    protected void initView() {
        setTitleWithBackAndRightText(true, "所有门店", "清空");
        // Puts an arrow icon to the right of the title text; onClick treats a tap on the title as
        // opening the store selector.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        scanBtn = (Button) findViewById(R.id.scan_btn);
        scanGunBtn = (Button) findViewById(R.id.scan_gun_btn);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        listView = (ListView) findViewById(R.id.lv_price_tag);
        adapter = new PriceTagAdapter(activity);
        listView.setAdapter(adapter);

        bindClickListeners();
    }

    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        scanGunBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Seeds sid with the current store, so submit still has a store if the selector opened
        // below is dismissed without a pick.
        params.sid = MyApp.getUser().curStore().id;
        titleView.setText(MyApp.getUser().curStore().store_name);
        // Opens the store selector as soon as the screen loads; this needs the listener from
        // bindClickListeners to be set already, otherwise the click does nothing.
        titleView.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                MyApp.getUser().showStoreSelect(activity, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int position) {
                        // Reads the store back from the user's current store rather than from the
                        // callback's store argument, so sid and the title follow whatever
                        // showStoreSelect recorded.
                        params.sid = MyApp.getUser().curStore().id;
                        titleView.setText(MyApp.getUser().curStore().store_name);
                    }
                }, 1, false);
                break;
            case R.id.tv_title_right:  // 清空
                new ConfirmDialog(activity, "确定删除所有商品价签吗？", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        // Clears the request list and the adapter together, so params and the
                        // visible rows are both empty afterwards.
                        params.productIdList.clear();
                        adapter.clearData();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
            case R.id.scan_btn:
                Intent intent = new Intent(activity, ProductScanAct.class);
                intent.putExtra("scanMode", 7);
                // REQUEST_CODE_PRICE_TAG_SCAN and REQUEST_CODE_PRICE_TAG_SCAN_GUN share one branch
                // in onActivityResult.
                startActivityForResult(intent, Config.REQUEST_CODE_PRICE_TAG_SCAN);

                break;
            case R.id.scan_gun_btn:
                Intent intent1 = new Intent(activity, PriceTagScanGunAct.class);
                // PriceTagScanGunAct sets its result list only when scanMode is 7, so without this
                // extra nothing would come back to onActivityResult.
                intent1.putExtra("scanMode", 7);
                startActivityForResult(intent1, Config.REQUEST_CODE_PRICE_TAG_SCAN_GUN);

                break;
            case R.id.submit_btn:
                // Zero or a negative id counts as no store chosen.
                if (params.sid <= 0) {
                    ToastUtil.showShortToast(this, "请选择指定门店");
                } else if (adapter.getData() == null || adapter.getData().size() <= 0) {
                    ToastUtil.showShortToast(this, "请增加商品价签");
                } else {
                    // Cleared first so that repeated submits do not stack copies of the same
                    // products in the request.
                    params.productIdList.clear();
                    for (NObj_PriceTagUnderBean b : adapter.getData()) {
                        params.productIdList.add(b);
                    }

                    DJ_API.instance().post(activity, "business/tag/submitProPriceTagPrint",
                            params, Object.class, new VolleyFactory.BaseRequest<Object>() {
                                @Override
                                public void requestSucceed(int code, Object info) {
                                    // On success only a confirmation is shown; the list stays, so
                                    // the same batch can be sent again.
                                    new ConfirmDialog(activity, "价签提交成功！",
                                            new BaseDialogFragment.DialogClickListener() {
                                                @Override
                                                public void onOkClick() {

                                                }

                                                @Override
                                                public void onCancelClick() {

                                                }
                                            }).show();
                                }

                                @Override
                                public void requestFailed(int code, String msg) {

                                }
                            }, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the child screen finished without putting result data, for example
        // when it never called setResult.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case Config.REQUEST_CODE_PRICE_TAG_SCAN_GUN:  // 手动输入条码页面
            case Config.REQUEST_CODE_PRICE_TAG_SCAN:  // 扫描条形码页面
                if (resultCode == RESULT_OK) {
                    try {
                        // Unchecked cast of the serialized extra; any exception here is swallowed
                        // and the list is left unchanged.
                        ArrayList<NObj_PriceTagUnderBean> list = (ArrayList<NObj_PriceTagUnderBean>) data.getSerializableExtra(
                                "priceTagProBeanList");
                        if (list != null && list.size() > 0) {
                            // Merges the returned batch, and the adapter replaces rows that have
                            // the same pid and atom_product_id.
                            adapter.addData(list);
                        }
                    } catch (Exception e) {}
                }
                break;
        }
    }
}
