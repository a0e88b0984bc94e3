/*
 * Drives the login screens under Robolectric against the test server's accounts table. It covers
 * the splash's routing for a valid cached user, a stale token and no user at all, the login form's
 * field checks, the texted-code password reset chain, and the dialog shown when a session's token
 * is rejected. Each hop is followed by reading the next started intent from the previous
 * activity's shadow. Server-side effects such as tokens, passwords and the SMS outbox are asserted
 * directly on the server's JSON tables.
 */
package com.belvelor.mystoreMiYa.function.login;

import android.content.Intent;
import android.os.Looper;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.MainAct;
import com.belvelor.mystoreMiYa.function.login.forgetPwd.ForgetPwdAct;
import com.belvelor.mystoreMiYa.function.login.forgetPwd.ResetPwdAct;
import com.belvelor.mystoreMiYa.function.my.MyAct;
import com.belvelor.util.DataCache;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's auto-login, logging in, resetting a forgotten password and the forced re-login. */
public class LoginTest extends ScreenCase {

	/**
	 * Consumes the most recently queued started intent of the given activity, so two calls in a
	 * row see different launches. It throws a NullPointerException if nothing was started.
	 */
	private static String opened(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theSplashLogsACachedUserInElseShowsLogin() throws Exception {
		// Seeds the cache with the current user so the splash has something to auto-login with;
		// without it the first case would land on the login screen.
		DataCache.getInstance(RuntimeEnvironment.getApplication()).put("user", MyApp.getUser());
		LoadingAct splash = start(LoadingAct.class, null);
		waitFor(splash::isFinishing);
		assertEquals(MainAct.class.getName(), opened(splash));

		// a cached user whose token the server no longer knows
		server.byId("accounts", 1).addProperty("token", "another");
		// Same cached user, but its token no longer matches the server's record, so the splash
		// must fall back to the login screen.
		splash = start(LoadingAct.class, null);
		waitFor(splash::isFinishing);
		assertEquals(LoginAct.class.getName(), opened(splash));

		// With no user, the test advances the main looper's clock by 2500 ms instead of waiting
		// for isFinishing, so the splash's launch of the login screen has to happen within that
		// span.
		MyApp.logout();
		splash = start(LoadingAct.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(LoginAct.class.getName(), opened(splash));
	}

	@Test
	public void logsInWithPhoneAndPassword() throws Exception {
		MyApp.logout();
		LoginAct login = start(LoginAct.class, null);
		// Empty fields are checked in order, phone before password, and each refusal is a
		// synchronous toast, so no waiting is needed.
		login.findViewById(R.id.al_bt_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.al_et_account, "13800000000");
		login.findViewById(R.id.al_bt_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.al_et_pwd, "654321");
		// A wrong password is only detected by the server, so its toast arrives asynchronously and
		// is polled for.
		login.findViewById(R.id.al_bt_login).performClick();
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.al_et_pwd, "123456");
		login.findViewById(R.id.al_bt_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(MainAct.class.getName(), opened(login));
		// A successful login must store the server's current token for account 1 in DataCache
		// under "token".
		assertEquals(server.byId("accounts", 1).get("token").getAsString(), DataCache.getInstance(login).getString("token"));
	}

	@Test
	public void resetsAForgottenPasswordWithTheTextedCode() throws Exception {
		LoginAct login = start(LoginAct.class, null);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ForgetPwdAct forget = next(ForgetPwdAct.class, login);
		// Asking for a code with no phone is refused locally and at once.
		forget.findViewById(R.id.btn_get_verification_code).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_phone, "13800000000");
		forget.findViewById(R.id.btn_get_verification_code).performClick();
		// Waits for exactly one outbox entry and keeps that record; the later checks read its
		// verCode and used fields.
		waitFor(() -> server.table("smsOutbox").size() == 1);
		JsonObject sms = server.table("smsOutbox").get(0).getAsJsonObject();
		assertEquals(4, server.table("smsNums").get(0).getAsJsonObject().get("smsNum").getAsInt());

		// Chooses a code certain to differ from the texted one: if the real code is "000000" it
		// types "111111", otherwise "000000".
		type(forget, R.id.et_verification_code, "000000".equals(sms.get("verCode").getAsString()) ? "111111" : "000000");
		forget.findViewById(R.id.bt_next_step).performClick();
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.et_verification_code, sms.get("verCode").getAsString());
		forget.findViewById(R.id.bt_next_step).performClick();
		// Peeks rather than consumes, so next() can still take the intent for the reset screen.
		waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);

		ResetPwdAct reset = next(ResetPwdAct.class, forget);
		// The confirmation "abc12345" differs from "abc123456", so submit is refused locally
		// before any request.
		type(reset, R.id.et_new_pwd, "abc123456");
		type(reset, R.id.et_confirm_pwd, "abc12345");
		reset.findViewById(R.id.bt_submit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_confirm_pwd, "abc123456");
		reset.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "密码重置成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginAct.class.getName(), opened(reset));
		assertEquals("abc123456", server.byId("accounts", 1).get("password").getAsString());
		// sms was fetched before the reset, so this check depends on the server table handing back
		// its stored record.
		assertTrue(sms.get("used").getAsBoolean());
	}

	@Test
	public void anExpiredSessionLeadsBackToLogin() throws Exception {
		// Invalidating the token makes the profile screen's first request fail as an expired
		// session.
		server.byId("accounts", 1).addProperty("token", "another");
		MyAct my = start(MyAct.class, null);
		waitFor(() -> dialog(my, R.id.btn_ok) != null);
		dialog(my, R.id.btn_ok).performClick();
		// The relogin intent is taken from the application's shadow, so it is found whichever
		// context started it. Its target is then checked by resolving it through the package
		// manager.
		Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(relogin, 0).activityInfo.name);
		assertTrue(my.isFinishing());
		// Confirming the dialog also logs out, which leaves the user's id at 0.
		assertEquals(0, MyApp.getUser().id);
	}
}
