/*
 * Runs Main against a local update server serving chosen files and checks the app's self-update
 * flow. A newer version code leads to a confirm dialog, a download into the cache folder and an
 * install intent. Cancelling, an equal version and an absent server each lead somewhere else.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.files;
import static com.galvafen.dntg.TestSupport.hint;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	@Rule
	public final TestSupport.UpdateServer server = new TestSupport.UpdateServer();

	@Test
	public void aNewerVersionIsConfirmedDownloadedAndInstalled() throws Exception {
		// The third line names the apk fetched from the same folder, here dntg_2.apk.
		Map<String, byte[]> files = files("/app/android/self/version.txt", "2\n2.0\ndntg_2\n",
				"/app/android/self/dntg_2.apk", "new apk");
		server.serve(files);
		Activity main = Robolectric.buildActivity(Main.class).setup().get();

		AlertDialog confirm = await(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals(main.getString(R.string.jyzy_app_upgrade_require), hint(main));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The install intent is polled, since it starts only after the download ends.
		Intent install = await(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getPath().endsWith("/jyzy_cache/dntg_2.apk"));
		assertArrayEquals(files.get("/app/android/self/dntg_2.apk"), Files.readAllBytes(apk.toPath()));
		// "new apk" is 7 bytes, so progress reads 7B/7B and 100% by the time the install starts.
		assertTrue(hint(main), hint(main).startsWith(main.getString(R.string.jyzy_app_downloading_msg) + " [7B/7B] - 100%"));
		// Main finishes itself once the installer has been launched.
		assertTrue(main.isFinishing());
	}

	@Test
	public void cancellingTheUpgradeClosesTheDialogAndDownloadsNothing() throws Exception {
		server.serve(files("/app/android/self/version.txt", "2\n2.0\ndntg_2\n"));
		Activity main = Robolectric.buildActivity(Main.class).setup().get();

		AlertDialog confirm = await(ShadowAlertDialog::getLatestAlertDialog);
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits for the dialog to close before checking that nothing was started.
		await(() -> !confirm.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theSameVersionGoesOnToTheGameLibraryCheck() throws Exception {
		server.serve(files("/app/android/self/version.txt", "1\n1.0\ndntg\n"));
		Activity main = Robolectric.buildActivity(Main.class).setup().get();

		// An equal version code skips the dialog and moves on to the library step. That step fails
		// here because the server holds no library version file.
		await(() -> hint(main).equals(main.getString(R.string.jyzy_error_lib_game_version_not_found)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noServerAnswering() throws Exception {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();

		// With nothing served, the first version fetch fails and the hint reports it.
		await(() -> hint(main).equals(main.getString(R.string.jyzy_error_app_version_not_found)));
	}
}
