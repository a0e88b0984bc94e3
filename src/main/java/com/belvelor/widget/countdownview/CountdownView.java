package com.belvelor.widget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvelor.util.DateUtil;

/**
 * Shows the time left, e.g. "1天02时03分04秒", counting down each second from the milliseconds
 * given to start. When it reaches zero it calls the end listener once. Starting again drops the
 * running count; a time of zero or less only shows zero.
 */
public class CountdownView extends TextView {

	private CountDownTimer timer;
	private OnCountdownEndListener onCountdownEndListener;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(long millis) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		setText(DateUtil.formatDuration(millis));
		if (millis <= 0) {
			return;
		}
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(DateUtil.formatDuration(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				timer = null;
				setText(DateUtil.formatDuration(0));
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		timer.start();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		onCountdownEndListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
