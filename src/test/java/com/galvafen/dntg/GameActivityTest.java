/*
 * Tests XinGalvaFen's lifecycle and key handling. Creating it keeps the screen on, logs SDK init
 * success and publishes the instance, and destroying it clears that instance. Volume keys move the
 * music stream by one step on key down only, and other keys such as Back still reach the activity.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Test
	public void createKeepsTheScreenOnAndInitialisesTheSdkUntilDestroyed() {
		ActivityController<XinGalvaFen> controller = Robolectric.buildActivity(XinGalvaFen.class).setup();
		XinGalvaFen game = controller.get();

		// FLAG_KEEP_SCREEN_ON is one bit of the window flags, so it is masked out and tested for
		// non-zero.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(logged("initQKSDK", "成功"));
		assertSame(game, XinGalvaFen.getInstance());

		// Runs the full teardown so the destroy path, which clears the static instance, is
		// reached.
		controller.pause().stop().destroy();
		assertNull(XinGalvaFen.getInstance());
	}

	@Test
	public void volumeKeysChangeTheMusicVolumeOnKeyDownAndOtherKeysStillReachTheActivity() {
		XinGalvaFen game = Robolectric.buildActivity(XinGalvaFen.class).setup().get();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 keeps both the step up to 6 and the step back to 5 within range.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// Key up must not change the volume again.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertFalse(game.isFinishing());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back down and up finishes the activity, which shows that keys other than volume are
		// passed on.
		assertTrue(game.isFinishing());
	}
}
