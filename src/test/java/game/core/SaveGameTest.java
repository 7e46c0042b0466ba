/*
 * Covers saving and continuing across full relaunches of the activity. launch resets the static
 * game state, builds a new JywActivity and taps a title menu entry, then waits for play. Records
 * written by the menu's save or on shutdown are read back, either through a continued game or
 * directly through SaveManager.readRecord. SaveManager.close runs before every test, so each
 * test's records come only from its own launches. Each test also checks double experience, a
 * continue with no save, and a second launch in the same process.
 */
package game.core;

import static game.core.ActorTestBase.frames;
import static game.core.ActorTestBase.key;
import static game.core.ActorTestBase.play;
import static org.junit.Assert.*;

import com.calsalio.Display;
import com.calsalio.GameCommand;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;
import com.calsalio.hjxy.PaymentManager;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import util.SaveManager;

/**
 * Save from the menu, continue after a new launch, the preference stores, and the save on shutdown.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {

	/**
	 * Holds the controller of the latest launch so tests can pause, stop and destroy that
	 * activity.
	 */
	ActivityController<JywActivity> app;

	@Before
	public void fresh() {
		SaveManager.close();
	}

	// a launch as after a new process start: the title menu, then its entry 0 (new game) or 1 (continue)
	Game launch(int entry) throws Exception {
		// Clearing these statics makes the launch behave like a fresh process start, so state from
		// a previous launch is not carried over.
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		Game.world = new GameMap();
		Effects.reset();
		app = Robolectric.buildActivity(JywActivity.class).setup();
		frames(2);
		// Title entries are 48 px apart, with entry 0 at 48 px above the screen centre.
		GameMidlet.game.pointerReleased(Display.width / 2, Display.height / 2 - 48 + 48 * entry);
		return play(Game.instance);
	}

	// the player steps on what lies there
	static void stepOn(MapObject object) {
		Game.player.setX(object.getPosX());
		Game.player.setY(object.getPosY());
		// Two frames give the player's overlap with the object time to be handled.
		frames(2);
	}

	@Test
	public void packKeptThroughDoorsAndGameSavedOnM2ComesBackByContinue() throws Exception {
		Game game = launch(0);
		Game.world.findObject(3).onAct(Game.player); // the box on m1 drops object 40
		// dropId is read before the wolf dies, and the wolf's drop is later found under that id.
		int drop = Monster.dropId;
		((MapActor) Game.world.findObject(10)).hurt(Game.player, 999); // a wolf drops its item
		frames(2);
		stepOn(Game.world.findObject(40));
		stepOn(Game.world.findObject(drop));
		Game.world.findObject(4).onAct(Game.player); // the door: startLevel 2
		play(game);
		assertEquals(2, Game.world.mapId);
		// Both picked-up items are still in the pack after the door.
		assertEquals(2, Game.player.pack.size());
		Game.player.level = 5;
		Game.player.gold = 321;
		game.sceneState.put("met", "1");
		game.onMenuCommand(2); // the menu's save entry asks
		// Key 53 answers the save question that onMenuCommand(2) opened, so the records are
		// written before destroy.
		key(53);
		GameMidlet.game.destroy();

		game = launch(1);
		assertEquals(2, Game.world.mapId);
		assertEquals(5, Game.player.level);
		assertEquals(321, Game.player.gold);
		assertEquals("1", game.sceneState.get("met"));
		Game.world.findObject(2).onAct(Game.player); // back to m1
		play(game);
		// The box opened before the save is still open after the continue, so box state is
		// restored along with the pack.
		assertTrue(((MapBox) Game.world.findObject(3)).isOpen);
		assertEquals("布衣", ((ItemData) Game.player.pack.elementAt(0)).name);
		assertEquals(2, Game.player.pack.size());
		assertEquals(2, Game.player.packCount);
	}

	@Test
	public void storedDoubleExpBlocksBuyingItAgain() throws Exception {
		Game game = launch(0);
		// The stored flag alone makes menu command 6 turn on double experience without starting a
		// purchase.
		JywActivity.saveDoubleExp(true);
		game.onMenuCommand(6);
		assertTrue(Game.player.doubleExp);
		assertFalse(PaymentManager.instance.purchasing);
	}

	@Test
	public void continueWithNoSaveStartsANewGameThatShutdownSaves() throws Exception {
		launch(1);
		// Starting at START_X shows that continue began a new game, and no scene record exists
		// yet.
		assertEquals(BattleScene.START_X, Game.player.getPosX());
		assertNull(SaveManager.readRecord("scence"));
		Game.player.level = 3;
		app.pause().stop().destroy();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveManager.readRecord("scence")));
		// The destroy wrote both records. The scene record's first int is 1, and the player
		// record's first int is the level 3 set above.
		assertEquals(1, in.readInt());
		assertEquals(3, new DataInputStream(new ByteArrayInputStream(SaveManager.readRecord("player"))).readInt());
		assertTrue(app.get().isFinishing());
	}

	@Test
	public void aSecondLaunchInTheSameProcessShowsTheTitleAndStartsClean() throws Exception {
		launch(0);
		Game.world.findObject(3).onAct(Game.player); // the box opens
		app.pause().stop().destroy();
		app = Robolectric.buildActivity(JywActivity.class).setup();
		// The relaunch reuses the same GameMidlet.game and shows the title command screen again.
		assertSame(GameMidlet.game, app.get().current);
		assertTrue(GameMidlet.game.getCurrent() instanceof GameCommand);
		GameMidlet.game.pointerReleased(Display.width / 2, Display.height / 2 - 48);
		play(Game.instance);
		// The box opened in the first game is closed in the new game.
		assertFalse(((MapBox) Game.world.findObject(3)).isOpen);
	}
}
