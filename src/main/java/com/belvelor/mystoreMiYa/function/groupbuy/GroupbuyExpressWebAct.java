/*
 * Opens a titled screen that loads the address passed as the "url" extra into a progress web view,
 * reusing the payment web page layout for it.
 */
package com.belvelor.mystoreMiYa.function.groupbuy;

import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.widget.ProgressWebView;

public class GroupbuyExpressWebAct extends BaseFrgAct {

    private ProgressWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_web;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "快递查询");
        webView = (ProgressWebView) findViewById(R.id.progressWebVieww);
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
