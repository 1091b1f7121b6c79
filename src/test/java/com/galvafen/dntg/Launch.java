package com.galvafen.dntg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android host's part of the start (not a test: run with -Dtest=Launch): starts the manifest's launcher
 * activity, builds each activity that the app starts, runs the looper and the clock, and prints the app's log
 * and the update screen's hint. It stops once no activity has started for ten seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		String hint = null;
		for (long quietUntil = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < quietUntil; ) {
			if (intent != null && intent.getComponent() != null) {
				System.out.println("=== start " + intent.getComponent().getClassName());
				Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(activity, intent).setup().get();
				quietUntil = System.currentTimeMillis() + 10_000;
			} else if (intent != null) {
				System.out.println("=== intent " + intent);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			TextView hintView = current.findViewById(R.id.txt_hint);
			if (hintView != null && !hintView.getText().toString().equals(hint)) {
				hint = hintView.getText().toString();
				System.out.println("=== hint: " + hint);
			}
			Thread.sleep(50);
			intent = shadowOf(app).getNextStartedActivity();
		}
		System.out.println("=== last activity: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
	}
}
