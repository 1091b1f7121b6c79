/*
 * Runs two Weibo shares on one game activity. Each share must open WBShareActivity, log the text
 * with a 200x120 image, and finish once the answer is delivered. The token that AccessTokenKeeper
 * stores after the first share must be valid and must come back unchanged after the second.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvafen.dntg.sina.AccessTokenKeeper;
import com.galvafen.dntg.sina.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
	/** share opens the share activity on its own worker pass; the activity sends and finishes on the answer. */
	private static String share(XinGalvaFen game, String text) throws Exception {
		game.share(text, false);
		Intent open = await(() -> shadowOf(game).getNextStartedActivity());
		assertEquals(WBShareActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<WBShareActivity> controller = Robolectric.buildActivity(WBShareActivity.class, open).setup();
		assertTrue(logged("WeiboClient", " text: " + text + " image: 200x120"));
		// Feeding the intent that the share activity started back to it as a new intent delivers
		// the answer that makes it finish.
		controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
		assertTrue(controller.get().isFinishing());
		return AccessTokenKeeper.readAccessToken(game).getToken();
	}

	@Test
	public void firstShareAuthorizesAndKeepsTheTokenTheNextSendsWithIt() throws Exception {
		XinGalvaFen game = Robolectric.buildActivity(XinGalvaFen.class).setup().get();

		String token = share(game, "first share");
		assertTrue(AccessTokenKeeper.readAccessToken(game).isSessionValid());
		// The second share leaves the same stored token as the first.
		assertEquals(token, share(game, "second share"));
	}
}
