/*
 * Drives the push receiver with broadcasts sent to the Robolectric application and checks what
 * each one leaves behind. A bind broadcast must produce exactly one row in the test server's
 * pushChannels table. A notification click must start an activity, and which one depends on
 * MainAct.resumed: while it is false the push goes to LoadingAct inside a bundle, and once MainAct
 * has been set up it goes straight to MyNewsAct. The order of steps matters, because building
 * MainAct is what changes where the second click goes.
 */
package com.belvelor.mystoreMiYa.comm.dbpush;

import android.app.Application;
import android.content.Intent;

import com.belvelor.mystoreMiYa.ScreenCase;
import com.belvelor.mystoreMiYa.function.MainAct;
import com.belvelor.mystoreMiYa.function.login.LoadingAct;
import com.belvelor.mystoreMiYa.function.my.newsCenter.MyNewsAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Baidu push broadcasts: binding stores the channel, a tapped notification opens its screen, or starts the app with it. */
public class DBPushReceiverTest extends ScreenCase {

	/**
	 * Shared prefix of the push service's intent actions; RECEIVE and notification.CLICK are
	 * appended to it below.
	 */
	private static final String PUSH = "com.baidu.android.pushservice.action.";

	@Test
	public void bindingStoresTheChannelAndATapOpensTheMessageCentre() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(PUSH + "RECEIVE").putExtra("method", "bind").putExtra("channel_id", "3581"));
		// The channel is stored asynchronously, so the test polls until exactly one row exists
		// before reading it.
		waitFor(() -> server.table("pushChannels").size() == 1);
		JsonObject channel = server.table("pushChannels").get(0).getAsJsonObject();
		assertEquals("3581", channel.get("channelId").getAsString());
		// Besides the bound channel, the stored row carries user id 1.
		assertEquals(1, channel.get("userId").getAsInt());

		// without the main screen the app is started from its launcher with the push
		MainAct.resumed = false;
		app.sendBroadcast(new Intent(PUSH + "notification.CLICK").putExtra("custom_content", "{\"type\":\"1\"}"));
		// Idling the main looper runs the receiver's posted work, so the started activity is
		// recorded before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(LoadingAct.class.getName(), launch.getComponent().getClassName());
		assertEquals("1", launch.getBundleExtra("bundlePush").getString("type"));

		// With MainAct set up and resumed, the same click no longer goes through the launcher
		// screen.
		Robolectric.buildActivity(MainAct.class).setup();
		app.sendBroadcast(new Intent(PUSH + "notification.CLICK").putExtra("custom_content", "{\"type\":\"1\"}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals(MyNewsAct.class.getName(), news.getComponent().getClassName());
		// The news screen is started from a receiver rather than from an activity, which Android
		// only allows with FLAG_ACTIVITY_NEW_TASK set on the intent.
		assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
