/*
 * Lets the user type a product code by hand and returns it, trimmed, under the "code" extra with
 * result code 1. initData registers the activity with ActivityHelper, and finish removes it again.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.util.ActivityHelper;
import com.belvelor.util.ToastUtil;

/**
 * 手动输入条形码
 */
public class ProductCodeInputAct extends BaseFrgAct {

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 货号输入框
     */
    private EditText codeEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_code_input;
    }

    @Override
    protected void initView() {
        submitButton = (Button) findViewById(R.id.bt_submit);
        codeEditText = (EditText) findViewById(R.id.et_code);
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard action submits through the button only when the raw text is
                // non-empty; onClick checks the trimmed text again. Returning true consumes the
                // action in every case.
                if (!TextUtils.isEmpty(codeEditText.getText().toString()))
                    submitButton.performClick();
                return true;
            }
        });
        codeEditText.requestFocus();
    }

    @Override
    protected void initData() {
        ActivityHelper.add(this);
        setTitleWithBack(true, "手工输入条码");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_submit) {
            if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
                ToastUtil.showShortToast(activity, "请输入商品码");
            } else {
                Intent intent = new Intent();
                intent.putExtra("code", codeEditText.getText().toString().trim());
                // The result code is 1 rather than RESULT_OK (-1), so callers must check for 1.
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Every close path, including the back button and a successful submit, goes through here,
        // so the ActivityHelper entry is always removed.
        super.finish();
        ActivityHelper.remove();
    }
}
