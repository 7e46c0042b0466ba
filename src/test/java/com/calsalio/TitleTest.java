package com.calsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;
import com.calsalio.hjxy.PaymentManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {
	private JywActivity activity;

	@Before
	public void start() {
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		activity = Robolectric.buildActivity(JywActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private Bitmap screen() {
		View root = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	// the colour at the left end of entry i's row: the cursor bar or the background
	private static int rowColour(Bitmap b, int i) {
		return b.getPixel(Display.width / 2 - 96, Display.height / 2 - 72 + 48 * i + 24);
	}

	@Test
	public void launchShowsTitleMenuWithItsEntries() {
		assertTrue(GameMidlet.game.getCurrent() instanceof GameCommand);
		assertSame(activity, PaymentManager.instance.activity);
		Bitmap b = screen();
		int bg = b.getPixel(5, 5);
		assertNotEquals(bg, rowColour(b, 0));
		assertEquals(bg, rowColour(b, 1));
		for (int i = 0; i < 3; i++) {
			boolean text = false;
			for (int x = Display.width / 2 - 90; x < Display.width / 2 + 90; x++) {
				text |= b.getPixel(x, Display.height / 2 - 72 + 48 * i + 24) == 0xffffffff;
			}
			assertTrue("entry " + i, text);
		}
	}

	@Test
	public void downKeyMovesCursorAndTapOnExitEndsApp() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap b = screen();
		assertEquals(b.getPixel(5, 5), rowColour(b, 0));
		assertNotEquals(b.getPixel(5, 5), rowColour(b, 1));
		long t = SystemClock.uptimeMillis();
		int x = Display.width / 2;
		int y = Display.height / 2 - 72 + 48 * 2 + 24;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(activity.isFinishing());
	}
}
