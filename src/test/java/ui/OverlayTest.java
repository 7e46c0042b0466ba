/*
 * Drives a game in play (state 1) through UiTestBase's key(), frames() and taps, and checks its
 * overlays: paged dialogs, tips, scrolling texts, the loading screen, the pause box and the end
 * screen. Results are read from game.state and game fields, from private members reached by
 * reflection, and from top(), the layer that receives keys. Paints go to a DrawRecorder so a test
 * can ask what colour landed at a point or where a string ended.
 */
package ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calsalio.Display;
import com.calsalio.GameCommand;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;

import core.BaseObject;
import core.Event;

import de.enough.polish.android.c.g_2;

import game.core.EffectManager;
import game.core.Game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.widget.MessageBox;
import util.DrawRecorder;
import util.Resources;
import util.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends UiTestBase {
	@Test
	public void dialogPagesByKey0AndTapThenClosesOnLastPage() {
		StringBuilder text = new StringBuilder("heroName:");
		// Thirty repetitions make the text long enough to need more than two pages, which the loop
		// below relies on.
		for (int i = 0; i < 30; i++) {
			text.append("村长说了很多话。|");
		}
		game.startDialog(2, 0, text.toString(), -1, "");
		frames(100);
		assertEquals(4, game.state);
		assertEquals("村长", game.speakerName);
		assertEquals("npc1", game.dialogResId);
		assertFalse(game.dialogText.contains("heroName"));
		int pages = game.dialogPages;
		assertTrue(pages > 2);
		// 48 is the J2ME code of the digit 0 key; it turns to page 1, and then each tap turns one
		// more page.
		key(48);
		assertEquals(1, game.dialogPage);
		for (int p = 2; p < pages; p++) {
			// The tap is centred 85 pixels above the bottom edge, where the dialog takes taps as a
			// page turn.
			GameMidlet.game.pointerReleased(Display.width / 2, Display.height - 85);
			assertEquals(p, game.dialogPage);
		}
		// On the last page the same key closes the dialog, and the second dialog shows that the
		// left soft key closes one at any page.
		key(48);
		assertEquals(1, game.state);
		game.startDialog(2, 0, text.toString(), -1, "");
		key(SOFT_L);
		assertEquals(1, game.state);
	}

	@Test
	public void inlineTipClosesOnFireAndBoxTipOnItsKey() throws Exception {
		// Type 1 is an inline tip, shown as state 5 rather than as a layer, so FIRE ends it
		// straight back in play.
		game.showTip(0, "", "小心前面的野狼", 1);
		frames(100);
		assertEquals(5, game.state);
		key(FIRE);
		assertEquals(1, game.state);
		// a tip wider than the wrap width wraps inside its box's 20-pixel margins
		game.showTip(0, "", new String(new char[400]).replace('\0', '狼'), 1);
		final int[] right = { 0 };
		// The override keeps the largest right edge (x plus the string's width in the recorder's
		// font) of any drawn string that starts with the tip's character.
		GameMidlet.game.getCurrent().paintAll(new DrawRecorder(Display.width, Display.height) {
			public void a(String s, int x, int y, int anchor) {
				right[0] = s.startsWith("狼") ? Math.max(right[0], x + b().a(s)) : right[0];
			}
		});
		assertEquals(Display.width / 2 + Display.wrapWidth / 2, right[0]);
		// A text this long may need several FIRE presses; the loop stops as soon as the state
		// leaves 5, at most after five.
		for (int i = 0; i < 5 && game.state == 5; i++) {
			key(FIRE);
		}
		// Type 14 pushes a MessageBox layer instead, and its key pops it, leaving the layer stack
		// empty.
		game.showTip(0, "提示", "宝箱里有金币", 14);
		assertEquals(14, ((MessageBox) top()).type);
		key(FIRE);
		assertNull(top());
		assertEquals(1, game.state);
	}

	@Test
	public void textOverlaysTakeKeysAndEndWithEvent32() throws Exception {
		final int[] ends = { 0 };
		// Counts every event 32 delivered through EffectManager, which marks the end of a text
		// overlay.
		BaseObject listener = new BaseObject() {
			public void onEvent(Event e) {
				ends[0]++;
			}
		};
		listener.registerEvent(32);
		EffectManager.addListener(listener);
		// showText is private, so it is called by reflection; mode 0 waits for keys and mode 1
		// runs by itself.
		Method showText = Game.class.getDeclaredMethod("showText", int.class, String.class);
		showText.setAccessible(true);
		showText.invoke(game, 0, "天下|太平");
		frames(500);
		// The left soft key leaves no layer on top; FIRE then ends the text and sends the one
		// event.
		key(SOFT_L);
		assertNull(top());
		key(FIRE);
		assertEquals(1, ends[0]);
		showText.invoke(game, 1, "第一行|第二行");
		frames(1000);
		assertEquals(1, ends[0]);
		for (int i = 0; i < 12; i++) {
			key(LEFT); // faster while keys are pressed
		}
		frames(1500);
		assertEquals(2, ends[0]);
		// a shorter text of another shape is laid out from its own lines
		showText.invoke(game, 0, "一|二|三");
		frames(500);
		Field layout = Game.class.getDeclaredField("textLineInfo");
		layout.setAccessible(true);
		// For 一|二|三 the first entry is 1, the length of the longest part; the next text's longest
		// part, 天下太, gives 3.
		assertArrayEquals(new int[] { 1, 3 }, (int[]) layout.get(game));
		// columns are as long as the longest, and a text may end with a separator
		showText.invoke(game, 0, "天下太|平|");
		frames(500);
		assertArrayEquals(new int[] { 3, 3 }, (int[]) layout.get(game));
		key(FIRE);
		key(SOFT_L);
		// Once the text has ended, the left soft key opens the main menu as the top layer.
		assertSame(game.menuMain, top());
	}

	@Test
	public void loadingDrawsItsImageAcrossTheMiddle() throws Exception {
		Method showLoading = Game.class.getDeclaredMethod("showLoading", int.class);
		showLoading.setAccessible(true);
		showLoading.invoke(game, 0);
		// the new game's white flash (showEffect 5) ends first
		for (int i = 0; i < 100 && game.effectList != null && game.effectList.size() > 0; i++) {
			frames(50);
		}
		// State 3 is the loading screen that showLoading(0) put up.
		assertEquals(3, game.state);
		g_2 image = Resources.load("ui1023");
		DrawRecorder g = new DrawRecorder(Display.width, Display.height);
		GameMidlet.game.getCurrent().paintAll(g);
		for (int x = 0; x < Display.width; x += 50) {
			// Sampling every 50 pixels along the middle row, each point must show the colour of
			// the image's top-left pixel.
			assertEquals(image.bitmap.getPixel(0, 0), g.at(x, Display.height / 2).color);
		}
	}

	@Test
	public void hidingShowsPauseBoxOnlyWithoutLayersAndASoftKeyResumes() throws Exception {
		// Hiding with no layer open pushes a style 9 MessageBox and turns sound off; showing turns
		// sound on again, FIRE leaves the box open and the right soft key closes it.
		GameMidlet.game.hideNotify();
		MessageBox box = (MessageBox) top();
		assertEquals(9, box.style);
		assertFalse(SoundPlayer.enabled);
		GameMidlet.game.showNotify();
		assertTrue(SoundPlayer.enabled);
		key(FIRE);
		assertSame(box, top());
		key(SOFT_R);
		assertNull(top());
		key(SOFT_L);
		// With the main menu open, hiding adds no pause box, so the stack still holds just the
		// menu.
		GameMidlet.game.hideNotify();
		assertEquals(1, StackedCanvas.stackSize());
		assertSame(game.menuMain, top());
	}

	@Test
	public void doorAtTheEndOfM3ShowsTheEndScreenWhoseKeyLeadsToANewGame() throws Exception {
		game.startLevel(3, 700, 300, 0, 0);
		waitForPlay();
		Game.world.findObject(3).onAct(Game.player); // the door at the far end
		// Acting on the door puts the game in state 6, the end screen; its key hands the display
		// to a GameCommand, from which newGame() starts play again.
		assertEquals(6, game.state);
		frames(100);
		key(FIRE);
		assertTrue(GameMidlet.game.getCurrent() instanceof GameCommand);
		newGame();
		assertEquals(1, game.state);
		key(SOFT_L);
		assertSame(game.menuMain, top());
	}
}
