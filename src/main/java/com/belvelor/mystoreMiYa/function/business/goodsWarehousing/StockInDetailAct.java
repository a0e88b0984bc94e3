/*
 * Shows one stock-in order handed over by the list screen, and lets a pending order be approved,
 * deleted or edited. initData reads the order into stockSrl, and updateViews copies it into the
 * header texts, the photo and the StockInDetailAdapter. Each edit path (row delete, row dialog,
 * photo upload) changes stockSrl first and then redraws. Edit mode starts with the edit button and
 * ends with a successful save, which posts the whole stockSrl back. Approve and delete post only
 * the order id, then return RESULT_FIRST_USER and close.
 */
package com.belvelor.mystoreMiYa.function.business.goodsWarehousing;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.ImageFileUtil;
import com.belvelor.util.NumberUtil;
import com.belvelor.util.StringUtil;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.BaseFileLoadBean;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockDetail;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrl;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductStockSrlList;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.StockDialog;
import com.belvelor.mystoreMiYa.function.commAct.image.ImageBrowserActivity;
import com.belvelor.mystoreMiYa.function.commAct.image.ImagePickerPopup;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 入库单详情
 */
public class StockInDetailAct extends BaseFrgAct {
    private TextView                shopNameText;
    private TextView                dateText;
    private TextView                supplierText;
    private TextView                priceText;
    private TextView                countText;
    private SimpleDraweeView        photoView;
    private ListView                listView;
    private LinearLayout            operationLayout;
    private Button                  deleteButton;
    private Button                  editButton;
    private Button                  okButton;
    private Button                  saveButton;
    /**
     * Used by the row-delete callback, by the photo click (to tell view mode from edit mode) and
     * by the save handler, which checks its row count.
     */
    private StockInDetailAdapter    adapter           = null;
    /**
     * The order being shown; edits change it in place, and it is the body sent on save.
     */
    private NObj_ProductStockSrl    stockSrl;
    private StockDialog             stockDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.act_stockin_detail;
    }
    @Override
    protected void initView() {
        setTitleWithBack(true, "入库单详情");

        shopNameText = (TextView) findViewById(R.id.tv_shopname);
        dateText = (TextView) findViewById(R.id.tv_date);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        priceText = (TextView) findViewById(R.id.tv_stockin_price);
        countText = (TextView) findViewById(R.id.tv_stockin_count);
        photoView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        listView = (ListView) findViewById(R.id.lv_product);
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        editButton = (Button) findViewById(R.id.btn_edit);
        okButton = (Button) findViewById(R.id.btn_ok);
        saveButton = (Button) findViewById(R.id.btn_save);

        photoView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The adapter has already removed its row when this callback runs, so the totals below are
        // rebuilt from the rows that remain.
        adapter = new StockInDetailAdapter(activity, new StockInDetailAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int pos) {
                stockSrl.detailList.remove(pos);

                // Money is the sum of stock_num × stock_price per row; the piece count adds
                // giveaway_num only where is_giveaway is 2. For rows 3 × 2.5 and 2 × 4, with 1
                // given away on the second (is_giveaway 2): money 7.5 + 8 = 15.5, pieces 3 + 2 + 1
                // = 6.
                double totalMoney = 0;
                double totalNum = 0;

                for (NObj_ProductStockDetail detail : adapter.getBeanList()) {
                    totalMoney = NumberUtil.add(totalMoney, StringUtil.multiply(detail.stock_num, detail.stock_price));
                    totalNum += StringUtil.toDouble(detail.stock_num);
                    if (detail.is_giveaway == 2) {
                        totalNum += StringUtil.toDouble(detail.giveaway_num);
                    }
                }

                // Totals are stored back as strings of doubles, such as "6.0", and are formatted
                // only when shown.
                stockSrl.stock_num = totalNum + "";
                stockSrl.total_real_pay = totalMoney + "";

                updateViews();
            }
        });
        listView.setAdapter(adapter);
    }
    @Override
    protected void initData() {
        // Reads the order under its class name, the key StockInListAct uses when it opens this
        // screen; with no such extra, nothing is filled in.
        stockSrl = (NObj_ProductStockSrl) getIntent().getSerializableExtra(NObj_ProductStockSrl.class.getName());
        if (stockSrl != null) {
            // Only status 1 shows the delete, edit and approve bar; operationLayout must already
            // be bound by initView.
            if (stockSrl.status == 1) {// 待审核
                operationLayout.setVisibility(View.VISIBLE);
            }
            updateViews();
        }
    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_photo :
                // In edit mode the photo opens the image picker, whose result arrives in
                // onActivityResult; otherwise it opens the full image, but only when both the
                // domain and the path are set.
                if (adapter.isEditMode()) {
                    ImagePickerPopup pop = new ImagePickerPopup(activity);
                    pop.show(v);
                } else {
                    if (!TextUtils.isEmpty(stockSrl.counterfoil_domain) && (!TextUtils.isEmpty(stockSrl.counterfoil_url))) {
                        Intent intent = new Intent(activity, ImageBrowserActivity.class);
                        // The browser gets a one-element list, so index 0 is the only valid start.
                        String[] photos = { stockSrl.counterfoil_domain + stockSrl.counterfoil_url };
                        intent.putExtra("IMAGELIST", photos); // 图片链接地址
                        intent.putExtra("IMAGEINDEX", 0);

                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_ok : // 审核
                ConfirmDialog dialog = new ConfirmDialog(activity, "确定审核通过该入库单吗", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        // 提交服务器
                        Map<String, String> param = new HashMap<String, String>();
                        // The server needs only the order id, sent as a string parameter.
                        param.put("stockId", stockSrl.id + "");
                        DJ_API.instance().post(activity, "business/stock/updateExamineProductStock", param, NObj_ProductStockSrlList.class, new VolleyFactory.BaseRequest() {

                            @Override
                            public void requestSucceed(int code, Object result) {
                                onSucceed(code, (NObj_ProductStockSrlList) result);

                            }
                            @Override
                            public void requestFailed(int code, String msg) {
                            }
                            public void onSucceed(int code, NObj_ProductStockSrlList bean) {
                                // RESULT_FIRST_USER tells the caller that the order changed; the
                                // delete path returns the same code.
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        }, true);
                    }
                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
                break;
            case R.id.btn_delete : // 删除入库单
                ConfirmDialog deleteDialog = new ConfirmDialog(activity, "确认删除入库单吗", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        // 提交服务器
                        Map<String, String> param = new HashMap<String, String>();
                        // As with approval, only the order id is sent.
                        param.put("stockId", stockSrl.id + "");
                        DJ_API.instance().post(activity, "business/stock/deleteProductStock", param, NObj_ProductStockSrlList.class, new VolleyFactory.BaseRequest() {

                            @Override
                            public void requestSucceed(int code, Object result) {
                                onSucceed(code, (NObj_ProductStockSrlList) result);

                            }
                            @Override
                            public void requestFailed(int code, String msg) {
                            }
                            public void onSucceed(int code, NObj_ProductStockSrlList bean) {
                                setResult(RESULT_FIRST_USER);
                                finish();
                            }
                        }, true);
                    }
                    @Override
                    public void onCancelClick() {

                    }
                });
                deleteDialog.show();
                break;
            case R.id.btn_edit : // 编辑
                // Edit mode shows each row's delete icon; the approve/delete/edit bar is hidden,
                // so only save is offered until the edit is saved.
                adapter.setEditMode(true);
                // 显示再次修改下的按钮
                operationLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                photoView.setEnabled(true);
                supplierText.setEnabled(true);
                listView.setEnabled(true);
                // Each press of edit installs a fresh listener in place of the previous one.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is given the row's own bean, so the totals below are rebuilt
                        // from the adapter's list whether it closes with OK or cancel.
                        stockDialog = new StockDialog(activity, "确定", adapter.getItem(position), new StockDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(NObj_ProductStockDetail detail) {
                                // notifyDataSetChanged redraws the rows from their beans; the
                                // totals loop is the same one used in the row-delete callback.
                                adapter.notifyDataSetChanged();
                                // 总进货金额 totalMoney 总数量 totalNum
                                double totalMoney = 0;
                                double totalNum = 0;

                                for (NObj_ProductStockDetail d : adapter.getBeanList()) {
                                    totalMoney = NumberUtil.add(totalMoney, StringUtil.multiply(d.stock_num, d.stock_price));
                                    totalNum += StringUtil.toDouble(d.stock_num);
                                    if (d.is_giveaway == 2) {
                                        totalNum += StringUtil.toDouble(d.giveaway_num);
                                    }
                                }

                                stockSrl.stock_num = totalNum + "";
                                stockSrl.total_real_pay = totalMoney + "";

                                // 更新界面
                                updateViews();
                            }

                            // On cancel the piece total is summed the same way as on OK,
                            // including giveaway quantities when is_giveaway is 2.
                            @Override
                            public void onCancelClick(NObj_ProductStockDetail detail) {
                                adapter.notifyDataSetChanged();
                                // 总进货金额 totalMoney 总数量 totalNum
                                double totalMoney = 0;
                                double totalNum = 0;

                                for (NObj_ProductStockDetail d : adapter.getBeanList()) {
                                    totalMoney = NumberUtil.add(totalMoney, StringUtil.multiply(d.stock_num, d.stock_price));
                                    totalNum += StringUtil.toDouble(d.stock_num);
                                    if (d.is_giveaway == 2) {
                                        totalNum += StringUtil.toDouble(d.giveaway_num);
                                    }
                                }

                                stockSrl.stock_num = totalNum + "";
                                stockSrl.total_real_pay = totalMoney + "";

                                // 更新界面
                                updateViews();
                            }
                        });
                        stockDialog.show();
                    }
                });
                break;
            case R.id.btn_save : // 再次编辑入库单
                // Saving posts the whole stockSrl, so edited rows, the recomputed totals and any
                // newly uploaded photo go in one request.
                DJ_API.instance().post(activity, "business/stock/updateSubmitProductStock", stockSrl, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest() {

                    @Override
                    public void requestSucceed(int code, Object result) {
                        onSucceed(code, (NObj_ProductStockSrl) result);
                    }
                    @Override
                    public void requestFailed(int code, String msg) {
                    }
                    public void onSucceed(int code, NObj_ProductStockSrl bean) {
                        ToastUtil.showShortToast(activity, "修改成功");
                        // 如果存在商品可以修改
                        int count = adapter.getCount();
                        if (count == 0) {
                            finish();
                        } else {
                            // 重新设置界面
                            adapter.setEditMode(false);
                            // 显示操作按钮
                            operationLayout.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                            photoView.setEnabled(false);
                            supplierText.setEnabled(false);
                            listView.setEnabled(false);
                        }
                    }
                }, true);

                break;
        }
    }
    private void updateViews() {
        // The photo address is the domain and path joined directly, the same form used for the
        // image browser and after an upload.
        photoView.setImageURI(Uri.parse(stockSrl.counterfoil_domain + stockSrl.counterfoil_url));
        shopNameText.setText("店名：" + stockSrl.store_name);
        dateText.setText("时间：" + stockSrl.order_time);
        supplierText.setText("供应商：" + stockSrl.sup_name);
        // The adapter gets stockSrl.detailList; the kind count below is that list's size and the
        // piece count is stock_num, so the example above reads 2 kinds and 6 pieces.
        adapter.setData(stockSrl.detailList);
        priceText.setText("总进价：" + StringUtil.formatPrice(stockSrl.total_real_pay));
        countText.setText("总计 " + stockSrl.detailList.size() + " 种商品，共 " + StringUtil.formatNum(stockSrl.stock_num) + " 件");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Both request codes are handled alike: with no returned Intent the image comes from
            // the file ImageFileUtil gives for temp_image.jpg, otherwise from the returned Uri.
            case 310 :
            case 320 : {
                Uri uri;
                if (data == null) {
                    uri = Uri.fromFile(ImageFileUtil.getFile(activity, "temp_image.jpg"));
                } else {
                    uri = data.getData();
                }

                if (uri == null) {
                    return;
                }
                // The Uri is resolved to a file path and uploaded; the order itself is not saved
                // to the server at this point.
                String imgPath = ImageFileUtil.getPath(activity, uri);
                DJ_API.instance().postImage(activity, 4, "file/upload", imgPath, BaseFileLoadBean.class, new VolleyFactory.BaseRequest() {
                    @Override
                    public void requestSucceed(int code, Object result) {
                        onSucceed(code, (BaseFileLoadBean) result);
                    }
                    @Override
                    public void requestFailed(int code, String msg) {
                    }
                    public void onSucceed(int code, BaseFileLoadBean bean) {
                        // The upload result replaces the order's photo domain and path, so the
                        // next save sends them, and the photo view shows the new image at once.
                        stockSrl.counterfoil_domain = bean.domain;
                        stockSrl.counterfoil_url = bean.url;
                        photoView.setImageURI(Uri.parse(bean.domain + bean.url));
                    }
                }, true);

            }
        }
    }
}
