/*
 * Tests the three update managers by calling their static entry points the way the native game
 * would, against a local HTTPS server that the UpdateServer rule starts for each test. Each
 * asynchronous result is seen only as a line under the libgame log tag, so every step waits with
 * awaitLog before it checks files on disk. Before each test the native library is loaded, then the
 * game activity is built; its files directory is the root for every download and unzip.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.awaitLog;
import static com.galvafen.dntg.TestSupport.files;
import static com.galvafen.dntg.TestSupport.holdingLogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellefen.android.manager.AppManager;
import com.wellefen.android.manager.DataManager;
import com.wellefen.android.manager.ServerConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each manager called as the native game calls it; its responses reach the native-game stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
	/**
	 * UpdateServer.serve binds to the first <ip> entry of the shipped version check config, so
	 * this address has to agree with that entry or no request reaches the server.
	 */
	private static final String HOST = "https://127.0.0.1:18080";

	private XinGalvaFen game;
	private File root;
	@Rule
	public final TestSupport.UpdateServer server = new TestSupport.UpdateServer();

	@Before
	public void startGame() throws Exception {
		// libgame.so is loaded before the activity is built, and the activity's files directory
		// becomes the root under which every target file of these tests sits.
		TestSupport.loadGame();
		game = Robolectric.buildActivity(XinGalvaFen.class).setup().get();
		root = game.getFilesDir();
	}

	/**
	 * Reads the whole file and decodes it as UTF-8, which matches how files() and zip() encode
	 * their texts.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void appManagerChecksDownloadsAndInstalls() throws Exception {
		server.serve(files("/app/new.apk", "new apk"));

		// The 0 in check_response is the success code, and the 7 is the length of "new apk" in
		// bytes.
		AppManager.start_check(HOST + "/app/new.apk");
		awaitLog("libgame", "AppManager.check_response(0, 7)");
		AppManager.start_download(HOST + "/app/new.apk", root.getPath(), "new.apk");
		awaitLog("libgame", "AppManager.download_response(0)");
		assertEquals("new apk", read(new File(root, "new.apk")));
		// The downloaded size equals the 7 bytes that the server sent for /app/new.apk.
		assertEquals(7, AppManager.get_app_file_downloaded_size());

		AppManager.notify_to_install_app(root + "/new.apk");
		Intent install = await(() -> shadowOf(game).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + root + "/new.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/**
	 * Builds an in-memory zip from name and text pairs; an odd count of arguments throws at i + 1.
	 * Entries are STORED, and for those ZipOutputStream needs the size and CRC set before
	 * putNextEntry, or it throws ZipException.
	 */
	private static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				byte[] data = namesAndTexts[i + 1].getBytes("UTF-8");
				ZipEntry entry = new ZipEntry(namesAndTexts[i]);
				CRC32 crc = new CRC32();
				crc.update(data);
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCrc(crc.getValue());
				zip.putNextEntry(entry);
				zip.write(data);
			}
		}
		return bytes.toByteArray();
	}

	@Test
	public void dataManagerChecksDownloadsUnzipsAndDeletes() throws Exception {
		Map<String, byte[]> files = files();
		// A name ending in a slash with empty text makes a directory entry, so the archive holds 3
		// entries whose sizes are 0, 5 and 2.
		files.put("/data/res.zip", zip("maps/", "", "maps/a.txt", "map a", "b.txt", "bb"));
		server.serve(files);

		// /data/missing.zip is not in the map, so the server answers 404, which must come back as
		// check_response(1, -1).
		DataManager.start_check(HOST + "/data/missing.zip", 3);
		awaitLog("libgame", "DataManager.check_response(1, -1)");
		DataManager.start_check(HOST + "/data/res.zip", 3);
		// The expected size is the length of the whole archive in bytes, not the size of its
		// contents.
		awaitLog("libgame", "DataManager.check_response(0, " + files.get("/data/res.zip").length + ")");
		DataManager.start_download(HOST + "/data/res.zip", 3, root.getPath(), "cache", "res.zip");
		awaitLog("libgame", "DataManager.download_response(0)");
		assertTrue(new File(root, "cache/res.zip").exists());

		DataManager.start_unzip(root.getPath(), "cache", "res.zip", "res");
		// There is one response per entry, with indexes 0 to 2; the 7 matches the summed entry
		// sizes 0 + 5 + 2.
		awaitLog("libgame", "DataManager.unzip_response(0, 0, 7, 0)");
		awaitLog("libgame", "DataManager.unzip_response(0, 1, 7, 7)");
		awaitLog("libgame", "DataManager.unzip_response(0, 2, 7, 7)");
		assertEquals("map a", read(new File(root, "res/maps/a.txt")));
		assertEquals("bb", read(new File(root, "res/b.txt")));
		File unzipped = new File(root, "res/maps/a.txt").getCanonicalFile();
		// Each open descriptor of the process is resolved through /proc/self/fd, which only exists
		// on Linux; none may still point at an extracted file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// every unzipped file is closed, not only the last
			assertNotEquals(unzipped, fd.getCanonicalFile());
		}
		// After a successful unzip the archive in cache is gone.
		assertFalse(new File(root, "cache/res.zip").exists());

		// The whole res tree is removed, including the maps subdirectory, not only empty folders.
		DataManager.delete_directory(new File(root, "res").getPath());
		awaitLog("libgame", "DataManager.delete_directory_response(0)");
		assertFalse(new File(root, "res").exists());
	}

	@Test
	public void dataManagerStopsAnUnzipWhenAsked() throws Exception {
		File cache = new File(root, "cache");
		cache.mkdirs();
		// Here the archive is put in cache directly, with no server or download step; its entries
		// are 3 + 4 = 7 bytes.
		Files.write(new File(cache, "res.zip").toPath(), zip("a.txt", "aaa", "b.txt", "bbbb"));

		// Any worker that logs an unzip_response is parked until both calls have returned, so
		// stop_unzip is sure to arrive before the unzip goes past its first progress report.
		holdingLogs("DataManager.unzip_response", () -> {
			DataManager.start_unzip(root.getPath(), "cache", "res.zip", "res");
			DataManager.stop_unzip();
		});
		awaitLog("libgame", "DataManager.unzip_response(1, 1, 7, 0)");
		awaitLog("libgame", "DataManager.unzip_response(2, 2, 7, 0)");
		// After a stop, nothing has been extracted and the archive stays in cache, unlike a
		// finished unzip.
		assertFalse(new File(root, "res/a.txt").exists());
		assertTrue(new File(cache, "res.zip").exists());
	}

	@Test
	public void serverConfigManagerChecksAndDownloads() throws Exception {
		server.serve(files("/config/servers.xml", "<servers/>"));

		ServerConfigManager.start_get_server_config_infor(HOST + "/config/servers.xml");
		// "<servers/>" is 10 bytes, which is the size this check has to report.
		awaitLog("libgame", "ServerConfigManager.get_server_config_infor_response(0, 10)");
		File config = new File(root, "servers.xml");
		ServerConfigManager.start_download_server_config(HOST + "/config/servers.xml", config.getPath());
		awaitLog("libgame", "ServerConfigManager.download_server_config_response(0)");
		assertEquals("<servers/>", read(config));
		assertEquals(10, ServerConfigManager.get_downloaded_size());
	}
}
