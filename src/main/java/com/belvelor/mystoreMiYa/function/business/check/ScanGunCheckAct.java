/*
 * Lets a barcode be typed or entered with a scanner gun, looks it up in ProductCacheMgr for the
 * current store, and records a stock count for it. A lookup runs when the submit button is pressed
 * and also whenever the input field loses focus. A matched product opens CheckDialog. OK saves the
 * check and readies the field for the next code, while cancel saves the check and closes the
 * screen. If no product is found, a ConfirmDialog offers to open ProductAddAct with the code.
 * finish and onBackPressed both set RESULT_OK, so the caller gets that result on either exit.
 */
package com.belvelor.mystoreMiYa.function.business.check;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvelor.common.dialog.BaseDialogFragment;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductApp;
import com.belvelor.mystoreMiYa.comm.bean.NObj_ProductCheck;
import com.belvelor.mystoreMiYa.comm.dialog.CheckDialog;
import com.belvelor.mystoreMiYa.comm.dialog.ConfirmDialog;
import com.belvelor.mystoreMiYa.comm.func.ProductCacheMgr;
import com.belvelor.mystoreMiYa.comm.helper.CheckHelper;
import com.belvelor.mystoreMiYa.function.business.goodsManage.ProductAddAct;

import java.util.ArrayList;
import java.util.List;

/**
 * <h2>盘点扫码枪输入</h2>
 */
public class ScanGunCheckAct extends BaseFrgAct {
    private EditText codeInput;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_gun;
    }


    @Override
    protected void initView() {
        setTitleWithBack(true, "扫码枪输入");
        codeInput = (EditText) findViewById(R.id.et_code);
        submitButton = (Button) findViewById(R.id.bt_submit);
        // clearIcon is declared further down the class and assigned here before its listener is
        // attached.
        clearIcon = (ImageView) findViewById(R.id.icon_img_delete);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });

        // Losing focus starts a search with the field's current text, even when that text is
        // empty.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    searchProduct(codeInput.getText().toString());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProduct(codeInput.getText().toString());
            }
        });


    }

    private void searchProduct(final String code) {
        // The shared ProductCacheMgr instance gets this activity as its context before every
        // search.
        final ProductCacheMgr productCacheMgr = ProductCacheMgr.getInstance().setContext(this);

        productCacheMgr.searchProductByCode(MyApp.getUser().curStore().id, code, new ProductCacheMgr.SearchResultListener() {
            @Override
            public void onSearchResut(List<NObj_ProductApp> productList) {
                // The search result is cast to ArrayList and passed on. dealReqProductSearch then
                // reports back through onProductHandle or onProductEmptyResult.
                productCacheMgr.dealReqProductSearch(code, (ArrayList<NObj_ProductApp>) productList, new ProductCacheMgr.ProductHandleListener() {
                    @Override
                    public void onProductHandle(NObj_ProductApp product) {
                        // The found product is converted to a check and also kept in the
                        // productCheck field.
                        productCheck = product.toProductCheck();
                        new CheckDialog(activity, productCheck, new CheckDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(NObj_ProductCheck check) {
                                // After saving, the field is cleared and refocused so the next
                                // scanned code goes into an empty input.
                                CheckHelper.saveCheckList(activity, check);
                                codeInput.setText("");
                                codeInput.requestFocus();
                            }


                            @Override
                            public void onCancelClick(NObj_ProductCheck check) {
                                //保存结果并返回。
                                CheckHelper.saveCheckList(activity, check);
                                Intent intent = new Intent();
                                // The overridden finish sets RESULT_OK again, so the result is the
                                // same either way.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }, true).show();
                    }


                    @Override
                    public void onProductEmptyResult(final String code) {
                        new ConfirmDialog(activity, "没有扫到该产品，去添加一个吧！", "去添加", new BaseDialogFragment.DialogClickListener() {
                            @Override
                            public void onOkClick() {
                                // The code that found nothing is passed to ProductAddAct under the
                                // "code" extra. That screen is started without waiting for a
                                // result.
                                Intent gotoAdd = new Intent(activity, ProductAddAct.class);
                                gotoAdd.putExtra("code", code);
                                activity.startActivity(gotoAdd);
                            }


                            @Override
                            public void onCancelClick() {
                                // Declining to add returns focus to the input so another code can
                                // be entered.
                                codeInput.requestFocus();
                            }
                        }).show();
                    }
                });
            }
        });
    }
    private ImageView clearIcon;
    private NObj_ProductCheck productCheck;

    @Override
    protected void initData() {

    }

    /**
     * Every exit through finish reports RESULT_OK with an empty Intent, whether or not anything
     * was saved.
     */
    @Override
    public void finish() {
        setResult( Activity.RESULT_OK, new Intent() );
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation sets the same RESULT_OK before the default handling runs.
        setResult( Activity.RESULT_OK, new Intent() );
        super.onBackPressed();
    }
}
