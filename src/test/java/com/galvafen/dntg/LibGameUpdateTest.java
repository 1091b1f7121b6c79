/*
 * Runs Main with the app already current and checks the game library step. The served library is
 * downloaded, checked against the hash in its version file and saved with its version code, and
 * then XinGalvaFen starts. A wrong hash or an unparsable version file stops the flow with a hint
 * instead.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.LIBGAME;
import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.files;
import static com.galvafen.dntg.TestSupport.hint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellefen.android.game_common.LibGameHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibGameUpdateTest {
	private static final String VERSION = "/app/libgame/android/self/version.txt";
	private static final String LIBRARY = "/app/libgame/android/self/libgame.so";

	@Rule
	public final TestSupport.UpdateServer server = new TestSupport.UpdateServer();

	private Activity startMain(String libVersion) throws Exception {
		// App version 1 is the one that skips the upgrade dialog, so Main goes straight to the
		// library.
		Map<String, byte[]> files = files("/app/android/self/version.txt", "1\n1.0\ndntg\n", VERSION, libVersion);
		// The library bytes are the real test library, so the served version file alone decides
		// whether the hash matches.
		files.put(LIBRARY, Files.readAllBytes(LIBGAME.toPath()));
		server.serve(files);
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	@Test
	public void theServedLibraryIsDownloadedVerifiedLoadedAndStartsTheGame() throws Exception {
		// Uses the version file kept beside the test library, so its hash matches the served
		// bytes.
		String served = new String(Files.readAllBytes(new File(LIBGAME.getParentFile(), "version.txt").toPath()), "UTF-8");
		Activity main = startMain(served);

		assertEquals(XinGalvaFen.class.getName(),
				await(() -> shadowOf(main).getNextStartedActivity()).getComponent().getClassName());
		// After a successful load, the stored version code is expected to be 9.
		assertEquals(9, LibGameHelper.load_version_code(main));

		// Next start: the saved library is current, so the game starts without downloading it again.
		server.serve(files("/app/android/self/version.txt", "1\n1.0\ndntg\n", VERSION, served));
		Activity again = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(XinGalvaFen.class.getName(),
				await(() -> shadowOf(again).getNextStartedActivity()).getComponent().getClassName());
	}

	@Test
	public void aLibraryWhoseHashDiffersIsNotStarted() throws Exception {
		// This hash line differs from the library's real SHA-1, so verification fails after the
		// download.
		Activity main = startMain("9\n0000000000000000000000000000000000000000\n");

		await(() -> hint(main).equals(main.getString(R.string.jyzy_error_lib_game_hash_verify_fail_after_dld)));
		assertNull(shadowOf(main).getNextStartedActivity());
		// A failed check stores no version code, so the lookup gives 0.
		assertEquals(0, LibGameHelper.load_version_code(main));
	}

	@Test
	public void aVersionFileInABadFormat() throws Exception {
		// A version line that isn't a number is rejected with the format hint.
		Activity main = startMain("nine\nabc\n");

		await(() -> hint(main).equals(main.getString(R.string.jyzy_error_lib_game_version_format_error)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
