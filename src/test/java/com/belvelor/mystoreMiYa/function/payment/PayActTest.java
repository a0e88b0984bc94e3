package com.belvelor.mystoreMiYa.function.payment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.comm.bean.PaySourceBean;
import com.belvelor.mystoreMiYa.function.my.myAccount.PayPwdAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order: the stand-in offers an empty wallet, asks for a pay password and refuses to take the money. */
public class PayActTest extends ScreenCase {

	private PayAct act;

	private void open() throws Exception {
		PaySourceBean source = new PaySourceBean();
		source.request_id = "R1";
		source.orderId = 5;
		source.orderType = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAct.class);
		intent.putExtra(PaySourceBean.class.getName(), source);
		intent.putExtra("totalAmount", 100d);
		act = start(PayAct.class, intent);
		waitFor(() -> ((CheckBox) act.findViewById(R.id.cb_balance)).getText().toString().contains("（"));
	}

	private CheckBox box(int id) {
		return (CheckBox) act.findViewById(id);
	}

	private void pay(String toast) throws Exception {
		ShadowToast.reset();
		act.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offersItsMethodsAndEndsUnpaid() throws Exception {
		// no pay password yet: the page sends the user to set one
		PaySourceBean source = new PaySourceBean();
		PayAct first = start(PayAct.class, new Intent(RuntimeEnvironment.getApplication(), PayAct.class)
				.putExtra(PaySourceBean.class.getName(), source));
		waitFor(() -> dialog(first, "ConfirmDialog") != null);
		assertEquals("您的账户还未设置支付密码，不能支付", confirm(first));
		assertEquals(PayPwdAct.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		server.add("payPasswords", obj("uid", 1, "paypassword", "x"));
		open();
		// an empty wallet and no bound card: no balance to use, WeChat chosen
		assertEquals("使用余额（0.00）", box(R.id.cb_balance).getText().toString());
		assertFalse(box(R.id.cb_balance).isEnabled());
		assertEquals(View.GONE, act.findViewById(R.id.ll_bind_bank).getVisibility());
		assertTrue(box(R.id.cb_wechat).isChecked());

		// a debit card goes on to the new-card screen
		box(R.id.cb_debit).performClick();
		assertFalse(box(R.id.cb_wechat).isChecked());
		act.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent card = shadowOf(act).getNextStartedActivity();
		assertEquals(PayOtherAct.class.getName(), card.getComponent().getClassName());
		assertEquals(2, card.getIntExtra("payType", 0));

		// WeChat is refused and the pay screen closes unpaid
		box(R.id.cb_wechat).performClick();
		pay("订单不可支付");
		assertTrue(act.isFinishing());
	}

	@Test
	public void balanceTooLowAndPasswordAskedFor() throws Exception {
		// test data: the cashier has credited 30.00 to the merchant's wallet, which has a pay password
		JsonObject income = new JsonObject();
		income.addProperty("uid", 1);
		income.addProperty("source_type", 4);
		income.addProperty("status", 16);
		income.addProperty("amount", "30.00");
		server.table("accountIncome").add(income);
		server.add("payPasswords", obj("uid", 1, "paypassword", "x"));
		open();
		assertTrue(box(R.id.cb_balance).isEnabled());
		box(R.id.cb_balance).performClick();
		EditText balance = (EditText) act.findViewById(R.id.et_balance);
		assertEquals("30.00", balance.getText().toString());

		balance.setText("40");
		pay("余额不足");

		// 20 from the balance, the rest by WeChat: the pay password is asked for first
		balance.setText("20");
		act.findViewById(R.id.btn_pay).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("ConfirmPayDialog");
		dialog.getDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());

		// then the pay step refuses
		type(dialog.getDialog().getWindow().getDecorView(), R.id.psw_paypwd, "123456");
		ShadowToast.reset();
		dialog.getDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "订单不可支付".equals(ShadowToast.getTextOfLatestToast()));
	}
}
