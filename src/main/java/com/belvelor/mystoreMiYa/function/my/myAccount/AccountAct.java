/*
 * Shows the user's account amounts and opens the related account screens. The amounts are fetched
 * in onResume, so each return from a screen opened here requests them again and refreshes the
 * three amounts, the cash button and the pay-password label. Clicks from five views are routed
 * through the single onClick, which opens one screen per view id.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.AccountBean;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class AccountAct extends BaseFrgAct {
    private TextView totalView, usableView, frozenView, payPwdView;
    private LinearLayout incomeLayout, costLayout, authLayout;
    private Button cashButton;


    @Override
    protected int getLayoutId() {
        return R.layout.act_account;
    }

    @Override
    protected void initView() {
        setTitleWithBack(true, "我的账户");
        totalView = (TextView) findViewById(R.id.tv_total);
        usableView = (TextView) findViewById(R.id.tv_use);
        frozenView = (TextView) findViewById(R.id.tv_frozen);
        payPwdView = (TextView) findViewById(R.id.tv_paypwd);
        incomeLayout = (LinearLayout) findViewById(R.id.ll_income);
        costLayout = (LinearLayout) findViewById(R.id.ll_cost);
        authLayout = (LinearLayout) findViewById(R.id.ll_account_auth);
        cashButton = (Button) findViewById(R.id.btn_cash);
        bindListeners();
    }

    private void bindListeners() {
        // The activity itself listens to all five views; onClick tells them apart by view id.
        incomeLayout.setOnClickListener(this);
        costLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        payPwdView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
//获取账户信息
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("userType", 2);
        DJ_API.instance().post(activity, "account/showAccountAmountPage", requestData, AccountBean.class, new VolleyFactory.BaseRequest() {
            @Override
            public void requestSucceed(int requestCode, Object response) {
                fillAccount(requestCode, (AccountBean) response);
            }

            public void fillAccount(int requestCode, AccountBean response) {
                // Amounts are shown as received, prefixed with the currency sign and not passed
                // through any formatter.
                totalView.setText("￥" + response.balance_money);
                usableView.setText("￥" + response.available_money);
                frozenView.setText("￥" + response.frozen_money);
                // cash_type 1 shows the cash button and 2 hides it; any other value leaves its
                // visibility as it was, which on first load is what the layout declares.
                if (response.cash_type == 1) {
                    cashButton.setVisibility(View.VISIBLE);
                }
                if (response.cash_type == 2) {
                    cashButton.setVisibility(View.GONE);
                }
                // An empty paypassword shows the "set" label and any other value the "reset"
                // label; both open PayPwdAct through the same view.
                if (StringUtil.isEmpty(response.paypassword)) {
                    payPwdView.setText("设置支付密码");
                } else {
                    payPwdView.setText("重置支付密码");
                }
            }

            @Override
            public void requestFailed(int requestCode, String error_Msg) {

            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each case starts its screen without asking for a result; fresh amounts come from
        // onResume when the user returns.
        switch (v.getId()) {
            case R.id.ll_income:
                intent = new Intent(activity, IncomeDetailAct.class);
                startActivity(intent);
                break;
            case R.id.ll_cost:
                intent = new Intent(activity, SpendingDetailAct.class);
                startActivity(intent);
                break;
            case R.id.ll_account_auth:
                intent = new Intent(activity, AccountAuthAct.class);
                startActivity(intent);
                break;
            case R.id.tv_paypwd:
                intent = new Intent(activity, PayPwdAct.class);
                startActivity(intent);
                break;
            case R.id.btn_cash:
                intent = new Intent(activity, AccountCashAct.class);
                startActivity(intent);
                break;
        }
    }
}
