package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal and account verification (jobs ✗g, ✗f): the refusals their screens handle. */
@RunWith(RobolectricTestRunner.class)
public class AccountCashActTest {

	private static final String REFUSED = "演示环境不支持支付功能";
	private Backend b;

	@Before
	public void setUp() throws Exception {
		b = new Backend();
		b.login();
	}

	@After
	public void tearDown() {
		b.server.stop();
	}

	@Test
	public void withdrawalNeedsAVerifiedAccount() throws Exception {
		AccountCashAct act = Robolectric.buildActivity(AccountCashAct.class).setup().get();
		Backend.waitFor(() -> act.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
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
		Backend.waitFor(() -> "账户认证".equals(((TextView) act.findViewById(R.id.tv_title)).getText().toString()));
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入企业名称", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.et_bank_city).performClick();
		assertEquals("选择开户省", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.et_bank_branch).performClick();
		assertEquals("选择银行", ShadowToast.getTextOfLatestToast());

		int[] fields = {R.id.et_company_name, R.id.et_company_owner, R.id.et_company_code, R.id.et_owner_code,
				R.id.et_bank_name, R.id.et_bank_province, R.id.et_bank_city, R.id.et_bank_branch, R.id.et_bank_code,
				R.id.et_bank_account, R.id.et_bank_tel, R.id.et_paypwd, R.id.et_paypwd_comfirm};
		String[] values = {"美亚便利店", "张三", "91110000", "110101199001011234", "工商银行", "北京", "北京",
				"幸福路支行", "6222001234567890", "美亚便利店", "13800000000", "123456", "123456"};
		for (int i = 0; i < fields.length; i++) {
			((EditText) act.findViewById(fields[i])).setText(values[i]);
		}
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入验证码", ShadowToast.getTextOfLatestToast());

		// no code is sent, and the submission is refused: nothing is verified
		ShadowToast.reset();
		act.findViewById(R.id.btn_checkcode).performClick();
		Backend.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		((EditText) act.findViewById(R.id.et_checkcode)).setText("1234");
		ShadowToast.reset();
		act.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
		assertEquals(0, b.server.table("accountAuth").size());
	}
}
