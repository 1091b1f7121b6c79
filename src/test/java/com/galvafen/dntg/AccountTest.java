/*
 * Drives the game activity's login, account switch and logout calls under Robolectric. The tests
 * answer the SDK's name dialog and check the callbacks and messages that reach the log. Before
 * each test the game is loaded and XinGalvaFen is built.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.awaitLog;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void startGame() {
		TestSupport.loadGame();
		Robolectric.buildActivity(XinGalvaFen.class).setup();
	}

	/** Answers the SDK's account dialog with a name and a button. */
	static void answerLogin(String name, int button) throws Exception {
		// Polls until a dialog is showing, since the dialog may appear only after login returns.
		AlertDialog dialog = await(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() ? latest : null;
		});
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
	}

	@Test
	public void loginThenAnotherAccountSwitchesAndCancelOrAnEmptyNameAreLogged() throws Exception {
		XinGalvaFen.login();
		answerLogin("alice", DialogInterface.BUTTON_POSITIVE);
		// The expected callback text carries the entered name twice.
		awaitLog("libgame", "loginCallBack(0alice, alice)");

		XinGalvaFen.relogin();
		answerLogin("bob", DialogInterface.BUTTON_POSITIVE);
		awaitLog("libgame", "changeAccountCallBack(0bob, bob)");

		XinGalvaFen.login();
		answerLogin("carol", DialogInterface.BUTTON_NEGATIVE);
		// Cancelling and a blank name end in the SDK's own log messages, not in game callbacks.
		awaitLog("QKSDKLogin", "取消登录");

		XinGalvaFen.login();
		answerLogin(" ", DialogInterface.BUTTON_POSITIVE);
		awaitLog("QKSDKLogin", "登录失败");

		// each request's worker thread ends after its pass
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(XinGalvaFen.class.getName()) && frame.getMethodName().equals("run"))));
	}

	@Test
	public void logoutSignsOutAndTellsTheGame() throws Exception {
		XinGalvaFen.login();
		answerLogin("dave", DialogInterface.BUTTON_POSITIVE);
		// Matching the ending alone is enough to know dave is signed in before logout.
		awaitLog("libgame", "0dave, dave)");

		XinGalvaFen.logout();
		awaitLog("libgame", "logoutCallBack()");

		// A second logout, with nobody signed in, is expected to fail.
		XinGalvaFen.logout();
		awaitLog("QKSDKLogout", "注销失败");
	}
}
