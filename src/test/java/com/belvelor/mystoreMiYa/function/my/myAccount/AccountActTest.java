/*
 * Checks the wallet screens. Balances show zero and both detail lists are empty; withdrawal is
 * blocked behind verification, and verification and payment calls end in a refusal toast. The pay
 * password is set for real with the SMS code from the server's outbox. Each activity is built
 * straight from Robolectric, so each test starts from its own screen.
 */
package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and its screens against the stand-in that answers unpaid; the pay password is set for real. */
public class AccountActTest extends ScreenCase {

	/**
	 * The toast expected whenever a payment action is turned down.
	 */
	private static final String REFUSED = "演示环境不支持支付功能";

	/**
	 * Asserts the latest toast right after the click, so it fits only checks that happen locally
	 * before any request.
	 */
	private static void click(Activity act, int id, String toast) {
		act.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Clears the recorded toasts first, so an identical earlier toast cannot satisfy the wait.
	 */
	private static void clickRefused(Activity act, int id) throws Exception {
		ShadowToast.reset();
		act.findViewById(id).performClick();
		waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the list the wallet row starts and waits until its page is in. */
	private ListView list(AccountAct act, int row, Class<? extends FragmentActivity> screen) throws Exception {
		act.findViewById(row).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		FragmentActivity list = start(screen, intent);
		// The list is taken only once the LoadingDialog fragment is gone, meaning the first page
		// request has finished.
		waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
		return (ListView) list.findViewById(R.id.lv_news);
	}

	@Test
	public void walletShowsZeroBalancesAndEmptyLists() throws Exception {
		AccountAct act = Robolectric.buildActivity(AccountAct.class).setup().get();
		// Balances load asynchronously; a non-empty total shows the response has been applied.
		waitFor(() -> text(act, R.id.tv_total).length() > 0);
		assertEquals("￥0.00", text(act, R.id.tv_total));
		assertEquals("￥0.00", text(act, R.id.tv_use));
		assertEquals("￥0.00", text(act, R.id.tv_frozen));
		assertEquals("设置支付密码", text(act, R.id.tv_paypwd));
		// With nothing to draw, the withdraw button is hidden entirely.
		assertEquals(View.GONE, act.findViewById(R.id.btn_cash).getVisibility());

		assertEquals(0, list(act, R.id.ll_income, IncomeDetailAct.class).getAdapter().getCount());
		assertEquals(0, list(act, R.id.ll_cost, SpendingDetailAct.class).getAdapter().getCount());
	}

	@Test
	public void payPasswordChecksItsFieldsAndIsSetWithTheSmsCode() throws Exception {
		PayPwdAct act = Robolectric.buildActivity(PayPwdAct.class).setup().get();
		// The phone field is not editable; the code goes to the merchant's phone, as checked
		// below.
		assertFalse(act.findViewById(R.id.et_phone).isEnabled());
		// Missing values are refused in order: password, confirmation, match, then code.
		click(act, R.id.btn_ok, "输入支付密码");
		type(act, R.id.et_new_pwd, "123456");
		click(act, R.id.btn_ok, "输入确认密码");
		type(act, R.id.et_confirm_pwd, "654321");
		click(act, R.id.btn_ok, "两次密码不一致");
		type(act, R.id.et_confirm_pwd, "123456");
		click(act, R.id.btn_ok, "输入验证码");

		// a code is sent to the merchant's phone; a wrong one is refused
		Button send = (Button) act.findViewById(R.id.btn_checkcode);
		send.performClick();
		// The send button disables itself once the request is under way, which is used as the
		// signal that a code was issued.
		waitFor(() -> !send.isEnabled());
		JsonArray outbox = server.table("smsOutbox");
		// Takes the newest outbox entry, the one this click produced.
		JsonObject sms = outbox.get(outbox.size() - 1).getAsJsonObject();
		assertEquals("13800000000", sms.get("phone").getAsString());
		type(act, R.id.et_checkcode, "1234");
		act.findViewById(R.id.btn_ok).performClick();
		awaitToast("验证码错误或已失效");
		assertFalse(act.isFinishing());

		type(act, R.id.et_checkcode, sms.get("verCode").getAsString());
		act.findViewById(R.id.btn_ok).performClick();
		waitFor(act::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// A fresh wallet screen reloads the status, so its label changes from set to reset.
		AccountAct account = Robolectric.buildActivity(AccountAct.class).setup().get();
		waitFor(() -> "重置支付密码".equals(text(account, R.id.tv_paypwd)));
	}

	@Test
	public void withdrawalNeedsAVerifiedAccount() throws Exception {
		AccountCashAct act = Robolectric.buildActivity(AccountCashAct.class).setup().get();
		// Once the account's unverified status loads, the screen shows a ConfirmDialog instead of
		// the form.
		waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
		DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
		assertEquals("您的账户还未认证，不能提现", ((TextView) dialog.getDialog().findViewById(R.id.tv_msg)).getText().toString());

		// "去认证" opens verification and leaves the withdrawal
		dialog.getDialog().findViewById(R.id.btn_ok).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(AccountAuthAct.class.getName(), next.getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void verificationChecksItsFieldsAndIsRefused() throws Exception {
		AccountAuthAct act = Robolectric.buildActivity(AccountAuthAct.class).setup().get();
		// not verified yet: a fresh form to submit
		waitFor(() -> "账户认证".equals(text(act, R.id.tv_title)));
		click(act, R.id.btn_ok, "输入企业名称");
		// The city and branch fields act as pickers and demand the province and the bank first.
		click(act, R.id.et_bank_city, "选择开户省");
		click(act, R.id.et_bank_branch, "选择银行");

		int[] fields = {R.id.et_company_name, R.id.et_company_owner, R.id.et_company_code, R.id.et_owner_code,
				R.id.et_bank_name, R.id.et_bank_province, R.id.et_bank_city, R.id.et_bank_branch, R.id.et_bank_code,
				R.id.et_bank_account, R.id.et_bank_tel, R.id.et_paypwd, R.id.et_paypwd_comfirm};
		String[] values = {"美亚便利店", "张三", "91110000", "110101199001011234", "工商银行", "北京", "北京",
				"幸福路支行", "6222001234567890", "美亚便利店", "13800000000", "123456", "123456"};
		// The fields and values are paired by index: thirteen each, ending with the pay password
		// twice.
		for (int i = 0; i < fields.length; i++) {
			type(act, fields[i], values[i]);
		}
		click(act, R.id.btn_ok, "输入验证码");

		// no code is sent, and the submission is refused: nothing is verified
		clickRefused(act, R.id.btn_checkcode);
		type(act, R.id.et_checkcode, "1234");
		clickRefused(act, R.id.btn_ok);
		assertFalse(act.isFinishing());
		// Nothing was stored as verified: the accountAuth table stays empty.
		assertEquals(0, server.table("accountAuth").size());
	}
}
