/*
 * Closes the activity after five minutes without a call to onActivity. It does this by keeping one
 * delayed finish task posted on the main looper. The constructor starts the countdown, and
 * shutdown cancels it.
 */
package com.belvelor.mystoreMiYa.function.business.goodsManage.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面五分钟没有扫到东西就关闭，免得摄像头一直开着耗电。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * Starts the five minutes again.
	 */
	public void onActivity() {
		// Removing the task before posting keeps at most one finish pending, so each call restarts
		// the countdown instead of adding a second one.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
