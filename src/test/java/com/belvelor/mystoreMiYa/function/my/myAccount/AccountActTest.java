package com.belvelor.mystoreMiYa.function.my.myAccount;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.Backend;
import com.belvelor.mystoreMiYa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (job ✗e): zero balances and empty income and spending lists. */
@RunWith(RobolectricTestRunner.class)
public class AccountActTest {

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

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Opens the list the wallet row starts and waits until its page is in. */
	private ListView list(AccountAct act, int row, Class<? extends FragmentActivity> screen) throws Exception {
		act.findViewById(row).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		FragmentActivity list = Robolectric.buildActivity(screen, intent).setup().get();
		Backend.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
		return (ListView) list.findViewById(R.id.lv_news);
	}

	@Test
	public void walletShowsZeroBalancesAndEmptyLists() throws Exception {
		AccountAct act = Robolectric.buildActivity(AccountAct.class).setup().get();
		Backend.waitFor(() -> text(act, R.id.tv_total).length() > 0);
		assertEquals("￥0.00", text(act, R.id.tv_total));
		assertEquals("￥0.00", text(act, R.id.tv_use));
		assertEquals("￥0.00", text(act, R.id.tv_frozen));
		assertEquals("设置支付密码", text(act, R.id.tv_paypwd));
		assertEquals(View.GONE, act.findViewById(R.id.btn_cash).getVisibility());

		assertEquals(0, list(act, R.id.ll_income, IncomeDetailAct.class).getAdapter().getCount());
		assertEquals(0, list(act, R.id.ll_cost, SpendingDetailAct.class).getAdapter().getCount());
	}
}
