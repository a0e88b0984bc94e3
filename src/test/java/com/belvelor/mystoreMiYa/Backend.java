package com.belvelor.mystoreMiYa;

import android.os.Looper;

import com.belvelor.mystoreMiYa.comm.bean.User;
import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.server.StubServer;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the stand-in backend on 127.0.0.1, BaseUrl pointed at it, and a wait that runs
 * the main looper until Volley's callback has fired.
 */
public class Backend {

	public final StubServer server = new StubServer();

	public Backend() throws Exception {
		server.start();
		BaseUrl.host = server.baseUrl();
	}

	/** Logs the seeded merchant in on the stand-in and makes it the app's user. */
	public User login() {
		User user = new Gson().fromJson(server.login("13800000000", "123456"), User.class);
		MyApp.setUser(user);
		return user;
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in time");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
