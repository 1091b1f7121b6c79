/*
 * Checks the launch path: the application class, the manifest launcher pointing at SplashActivity,
 * a white splash that starts nothing at first, and Main opened once SPLASH_MILLIS of looper time
 * has passed.
 */
package com.galvafen.dntg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.dnttqmlnxiaomi.GameSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsTheSplashThenOpensMain() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof QuickApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The first child of the content view carries the splash's white background.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Advances the paused main looper's clock by exactly the splash delay, so the posted
		// delayed work runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The splash finishes itself after handing over to Main.
		assertTrue(splash.isFinishing());
	}
}
