package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.widget.Button;
import android.widget.EditText;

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

/** Setting the pay password (job 64): the screen's own checks, then the stand-in refuses. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdActTest {

	private static final String REFUSED = "演示环境不支持支付功能";
	private Backend b;
	private PayPwdAct act;

	@Before
	public void setUp() throws Exception {
		b = new Backend();
		b.login();
	}

	@After
	public void tearDown() {
		b.server.stop();
	}

	private void ok(String toast) {
		act.findViewById(R.id.btn_ok).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void type(int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	@Test
	public void fieldChecksThenRefused() throws Exception {
		act = Robolectric.buildActivity(PayPwdAct.class).setup().get();
		// the phone is the user's own and cannot be changed
		EditText phone = (EditText) act.findViewById(R.id.et_phone);
		assertEquals("13800000000", phone.getText().toString());
		assertFalse(phone.isEnabled());

		ok("输入支付密码");
		type(R.id.et_new_pwd, "123456");
		ok("输入确认密码");
		type(R.id.et_confirm_pwd, "654321");
		ok("两次密码不一致");
		type(R.id.et_confirm_pwd, "123456");
		ok("输入验证码");

		// no code is sent: the button stays usable
		Button send = (Button) act.findViewById(R.id.btn_checkcode);
		ShadowToast.reset();
		send.performClick();
		Backend.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());

		type(R.id.et_checkcode, "1234");
		ShadowToast.reset();
		act.findViewById(R.id.btn_ok).performClick();
		Backend.waitFor(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
	}
}
