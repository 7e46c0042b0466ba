/*
 * Drives the in-app purchase flow end to end. Menu commands and game events open AlertDialogs, and
 * clicking a button starts billing; each billing result ends with a push report recorded in
 * a_2.log. BillingServer.paid decides whether billing succeeds, and each test checks the player
 * state, shared preferences and report code it expects for the unpaid and the paid case. waitFor
 * polls by sleeping and idling the main looper, because the answers may only arrive after some
 * real time.
 */
package com.calsalio.hjxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.andipush.androidsdk.a_2;
import com.calsalio.StackedCanvas;
import game.core.Game;
import java.util.function.BooleanSupplier;
import mm.purchasesdk.authcheck.BillingServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	JywActivity activity;
	Game game;

	@Before
	public void start() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadowed TelephonyManager gets a subscriber id, a device id and a ready SIM state
		// before the activity is built.
		shadowOf(tm).setSubscriberId("460001234567890");
		// a phone of its own for each test, as the billing server keeps its orders
		shadowOf(tm).setDeviceId("86" + System.nanoTime());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// Static state outlives a test, so each test starts unpaid with an empty report log.
		BillingServer.paid = false;
		a_2.log.clear();
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		activity = Robolectric.buildActivity(JywActivity.class).setup().get();
		// A fresh Game is made and its static player is set up, so gold, level and exp start from
		// the setup values.
		game = new Game();
		Game.player.setup();
	}

	boolean waitFor(BooleanSupplier done) {
		return waitFor(1000, done);
	}

	/**
	 * Runs up to tries rounds of a 10 ms sleep plus a looper idle, stopping early once done holds.
	 * The condition is read once more at the end, so a success in the last round still counts.
	 * With the default of 1000 tries the wait lasts at most about ten seconds.
	 */
	boolean waitFor(int tries, BooleanSupplier done) {
		for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	// waits for the push report (the last thing each billing result does)
	void reported(String value) {
		// The condition text doubles as the failure message, so a timeout names the report that
		// never came.
		assertTrue(value, waitFor(() -> a_2.log.contains(value)));
	}

	/**
	 * Sends a menu command key and returns the dialog it opened. The test fails if the newest
	 * dialog's title is not the one given.
	 */
	AlertDialog command(int key, String title) {
		game.onMenuCommand(key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		return dialog;
	}

	/**
	 * Clicking posts work to the main looper, so the looper is idled before the caller checks any
	 * state.
	 */
	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initAndQueryAnswerThroughTheTaskThread() {
		// Init answers on its own after the activity starts, so the first IAPListener log is the
		// init result and the query adds the second.
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("IAPListener").size() > 0));
		assertEquals("Init finish, status code = 100", ShadowLog.getLogsForTag("IAPListener").get(0).msg);
		PaymentManager.purchase.query(activity, "YOUR_CASH_PAYCODE", PaymentManager.instance.listener);
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("IAPListener").size() > 1));
		assertEquals("license finish, status code = 105", ShadowLog.getLogsForTag("IAPListener").get(1).msg);
	}

	@Test
	public void cashIsRefusedUnpaidAndGives20000Paid() {
		int gold = Game.player.gold;
		click(command(8, "购买金币"), AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_cash pay_cash 32");
		assertEquals(gold, Game.player.gold);
		// From here billing succeeds. The same dialog is then expected to add 20000 gold and also
		// store the new total under cash in JywActivity.f.
		BillingServer.paid = true;
		click(command(8, "购买金币"), AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_cash pay_cash 3");
		assertEquals(gold + 20000, Game.player.gold);
		assertEquals(gold + 20000, JywActivity.f.getInt("cash", 0));
	}

	@Test
	public void levelsAreRefusedUnpaidAndRaisedPaidUpTo60() {
		int level = Game.player.level;
		click(command(7, "购买连升5级"), AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_cash pay_cash 42");
		assertEquals(level, Game.player.level);
		BillingServer.paid = true;
		// The dialog is kept so that offered can wait for a newer one to appear after the paid
		// level raise.
		AlertDialog bought = command(7, "购买连升5级");
		click(bought, AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_other pay_other 4");
		assertEquals(level + 5, Game.player.level);
		click(offered(bought), AlertDialog.BUTTON_NEUTRAL); // the level-up asks for the activation
		reported("event pay_cash pay_cash 2");
		// At level 60 the command is expected to open no dialog, so the latest dialog must still
		// be the same object.
		Game.player.level = 60;
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		game.onMenuCommand(7);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void doubleExpIsRefusedUnpaidAndKeptPaid() {
		click(command(6, "购买双倍经验"), AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_cash pay_cash 42");
		assertFalse(Game.player.doubleExp);
		BillingServer.paid = true;
		click(command(6, "购买双倍经验"), AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_other pay_other 4");
		assertTrue(JywActivity.g.getBoolean("isDoubleExp", false));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		game.onMenuCommand(6);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cancelEndsThePurchaseAndReports() {
		// Parallel arrays hold the menu key, the dialog title and the report code expected when
		// each purchase is cancelled.
		int[] keys = { 8, 7, 6 };
		String[] titles = { "购买金币", "购买连升5级", "购买双倍经验" };
		String[] codes = { "31", "41", "41" };
		for (int i = 0; i < 3; i++) {
			// The log is cleared each round so that contains sees only this purchase's report.
			a_2.log.clear();
			AlertDialog dialog = command(keys[i], titles[i]);
			click(dialog, AlertDialog.BUTTON_NEGATIVE);
			// There is no waitFor here, because the cancel is expected to be complete right after
			// the click's looper idle.
			assertFalse(PaymentManager.instance.purchasing);
			assertFalse(dialog.isShowing());
			assertTrue(a_2.log.contains("event pay_cash pay_cash " + codes[i]));
		}
	}

	@Test
	public void deathOffersReviveWhichEndsTheGameUnpaid() {
		// Damage equal to the current hp kills the player. With billing unpaid, the revive is
		// expected to fail and the activity to finish.
		Game.player.hurt(null, Game.player.hp);
		reported("event pay_cash pay_cash 42");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deathOffersReviveWhichRevivesPaid() {
		BillingServer.paid = true;
		Game.player.hurt(null, Game.player.hp);
		reported("event pay_other pay_other 4");
		assertEquals(Game.player.maxHp, Game.player.hp);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Raises one level to trigger the activation offer, then waits for a dialog newer than last.
	 */
	AlertDialog activation(AlertDialog last) {
		Game.player.raiseLevel(1);
		return offered(last);
	}

	/**
	 * Waits until the latest dialog differs from last and checks that it is the activation dialog.
	 * Given null, it waits for the first dialog shown.
	 */
	AlertDialog offered(AlertDialog last) {
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("游戏正版激活", shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void levelUpAsksForActivationUntilPaid() {
		AlertDialog dialog = activation(null);
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		reported("event pay_cash pay_cash 21");
		assertTrue(activity.isFinishing());
		// Neutral while unpaid reports 22 and leaves isMMjh at 0. Once paid, the same button
		// stores 1000111 in isMMjh.
		click(dialog = activation(dialog), AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_cash pay_cash 22");
		assertEquals(0, PaymentManager.prefs.getInt("isMMjh", 0));
		BillingServer.paid = true;
		AlertDialog paid = activation(dialog);
		click(paid, AlertDialog.BUTTON_NEUTRAL);
		reported("event pay_cash pay_cash 2");
		assertEquals(1000111, PaymentManager.prefs.getInt("isMMjh", 0));
		Game.player.raiseLevel(1);
		// Only 50 tries, about half a second, are used because this wait is expected to time out:
		// a further level-up must open no dialog.
		assertFalse(waitFor(50, () -> ShadowAlertDialog.getLatestAlertDialog() != paid));
	}

	@Test
	public void bootStartsThePushServiceWithTheBridgeSettings() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The whole log is compared as one string, so both the calls and their order must match.
		assertEquals("[init hjxy 100001 hjxy_channel hjxy_key, a 60, b 180, b, a]", a_2.log.toString());
	}
}
