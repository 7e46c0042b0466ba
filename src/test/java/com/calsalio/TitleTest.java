/*
 * Checks the title screen of a freshly launched game: that it is the current screen and paints its
 * three menu entries in order. It also checks that the log activity's onCreate reaches its
 * superclass, and that keys and taps on the menu either end the app or enter the game. Each test
 * clears static display state, builds a new activity and idles the main looper for 200 ms so the
 * first frames run.
 */
package com.calsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;
import com.calsalio.hjxy.LogActivity;
import com.calsalio.hjxy.PaymentManager;

import game.core.Game;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	private JywActivity activity;

	@Before
	public void start() {
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		activity = Robolectric.buildActivity(JywActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private void key(int action, int androidKey) {
		activity.dispatchKeyEvent(new KeyEvent(action, androidKey));
	}

	@Test
	public void launchShowsTitleMenuWithItsEntries() {
		assertTrue(GameMidlet.game.getCurrent() instanceof GameCommand);
		assertSame(activity, PaymentManager.instance.activity);
		final List<String> drawn = new ArrayList<>();
		// This Canvas subclass records every drawText string instead of drawing it. The assertion
		// can then compare exactly which texts the menu painted, and in what order.
		Canvas screen = new Canvas(Bitmap.createBitmap(Display.width, Display.height, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		};
		// The Android canvas is wrapped in the game's graphics type so that paintAll draws through
		// it.
		GameMidlet.game.getCurrent().paintAll(new de.enough.polish.android.c.f_2(screen));
		assertEquals(Arrays.asList("新的征程", "继续游戏", "退出游戏"), drawn);
	}

	@Test
	public void logActivityCreatesThroughItsSuperclass() {
		// the flag Android checks after onCreate, throwing when it is not set
		assertTrue(ReflectionHelpers.getField(Robolectric.buildActivity(LogActivity.class).create().get(), "mCalled"));
	}

	@Test
	public void upWrapsToExitAndFireEndsApp() {
		// Up from the first entry wraps round to the last one. A full up press and release must
		// not end the activity on its own.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(!activity.isFinishing());
		// Only the DOWN of the centre key is sent, so the menu is expected to act on the key press
		// itself.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapOnNewGameShowsGame() {
		long t = SystemClock.uptimeMillis();
		// The test expects this y to fall inside the first entry. For example, with a screen
		// height of 480 it is 240 − 72 + 24 = 192.
		int y = Display.height / 2 - 72 + 24;
		// A DOWN and an UP at the same point and time make a tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, Display.width / 2, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, Display.width / 2, y, 0));
		assertTrue(GameMidlet.game.getCurrent() instanceof Game);
	}
}
