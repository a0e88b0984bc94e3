package com.belvelor.mystoreMiYa.net;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.comm.bean.business.LoginReq;
import com.belvelor.mystoreMiYa.net.volleyHelp.VolleyFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** DJ_API -> VolleyFactory -> Volley -> the stand-in backend, as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

	private Backend backend;
	private FragmentActivity activity;
	private Object answer;
	private int failCode;
	private String failMsg;

	@Before
	public void setUp() throws Exception {
		backend = new Backend();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		backend.server.stop();
	}

	private void login(String phone, String password) throws Exception {
		LoginReq login = new LoginReq();
		login.login_phone = phone;
		login.login_password = password;
		DJ_API.instance().post(activity, "business/login", login, User.class, new VolleyFactory.BaseRequest<User>() {
			@Override
			public void requestSucceed(int code, User data) {
				answer = data;
			}

			@Override
			public void requestFailed(int code, String msg) {
				failCode = code;
				failMsg = msg;
			}
		}, true);
		Backend.waitFor(() -> answer != null || failMsg != null);
	}

	@Test
	public void loginGivesTheUserWithItsTokenAndStores() throws Exception {
		login("13800000000", "123456");
		User user = (User) answer;
		assertFalse(user.token.isEmpty());
		assertEquals(1, user.id);
		// the two seeded stores behind the "all stores" entry
		assertEquals(3, user.getStoreList().size());
		assertEquals(user.token, backend.server.byId("accounts", 1).get("token").getAsString());
	}

	@Test
	public void wrongPasswordFailsWithTheServersCodeAndMessage() throws Exception {
		login("13800000000", "wrong");
		assertNull(answer);
		assertEquals(1, failCode);
		assertEquals("账号或密码错误", failMsg);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleTokenShowsTheLoginExpiredDialogAndOkGoesToLogin() throws Exception {
		User user = backend.login();
		user.token = "stale";
		DJ_API.instance().post(activity, "business/getStoreListsByParams", "", Object.class, new VolleyFactory.BaseRequest<Object>() {
			@Override
			public void requestSucceed(int code, Object data) {
				answer = data;
			}

			@Override
			public void requestFailed(int code, String msg) {
				failMsg = msg;
			}
		});
		Backend.waitFor(() -> dialog() != null);
		assertNull(answer);
		assertNull(failMsg);
		((Button) dialog().getDialog().findViewById(R.id.btn_ok)).performClick();
		Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("com.belvelor.mystoreMiYa.employer.login", next.getAction());
		assertNull(MyApp.getUser().token);
	}

	private DialogFragment dialog() {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().findViewById(R.id.btn_ok) != null) {
				return (DialogFragment) f;
			}
		}
		return null;
	}
}
