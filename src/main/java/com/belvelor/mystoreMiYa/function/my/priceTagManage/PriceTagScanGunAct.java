/*
 * Manual barcode entry screen that looks up products by code and collects the chosen ones into a
 * list returned to the caller. Each submission, from the button or a keyboard action, is
 * length-checked and sent to the server. A querying flag blocks overlapping lookups. The reply
 * then either offers to create the product, adds the single match, or lets the user pick among
 * several. Selected products stay unique by pid plus atom_product_id. setResult is called only
 * from returnResult, which the title back button reaches. ActivityHelper is attached in initView
 * and detached in finish.
 */
package com.belvelor.mystoreMiYa.function.my.priceTagManage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.util.ActivityHelper;
import com.belvelor.util.ToastUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ListDialog;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手工输入条码页面
 */
public class PriceTagScanGunAct extends BaseFrgAct implements View.OnClickListener {
    private Button submitBtn;
    private EditText codeInput;
    /**
     * Stays 0 unless the caller passes scanMode, and only 7 makes returnResult put a result.
     */
    private int scanMode = 0;
    private int storeId = -1;
    /**
     * Grows across lookups for the lifetime of this screen and is returned as a whole.
     */
    private ArrayList<NObj_PriceTagUnderBean> selectedProducts = new ArrayList<>();

    /**
     * True while a lookup request is in flight; cleared on both success and failure.
     */
    private boolean querying;


    @Override
    protected int getLayoutId() {
        return R.layout.act_price_tag_scan_gun;
    }

    @Override
    protected void initView() {
        // Paired with ActivityHelper.detach in finish.
        ActivityHelper.attach(this);

        setTitleWithBack(true, "手工输入条码");
        // The title back button goes through onClick to returnResult, so the collected list is
        // handed back before finishing.
        leftButton.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.bt_submit);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action with non-empty text triggers submit. Returning true consumes
                // the action even when the field is empty, so the default IME action does not run.
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    submitBtn.performClick();
                }

                return true;
            }
        });
        codeInput.requestFocus();

        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        scanMode = getIntent().getIntExtra("scanMode", 0);
        storeId = getIntent().getIntExtra("sid", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_left:
                returnResult();
                break;
            case R.id.bt_submit:
                // The empty check trims but the length check does not, so "  1234" (six
                // characters) passes and is sent untrimmed.
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    ToastUtil.showShortToast(activity, "请输入商品码");
                } else if (codeInput.getText().toString().length() < 6) {
                    ToastUtil.showShortToast(activity, "请输入至少6位商品码，以便找到商品！");
                } else {
                    queryProductByCode(codeInput.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void returnResult() {
        // For any other scanMode the screen finishes without a result, and the caller sees null
        // data.
        if (scanMode == 7) {
            Intent intent = new Intent();
            intent.putExtra("priceTagProBeanList", selectedProducts);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    private void queryProductByCode(final String code) {
        // A submit while a lookup is running is dropped with no message.
        if (!querying) {
            querying = true;

            Map<String, Object> param = new HashMap<String, Object>();

            param.put("product_code", code);

            DJ_API.instance().postList(activity, "business/queryProductViewByCode",
                    param, NObj_PriceTagUnderBean.class,
                    new VolleyFactory.BaseRequest() {
                        @Override
                        public void requestSucceed(int replyCode, Object info) {
                            List<NObj_PriceTagUnderBean> list = (List<NObj_PriceTagUnderBean>) info;
                            if (list == null || list.size() <= 0) {
                                showAddProductDialog(code);

                                // The input is cleared at once while the add-product dialog stays
                                // open.
                                codeInput.setText("");
                            } else if (list.size() == 1) {
                                addProductToList(list.get(0));
                            } else {
                                showProductChooser(list, code);
                            }

                            // Reset right after the reply is handled, before any pick in the
                            // chooser, so a new lookup can start while the chooser is open.
                            querying = false;
                        }

                        @Override
                        public void requestFailed(int replyCode, String msg) {
                            querying = false;
                        }
                    }, true);
        }
    }

    private void showProductChooser(final List<NObj_PriceTagUnderBean> list, String code) {
        try {
            ArrayList<String> nameList = new ArrayList<String>();
            for (NObj_PriceTagUnderBean nObj_productBean : list) {
                // Marks entries with a positive atom_product_id as multi-pack. nameList keeps the
                // order of list, so the dialog index which maps straight back into list.
                nameList.add(nObj_productBean.product_name + (nObj_productBean.atom_product_id > 0 ? " - 多包装" : ""));
            }

            ListDialog dialog = new ListDialog(activity, nameList, new ListDialog.OnOkClickListener() {

                @Override
                public void onItemClick(int which) {
                    addProductToList(list.get(which));
                }
            });

            dialog.setOnDismissListener(new ListDialog.OnDissmissListener() {

                @Override
                public void onDismiss() {
                    // Clears and refocuses the field on any dismissal, ready for the next code.
                    codeInput.setText("");
                    codeInput.requestFocus();
                }
            });

            dialog.show();
        } catch (Exception e) {}
    }

    private void addProductToList(NObj_PriceTagUnderBean bean) {
        // Drops the earlier entry for the same pid and atom_product_id, then appends the new one.
        // Example: [X(pid 3, atom 0)] plus X'(pid 3, atom 0) gives [X'].
        for (int j = 0; j < selectedProducts.size(); j++) {
            if (bean.pid == selectedProducts.get(j).pid && bean.atom_product_id == selectedProducts.get(j).atom_product_id) {
                selectedProducts.remove(j);
                break;
            }
        }
        selectedProducts.add(bean);  // 增加产品
        ToastUtil.showShortToast(activity, "添加成功！");
        codeInput.setText("");
        codeInput.requestFocus();
    }

    /**
     * 扫描不到对应的商品码
     */
    private void showAddProductDialog(final String code) {
        new ConfirmDialog(activity, "没有扫到该产品，去添加一个吧！", "去添加", new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onOkClick() {
                // Started without requesting a result, so a product created there is not added
                // here; its code must be entered again.
                Intent intent = new Intent(activity, ProductAddAct.class);
                intent.putExtra("code", code);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Detaches only after super.finish, so every exit path through finish releases the
        // attachment made in initView.
        ActivityHelper.detach();
    }
}
