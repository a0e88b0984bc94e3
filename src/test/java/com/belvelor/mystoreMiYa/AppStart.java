package com.belvelor.mystoreMiYa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.mystoreMiYa.net.volleyHelp.BaseUrl;
import com.belvelor.mystoreMiYa.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: starts the stand-in backend, points BaseUrl.host at it, launches the app's launcher
 * activity as Android would, follows the screens it opens until one stays in front, then prints that
 * screen's visible texts and writes its screenshot to target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/** Clock time a screen must stay in front, unanswered calls and timers included, to count as shown. */
	private static final long SETTLE_MS = 3000;

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer();
		server.start();
		BaseUrl.host = server.baseUrl();
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity front = open(launch);
			long quiet = 0;
			while (quiet < SETTLE_MS) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent next = shadowOf(front).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(front.getApplication()).getNextStartedActivity();
				}
				if (next != null) {
					front = open(next);
					quiet = 0;
				} else {
					quiet += 100;
				}
			}
			System.out.println("== " + front.getClass().getSimpleName() + " (backend " + server.baseUrl() + ")");
			printTexts(front.getWindow().getDecorView());
			System.out.println("screenshot: " + screenshot(front));
		} finally {
			server.stop();
		}
	}

	/** Creates, starts and resumes the activity the intent names, as Android does for a started activity. */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Each shown text, an empty field by its hint in brackets. */
	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getText().length() > 0) {
				System.out.println(tv.getText());
			} else if (v instanceof EditText && tv.getHint() != null) {
				System.out.println("[" + tv.getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static File screenshot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
