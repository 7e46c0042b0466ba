package ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;

import game.core.Game;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Vector;

import org.junit.Before;
import org.robolectric.Robolectric;

import ui.layer.Layer;

/**
 * Starts the app, chooses the title menu's new game and waits until the game is in play (state 1).
 */
public abstract class UiTestBase {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;
	Game game;

	@Before
	public void play() throws Exception {
		GameMidlet.display = null;
		StackedCanvas.clearAll();
		Robolectric.buildActivity(JywActivity.class).setup();
		frames(100);
		newGame();
	}

	// FIRE on the title menu's first entry, then frames until the map is loaded
	void newGame() throws Exception {
		key(FIRE);
		waitForPlay();
	}

	// frames until the current game's map is loaded and it is in play
	void waitForPlay() throws Exception {
		for (int i = 0; i < 100 && (Game.instance == null || Game.instance.state != 1); i++) {
			frames(100);
			Thread.sleep(20);
		}
		game = Game.instance;
		frames(100);
	}

	static void frames(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void key(int code) {
		GameMidlet.game.keyPressed(code);
		GameMidlet.game.keyReleased(code);
		frames(50);
	}

	// the layer keys go to
	static Layer top() throws Exception {
		Field f = StackedCanvas.class.getDeclaredField("stack");
		f.setAccessible(true);
		Vector stack = (Vector) f.get(null);
		return stack.isEmpty() ? null : (Layer) stack.elementAt(0);
	}
}
