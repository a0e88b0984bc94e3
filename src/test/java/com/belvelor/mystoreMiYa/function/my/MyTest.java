/*
 * Exercises the "me" tab and its settings. One test picks the second store in the account page's
 * store dialog and checks the title and the web view's loaded URL. The other follows About and
 * recommend from settings, then logout: cancelling keeps the session, confirming clears it and
 * restarts the login screen in a fresh task.
 */
package com.belvelor.mystoreMiYa.function.my;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.MyApp;
import com.belvelor.mystoreMiYa.R;
import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.login.LoginAct;
import com.belvelor.mystoreMiYa.function.my.myMiYaAccount.MiYaAccountAct;
import com.belvelor.mystoreMiYa.function.my.setting.AboutUsAct;
import com.belvelor.mystoreMiYa.function.my.setting.SettingAct;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: the web account page, About and recommend, logging out. */
public class MyTest extends ScreenCase {

	@Test
	public void theAccountPageOpensForTheChosenStore() throws Exception {
		MyAct my = start(MyAct.class, null);
		assertEquals("美亚便利店", text(my, R.id.tv_company));
		my.findViewById(R.id.ll_account).performClick();
		MiYaAccountAct account = next(MiYaAccountAct.class, my);
		// The store chooser is a dialog that appears after loading; position 1 is the second
		// entry.
		waitFor(() -> dialog(account, R.id.lv_list) != null);
		((ListView) dialog(account, R.id.lv_list)).performItemClick(null, 1, 0);
		assertEquals("光明街店", text(account, R.id.tv_title));
		WebView web = (WebView) account.findViewById(R.id.wv_miya_account);
		// Only the URL's tail is compared, so the host part can vary.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("buyers/income?shop_id=0&user_id="));
	}

	@Test
	public void settingsOpenAboutAndRecommendAndLogOutAfterConfirming() throws Exception {
		MyAct my = start(MyAct.class, null);
		my.findViewById(R.id.ll_setting_layout).performClick();
		SettingAct settings = next(SettingAct.class, my);
		settings.findViewById(R.id.tr_about_us).performClick();
		// About is opened by explicit component, while recommend launches an ACTION_SEND share
		// intent.
		assertEquals(AboutUsAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.tr_recommend).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());

		settings.findViewById(R.id.bt_logout).performClick();
		waitFor(() -> dialog(settings, R.id.btn_cancel) != null);
		assertEquals("是否确认退出登录?", ((TextView) dialog(settings, R.id.tv_msg)).getText().toString());
		// Cancelling must neither finish settings nor log out, so user id 1 remains.
		dialog(settings, R.id.btn_cancel).performClick();
		assertFalse(settings.isFinishing());
		assertEquals(1, MyApp.getUser().id);

		settings.findViewById(R.id.bt_logout).performClick();
		waitFor(() -> dialog(settings, R.id.btn_ok) != null);
		dialog(settings, R.id.btn_ok).performClick();
		assertTrue(settings.isFinishing());
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
		// Equality, not a mask test: the login intent must carry exactly NEW_TASK and CLEAR_TASK,
		// which drops the back stack behind it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		// Logging out resets the cached user's id to 0.
		assertEquals(0, MyApp.getUser().id);
	}
}
