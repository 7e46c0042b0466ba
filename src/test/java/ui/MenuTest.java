/*
 * Drives the menus and screens with key codes and taps from the base class, and checks which layer
 * top() returns after each step. The left soft key opens the main menu. Selection stays within the
 * entries, and Fire opens help screens, a message box or the submenu, while the right soft key
 * goes back one level. A choice box saves only on its yes option, and the right soft key also
 * opens the role screen with its item pages. A layer shown again moves to the top of the stack,
 * and the game stays paused until the last layer closes.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calsalio.Display;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;

import de.enough.polish.android.c.f_2;

import game.core.Game;
import game.core.ItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.layer.Layer;
import ui.screen.HelpScreen;
import ui.screen.MenuScreen;
import ui.widget.ChoiceBox;
import ui.widget.Menu;
import ui.widget.MessageBox;
import util.SaveManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends UiTestBase {
	@Test
	public void leftSoftKeyMenuKeepsSelectionInBoundsAndOpensItsScreens() throws Exception {
		key(SOFT_L);
		Menu main = game.menuMain;
		assertSame(main, top());
		// UP on entry 0 stays at 0, and six DOWNs stop at the last entry, 4.
		key(UP);
		assertEquals(0, main.selected);
		for (int i = 0; i < 6; i++) {
			key(DOWN);
		}
		assertEquals(4, main.selected);
		key(UP);
		key(UP);
		key(FIRE); // 3: the keys
		assertTrue(top() instanceof HelpScreen);
		key(FIRE);
		assertSame(main, top());
		key(DOWN);
		key(FIRE); // 4: the help box
		assertEquals(11, ((MessageBox) top()).type);
		key(SOFT_R);
		for (int i = 0; i < 3; i++) {
			key(UP);
		}
		key(FIRE); // 0: the submenu
		assertSame(game.menuSub, top());
		// The submenu is both the top layer and the top of the canvas stack.
		assertSame(game.menuSub, StackedCanvas.peekTop());
		key(DOWN);
		assertEquals(1, game.menuSub.selected);
		// The submenu keeps its own selection, so main's selection stays at 0.
		assertEquals(0, main.selected);
		key(SOFT_R); // back to the parent
		assertSame(main, top());
		key(SOFT_R);
		// A second right soft key closes the main menu and empties the stack.
		assertEquals(0, StackedCanvas.stackSize());
		GameMidlet.game.pointerReleased(5, Display.height - 5); // the left button
		assertSame(main, top());
		// Touch entries sit 42 px apart from y 5, and this tap lands 20 px into its row.
		GameMidlet.game.pointerReleased(Display.width - 65, 5 + 42 * 2 + 20); // entry 3 (touch: top right)
		assertTrue(top() instanceof HelpScreen);
		GameMidlet.game.pointerReleased(0, 0);
		// After the tap at 0, 0, a tap at the screen centre lies outside the menu, and no layer is
		// left on top.
		GameMidlet.game.pointerReleased(Display.width / 2, Display.height / 2); // outside the menu
		assertNull(top());
	}

	@Test
	public void saveQuestionSavesOnYesAndNotOnNo() throws Exception {
		key(SOFT_L);
		key(DOWN);
		key(FIRE);
		assertTrue(top() instanceof ChoiceBox);
		// RIGHT moves the choice to 否, so Fire closes the box without writing a record.
		key(RIGHT);
		key(FIRE); // 否
		assertSame(game.menuMain, top());
		assertNull(SaveManager.readRecord("scence"));
		// The first Fire opens the question again on 是, and the second one confirms it, which
		// writes the scene record.
		key(FIRE);
		key(FIRE); // 是
		assertSame(game.menuMain, top());
		assertNotNull(SaveManager.readRecord("scence"));
	}

	@Test
	public void refusedPurchaseShowsMessageThatFireCloses() throws Exception {
		// At level 60, the submenu entry is refused with a message box, and Fire returns to the
		// submenu.
		Game.player.level = 60;
		key(SOFT_L);
		key(FIRE);
		key(DOWN);
		key(FIRE); // 7 at level 60
		assertTrue(top() instanceof MessageBox);
		key(FIRE);
		assertSame(game.menuSub, top());
	}

	@Test
	public void rightSoftKeyShowsRoleValuesThenItemPages() throws Exception {
		Game.player.gold = 345;
		Game.player.doubleExp = true;
		ItemData item = new ItemData();
		item.name = "金疮药";
		item.desc = "回复生命";
		Game.player.pack.addElement(item);
		key(SOFT_R);
		Layer screen = top();
		assertTrue(screen instanceof MenuScreen);
		String role = drawn(screen);
		assertTrue(role, role.contains(Game.player.name) && role.contains("等级: " + Game.player.level)
				&& role.contains("HP: " + Game.player.hp + "/" + Game.player.maxHp)
				&& role.contains("金币: 345") && role.contains("双倍经验: 开启"));
		// LEFT on the first page leaves the role page drawn exactly as it was.
		key(LEFT);
		assertEquals(role, drawn(screen));
		// RIGHT turns to the item page, which lists each pack item as name: description.
		key(RIGHT);
		assertTrue(drawn(screen).contains("金疮药: 回复生命"));
		key(SOFT_L);
		assertNull(top());
	}

	@Test
	public void openLayerPushedAgainMovesToTopAndLastLeavingUnpauses() throws Exception {
		MessageBox a = new MessageBox(null, 12, "", "a");
		MessageBox b = new MessageBox(null, 12, "", "b");
		a.show();
		b.show();
		// Showing a layer already on the stack moves it to the top without adding it again, so the
		// size stays 2.
		a.show();
		assertSame(a, top());
		assertEquals(2, StackedCanvas.stackSize());
		// A repeated key does not close the box, and the game stays paused.
		GameMidlet.game.keyRepeated(FIRE);
		assertTrue(game.paused);
		key(FIRE);
		assertSame(b, top());
		// Closing a layer disables it. The game stays paused while b is still open.
		assertFalse(a.isEnabled());
		assertTrue(game.paused);
		key(FIRE);
		assertNull(top());
		assertFalse(game.paused);
	}

	// the strings a layer draws
	static String drawn(Layer layer) {
		// Paints the layer through an f_2 on an 800 by 480 bitmap canvas. The override of
		// a(String, int, int, int) appends each drawn string with a newline, so the result lists
		// the text in drawing order.
		final StringBuilder out = new StringBuilder();
		layer.paint(new f_2(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))) {
			public void a(String s, int x, int y, int anchor) {
				out.append(s).append('\n');
			}
		});
		return out.toString();
	}
}
