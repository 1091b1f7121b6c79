/*
 * Checks how the static role-report and payment calls reach the channel SDK. After the activity is
 * built, each test calls XinGalvaFen and then waits for ChannelSdk log lines, which
 * User.setGameRoleInfo and Payment.pay write with the field maps of GameRoleInfo and OrderInfo.
 * Payment.pay answers every order through onFailed with "unpaid", so a payment ends in a failure
 * line under QKSDKPay that carries the order ID.
 */
package com.galvafen.dntg;

import static com.galvafen.dntg.TestSupport.await;
import static com.galvafen.dntg.TestSupport.awaitLog;
import static com.galvafen.dntg.TestSupport.holdingLogs;
import static com.galvafen.dntg.TestSupport.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RoleAndPaymentTest {
	@Before
	public void startGame() {
		Robolectric.buildActivity(XinGalvaFen.class).setup();
	}

	@Test
	public void theStoredRoleReachesTheSdkWithTheCreateFlag() throws Exception {
		XinGalvaFen.playerInfo("r1", "Hero", "12", "z1", "Zone 1", "1700000000", true);

		awaitLog("ChannelSdk", "setGameRoleInfo");
		// GameRoleInfo prints its fields in insertion order, so this one substring also checks the
		// order in which the game calls the setters.
		assertTrue(logged("ChannelSdk", "serverID=z1, serverName=Zone 1, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=12"));
		assertTrue(logged("ChannelSdk", "roleCreateTime=1700000000"));
		assertTrue(logged("ChannelSdk", "isCreate=true"));
	}

	@Test
	public void theOrderIsBuiltFromThePriceAndAnsweredUnpaid() throws Exception {
		XinGalvaFen.callPay("r1", "Hero", "12", "z1", "Zone 1", "6");

		awaitLog("QKSDKPay", "支付失败");
		// The order ID is digits, then the role ID and the zone ID, each joined by an underscore;
		// the group captures it so the pay log can be matched against the same ID.
		Matcher order = Pattern.compile("cpOrderID : (\\d+_r1_z1), message : unpaid").matcher(
				ShadowLog.getLogsForTag("QKSDKPay").get(0).msg);
		assertTrue(order.find());
		// A price of "6" becomes 60 of the goods at amount 6.0, under goods ID 834.
		assertTrue(logged("ChannelSdk", "{cpOrderID=" + order.group(1) + ", goodsName=元宝, count=60, amount=6.0, goodsID=834"));
		assertTrue(logged("ChannelSdk", "gameRoleID=r1"));
	}

	@Test
	public void callsWhileAReportOrPaymentIsPendingAreDropped() throws Exception {
		// The game's worker is held at its run log until both calls are made, so the second report
		// arrives while the first is still pending, and the first role must be the one that
		// reaches the SDK.
		holdingLogs("XinGalvaFen: run", () -> {
			XinGalvaFen.playerInfo("first", "Hero", "12", "z1", "Zone 1", "0", false);
			XinGalvaFen.playerInfo("second", "Hero", "12", "z1", "Zone 1", "0", false);
		});
		awaitLog("ChannelSdk", "gameRoleID=first");

		holdingLogs("XinGalvaFen: run", () -> {
			XinGalvaFen.callPay("r1", "Hero", "12", "z1", "Zone 1", "6");
			XinGalvaFen.callPay("r1", "Hero", "12", "z1", "Zone 1", "7");
		});
		// A count of 60 comes from the price 6; the price 7 would give 70.
		awaitLog("ChannelSdk", "count=60");
	}

	@Test
	public void aPriceThatIsNotAWholeNumberStopsThePaymentBeforeTheSdk() throws Exception {
		AtomicReference<Throwable> crash = new AtomicReference<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// The parse failure is thrown on a thread other than the test's, so it is caught by
		// swapping the default handler, which is put back in finally so later tests keep the
		// runner's handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash.set(error));
		try {
			XinGalvaFen.callPay("r1", "Hero", "12", "z1", "Zone 1", "6.5");
			assertTrue(await(crash::get) instanceof NumberFormatException);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		// No ChannelSdk line contains "pay", so Payment.pay was never reached.
		assertFalse(logged("ChannelSdk", "pay"));
	}
}
