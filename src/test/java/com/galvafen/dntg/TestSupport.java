/*
 * Shared helpers for the tests: an HTTPS server rule that serves in-memory files at the address
 * named in the shipped version check config, loading of the native library, and polling that runs
 * the Robolectric main looper until a condition holds. Log checks read ShadowLog entries by tag
 * and substring. holdingLogs swaps ShadowLog.stream to park background threads at chosen log
 * lines, so that a test can make several calls before a worker moves on.
 */
package com.galvafen.dntg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the update server where the shipped config points, the native-game stand-in, waiting. */
final class TestSupport {
	/**
	 * The path is made absolute because System.load rejects a relative path with
	 * UnsatisfiedLinkError.
	 */
	static final File LIBGAME = new File("target/server/app/libgame/android/self/libgame.so").getAbsoluteFile();

	private TestSupport() {
	}

	/** The update server of a test at the first address of the shipped config, over TLS with the build's certificate: the given paths, others 404. */
	static final class UpdateServer extends ExternalResource {
		private HttpsServer server;

		void serve(Map<String, byte[]> files) throws Exception {
			// Stops any server from an earlier serve call first, so that a second call in one test
			// can bind the same port again.
			after();
			String config = new String(Files.readAllBytes(new File("src/main/assets/base/data/version_check_config.xml").toPath()), "UTF-8");
			Matcher ip = Pattern.compile("<ip>(.+):(\\d+)</ip>").matcher(config);
			// Only the first <ip> entry counts; if none matches, group() throws
			// IllegalStateException.
			ip.find();
			server = HttpsServer.create(new InetSocketAddress(ip.group(1), Integer.parseInt(ip.group(2))), 0);
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The key store comes from the trust store property, so the certificate that the
			// server presents is the one that clients in the test JVM trust; a missing password
			// property throws NullPointerException.
			keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			server.createContext("/", exchange -> {
				byte[] body = files.get(exchange.getRequestURI().getPath());
				// A length of -1 sends headers with no body, which is how unknown paths get an
				// empty 404.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
				exchange.close();
			});
			server.start();
		}

		@Override
		protected void after() {
			// server is null when serve was never called in the test.
			if (server != null) {
				server.stop(0);
			}
		}
	}

	static Map<String, byte[]> files(String... pathsAndTexts) throws Exception {
		// A concurrent map, because server handler threads read it while a test may still add
		// entries after files() returns.
		Map<String, byte[]> files = new ConcurrentHashMap<>();
		for (int i = 0; i < pathsAndTexts.length; i += 2) {
			files.put(pathsAndTexts[i], pathsAndTexts[i + 1].getBytes("UTF-8"));
		}
		return files;
	}

	static void loadGame() {
		System.load(LIBGAME.getPath());
	}

	/** Runs the main looper until the condition gives a value other than null or false. */
	static <T> T await(Callable<T> condition) throws Exception {
		// Polls for at most 10 seconds with a 20 ms pause; each pass first idles the main looper,
		// so callbacks posted to the main thread run before the check.
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		fail("timed out waiting");
		// fail throws an AssertionError, so this return only satisfies the compiler.
		return null;
	}

	static String hint(Activity main) {
		return ((TextView) main.findViewById(R.id.txt_hint)).getText().toString();
	}

	static boolean logged(String tag, String text) {
		// A substring match against every entry of the tag, so a short text such as "pay" matches
		// any message that contains it.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	static void awaitLog(String tag, String text) throws Exception {
		await(() -> logged(tag, text));
	}

	/** Holds any other thread at a log line that contains the text until the action has run. */
	static void holdingLogs(String text, Runnable action) {
		CountDownLatch hold = new CountDownLatch(1);
		PrintStream previous = ShadowLog.stream;
		// The replacement stream discards all output and blocks only in println; lines logged on
		// the main looper thread, where the action itself runs, pass through without waiting.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String line) {
				if (line.contains(text) && !Looper.getMainLooper().isCurrentThread()) {
					try {
						hold.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
		try {
			action.run();
		} finally {
			// Opens the latch before restoring the stream, so every held thread goes on even if
			// the action throws.
			hold.countDown();
			ShadowLog.stream = previous;
		}
	}
}
