/*
 * Checks that exit shows the SDK's own dialog and that callExit returns 1. It also checks that
 * cancelling logs the SDK's failure message while the game stays open.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void theSdkShowsItsExitDialogAndCancelKeepsTheGame() throws Exception {
		XinGalvaFen game = Robolectric.buildActivity(XinGalvaFen.class).setup().get();
		assertEquals(1, XinGalvaFen.callExit());

		XinGalvaFen.exit();
		AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
		// Confirming ends the process (System.exit), so the test stops at cancel.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling leaves the activity running, and only the SDK's log shows the outcome.
		awaitLog("QKSDKExit", "退出失败");
		assertFalse(game.isFinishing());
	}
}
