/*
 * Shows stored-value card totals and links to the recharge and consumption detail screens.
 * initData posts one request and, on success, formats the five returned amounts into the total,
 * paid, gifted, unspent and spent fields; a failure leaves the views as laid out. Taps on the two
 * detail rows go to this activity's onClick, which starts the matching list screen.
 */
package com.belvelor.mystoreMiYa.function.my.vipValueCard;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtil;
import com.belvelor.mystoreMiYa.BaseFrgAct;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.business.CreditCardMoney;
import com.belvelor.mystoreMiYa.net.DJ_API;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

/**
 * 我的储值卡
 */
public class MyPrePaidAct extends BaseFrgAct {

	private TextView totalView, creditView, giftView, balanceView, usedView;
	private LinearLayout rechargeLayout, consumptionLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.act_account_paid;
	}

	@Override
	protected void initView() {
		setTitleWithBack(true, "储值卡");
		totalView = (TextView) findViewById(R.id.tv_total);
		creditView = (TextView) findViewById(R.id.tv_credit);
		giftView = (TextView) findViewById(R.id.tv_gift_amount);
		balanceView = (TextView) findViewById(R.id.tv_non_consumption);
		usedView = (TextView) findViewById(R.id.tv_his_consumption);
		rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge_details);
		consumptionLayout = (LinearLayout) findViewById(R.id.ll_consumption_details);

		// The activity itself is the listener, and onClick below dispatches by view id.
		rechargeLayout.setOnClickListener(this);
		consumptionLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		loadCardMoney();
	}

	/**
	 * 获取会员卡总额
	 */
	private void loadCardMoney() {
		// The request body is an empty string; the reply is parsed into CreditCardMoney before
		// requestSucceed runs.
		DJ_API.instance().post(activity, "business/vip/cardMoneyTotal", "", CreditCardMoney.class, new VolleyFactory.BaseRequest() {
			@Override
			public void requestSucceed(int requestCode, Object dataModel) {
				showCardMoney(requestCode, (CreditCardMoney)dataModel);
			}

			public void showCardMoney(int requestCode, CreditCardMoney cardMoney) {
				// Each amount passes through StringUtil.formatMoney: total_money, real_money,
				// give_money, balance_money and used_money fill the total, credit, gift, unspent
				// and spent views in that order.
				totalView.setText(StringUtil.formatMoney(cardMoney.total_money));
				creditView.setText(StringUtil.formatMoney(cardMoney.real_money));
				giftView.setText(StringUtil.formatMoney(cardMoney.give_money));
				balanceView.setText(StringUtil.formatMoney(cardMoney.balance_money));
				usedView.setText(StringUtil.formatMoney(cardMoney.used_money));
			}

			@Override
			public void requestFailed(int requestCode, String errorMsg) {}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_recharge_details:
			startActivity(new Intent(activity, RechargeDetailsAct.class));
			break;
		case R.id.ll_consumption_details:
			startActivity(new Intent(activity, ConsumptionDetailsAct.class));
			break;
		}
	}

}
