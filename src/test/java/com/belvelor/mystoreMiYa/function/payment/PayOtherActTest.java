/*
 * Drives the new-card payment form. A one-bank table is seeded, and the form is opened with a
 * credit-card title. Each press of pay is then expected to name the first field still empty, in
 * the form's order. Once every field is filled, the request is refused with the demo-environment
 * toast, no card is bound and the form stays open.
 */
package com.belvelor.mystoreMiYa.function.payment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.PayConfirmBean;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Paying by a new credit card: the fields are checked, then the stand-in refuses. */
public class PayOtherActTest extends ScreenCase {

	private PayOtherAct act;

	/**
	 * Asserts at once, with no wait, because each field check toasts synchronously on the press.
	 */
	private void pay(String toast) {
		act.findViewById(R.id.btn_pay).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newCardChecksItsFieldsAndIsRefused() throws Exception {
		// test data: Yeepay takes cards of one bank
		JsonObject bank = new JsonObject();
		bank.addProperty("bank_code", "ICBC");
		bank.addProperty("bank_name", "工商银行");
		// This single bank becomes row 0 of the bank list dialog.
		server.table("yeepayBanks").add(bank);

		PayConfirmBean confirm = new PayConfirmBean();
		confirm.payWayType = 3;
		confirm.cardAmount = "100.0";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOtherAct.class);
		intent.putExtra(PaySourceBean.class.getName(), new PaySourceBean());
		intent.putExtra(PayConfirmBean.class.getName(), confirm);
		intent.putExtra("payType", 1);
		intent.putExtra("extra_request_id", "R1");
		act = start(PayOtherAct.class, intent);
		assertEquals("信用卡支付", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());

		// The bank is checked before any typed field.
		pay("请选择所属银行");
		act.findViewById(R.id.ll_bank_chang).performClick();
		// The dialog fragment is added asynchronously, so its list can only be read once the tag
		// is found.
		waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("BankListDialog") != null);
		DialogFragment banks = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("BankListDialog");
		ListView list = (ListView) banks.getDialog().findViewById(R.id.lv_list);
		list.performItemClick(null, 0, 0);
		assertEquals("工商银行", ((TextView) act.findViewById(R.id.tv_bank_name)).getText().toString());

		// From here on, each press names the next empty field, so these type calls must stay in
		// the form's checking order: number, holder, ID, expiry, CVV, phone.
		pay("请输入卡号");
		type(act, R.id.et_bank_code, "6222001234567890");
		pay("请输入持卡人姓名");
		type(act, R.id.et_bank_owner, "张三");
		pay("请输入身份证号");
		type(act, R.id.et_bank_owner_id, "110101199001011234");
		pay("请输入有效期");
		type(act, R.id.et_bank_time, "0920");
		pay("请输入卡背后3位数");
		type(act, R.id.et_bank_cvv2, "123");
		pay("输入预留手机号");
		type(act, R.id.et_bank_tel, "13800000000");

		// Cleared so the wait below can only match a toast raised by this last press.
		ShadowToast.reset();
		act.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "演示环境不支持支付功能".equals(ShadowToast.getTextOfLatestToast()));
		// no card was bound
		assertEquals(0, server.table("bindBankCards").size());
		// The refusal leaves the form open, so the user can try again.
		assertFalse(act.isFinishing());
	}
}
