package com.belvelor.mystoreMiYa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.comm.bean.NObj_VipInfoApp;
import com.belvelor.mystoreMiYa.function.business.vipManage.VipListAct;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Base of screen tests: the stand-in backend with the merchant logged in, and short ways to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenCase {

	protected Backend b;

	@Before
	public void startBackend() throws Exception {
		b = new Backend();
		b.login();
	}

	@After
	public void stopBackend() {
		b.server.stop();
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that {@code from} has just started. */
	protected static <T extends Activity> T next(Class<T> screen, Activity from) {
		return start(screen, shadowOf(from).getNextStartedActivity());
	}

	/** Hands a finished screen's result back. */
	protected static void back(Activity to, Intent asked, Activity done) {
		shadowOf(to).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Picks a member in the member list {@code from} has just opened. */
	protected static void pick(Activity from, String name) throws Exception {
		Intent asked = shadowOf(from).getNextStartedActivity();
		VipListAct list = start(VipListAct.class, asked);
		ListView lv = (ListView) list.findViewById(R.id.lv_vip);
		Backend.waitFor(() -> lv.getAdapter().getCount() > 0);
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			if (name.equals(((NObj_VipInfoApp) lv.getAdapter().getItem(k)).vip_name)) {
				lv.performItemClick(null, k, 0);
			}
		}
		back(from, asked, list);
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static String row(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	protected static int count(ListView lv) {
		return lv.getAdapter().getCount();
	}

	/** The view with this id in a showing dialog, or null. */
	protected static View dialog(FragmentActivity act, int id) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
			if (d != null && d.isShowing() && d.findViewById(id) != null) {
				return d.findViewById(id);
			}
		}
		return null;
	}
}
