/*
 * Lets the user view, add, edit and delete the packaging specs of one product, each change going
 * to the server and being followed by a reload of the list. initData reads the product id and name
 * from the launching Intent and makes the first list request. initView wires three entry points:
 * the adapter's delete callback, a list item click for editing, and the add button. The add and
 * edit flows share the packagingDialog field, which onActivityResult later uses to pass back a
 * scanned product code.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.ToastUtil;
import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.ObjBProductPackaging;
import com.belvelor.mystoreMiYa.comm.bean.ProductPackagingListBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ProMultiPkgDialog;
import com.belvelor.mystoreMiYa.function.business.goodsManage.adapter.PackagingAdapter;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.HashMap;

public class ProductMultiPkgAct extends BaseFrgAct {
    /**
     * Holds the most recently created add or edit dialog, so onActivityResult can deliver a result
     * into whichever one was opened last.
     */
    private ProMultiPkgDialog packagingDialog;
    /**
     * Taken from the "id" Intent extra, or -1 when it is missing; it is sent as the product key
     * for list loads and stamped onto new packages.
     */
    private int productId;
    private ListView packageListView;
    private ImageView addButton;
    private PackagingAdapter adapter;
    private String productName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_multipackage;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "一品多包装");

        packageListView = (ListView) findViewById(R.id.lv_package);
        addButton = (ImageView) findViewById(R.id.iv_add);
        // The delete callback passes the row position; the package is looked up again by that
        // position when the user confirms, not when the dialog opens.
        adapter = new PackagingAdapter(activity, new PackagingAdapter.OnPackagingDeleteListener() {
            @Override
            public void onDelete(final int position) {
                new ConfirmDialog(activity, "确定删除该多包装规格吗?", "删除", new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onOkClick() {
                        HashMap<String, String> map = new HashMap<>();
                        // The server deletes by the package's own id, turned into a string for the
                        // form map.
                        map.put("packageId", ((ObjBProductPackaging) adapter.getItem(position)).id + "");
                        DJ_API.instance().post(activity, "business/deleteBProductPackagingByid", map, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int code, String jsonObject) {
                                onDeleteSucceed(code, jsonObject);
                            }

                            public void onDeleteSucceed(int code, String jsonObject) {
                                ToastUtil.showShortToast(activity, "操作成功");
                                // Reloads the whole list instead of removing the row locally, so
                                // the view matches the server after the delete.
                                loadPackagingList();
                            }

                            @Override
                            public void requestFailed(int code, String failedMsg) {
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
            }
        });
        packageListView.setAdapter(adapter);
        packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the edit dialog filled from the tapped package; the bean it returns is
                // posted to the same save-or-update endpoint that the add flow uses.
                packagingDialog = new ProMultiPkgDialog(activity, (ObjBProductPackaging) adapter.getItem(position), new ProMultiPkgDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ObjBProductPackaging bean) {
                        DJ_API.instance().post(activity, "business/saveOrupdateBProductPackaging", bean, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int code, String result) {
                                onUpdateSucceed(code, result);
                            }

                            public void onUpdateSucceed(int code, String result) {
                                ToastUtil.showShortToast(activity, "修改成功");
                                loadPackagingList();
                            }

                            @Override
                            public void requestFailed(int code, String failedMsg) {
                                // Failure also reloads, so rows show the server's values again
                                // after a rejected edit.
                                loadPackagingList();
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                packagingDialog.show();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add dialog starts from the product name only; the owning product id is set
                // on the returned bean just before posting.
                packagingDialog = new ProMultiPkgDialog(activity, productName, new ProMultiPkgDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ObjBProductPackaging bean) {
                        // Without this, the new package would reach the shared save-or-update
                        // endpoint with no link to the current product.
                        bean.atom_product_id = productId;
                        DJ_API.instance().post(activity, "business/saveOrupdateBProductPackaging", bean, String.class, new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int code, String result) {
                                onAddSucceed(code, result);
                            }

                            public void onAddSucceed(int code, String result) {
                                ToastUtil.showShortToast(activity, "添加成功");
                                loadPackagingList();
                            }

                            @Override
                            public void requestFailed(int code, String failedMsg) {
                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                packagingDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        // Both extras must be read before the list is loaded, because the request uses productId.
        productId = getIntent().getIntExtra("id", -1);
        productName = getIntent().getStringExtra("product_name");
        loadPackagingList();
    }

    /**
     * Fetches every package of productId and replaces the adapter data with the result; the
     * adapter must already exist, which initView provides. Failures are ignored, so the list keeps
     * its previous rows.
     */
    private void loadPackagingList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("productId", productId + "");
        DJ_API.instance().post(activity, "business/getProductPackagingListByPid", map, ProductPackagingListBean.class, new VolleyFactory.BaseRequest<ProductPackagingListBean>() {
            @Override
            public void requestSucceed(int code, ProductPackagingListBean result) {
                onListLoaded(code, result);
            }

            public void onListLoaded(int code, ProductPackagingListBean result) {
                adapter.setData(result);
            }

            @Override
            public void requestFailed(int code, String failedMsg) {
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and a non-null Intent is handled; its "code" string
        // is written into the dialog in packagingDialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        String code = data.getStringExtra("code");
                        packagingDialog.setProductCode(code);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
