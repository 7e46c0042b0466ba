package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import com.calsalio.GameEngine;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * New game from the title menu, the timer of m1's script, and the door to m2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapLoadTest {

    Game game;

    @Before
    public void newGame() throws Exception {
        GameMidlet.display = null;
        StackedCanvas.clearAll();
        Game.world = new GameMap();
        Effects.reset();
        Robolectric.buildActivity(JywActivity.class).setup();
        frames(2);
        // FIRE on the title's first entry
        GameEngine.instance.keyPressed(53);
        GameEngine.instance.keyReleased(53);
        game = Game.instance;
        waitForPlay();
    }

    static void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * n));
    }

    void waitForPlay() throws Exception {
        frames(1);
        for (int i = 0; i < 400 && game.state != 1; i++) {
            Thread.sleep(5);
            frames(1);
        }
        assertEquals(1, game.state);
        // the opening transition
        frames(Effects.STEPS + 2);
        assertFalse(Effects.busy);
    }

    static int pixel(Bitmap bmp, int x, int y) {
        return bmp.getPixel(x, y) & 0xffffff;
    }

    @Test
    public void newGameShowsM1WithHudAndPlayer() {
        assertEquals(1, Game.world.mapId);
        assertEquals("新手村", Game.world.name);
        // the game script's initGame: showEffect 5
        assertNotNull(game.effectList);
        assertTrue(Game.world.getLayerItems(3).contains(Game.player));
        // 1280 x 480 map on an 800 x 480 screen: the camera follows on x only
        assertTrue(Game.camera.flipY);
        assertEquals(Math.max(0, Game.player.getX() - 400), Game.camera.x);
        // out of the direction pad's corner
        Game.player.setX(400);
        frames(1);
        Bitmap bmp = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        game.paintAll(new de.enough.polish.android.c.f_2(new Canvas(bmp)));
        assertEquals(0x777777, pixel(bmp, 400, 60));   // wall tiles
        assertEquals(0x3a9d3a, pixel(bmp, 600, 200));  // grass
        assertEquals(0x806040, pixel(bmp, 5, 5));      // HUD panel
        assertEquals(0xf00909, pixel(bmp, 75, 55));    // full HP bar
        assertEquals(0x40a040, pixel(bmp, 5, 475));    // soft button
        assertEquals(0x2a6fdb, pixel(bmp, 400, Game.player.getY() - 10)); // player
    }

    @Test
    public void scriptTimerFiresOnTime() throws Exception {
        // m1's onInit: addTimer 7 300 1; onTime: startShake 6
        for (int i = 0; i < 100 && Game.world.events.size() > 0; i++) {
            Thread.sleep(10);
            frames(1);
        }
        assertEquals(0, Game.world.events.size());
        assertEquals(6, Game.world.shakeTotal);
    }

    @Test
    public void doorStartsLevelTwo() throws Exception {
        // the door's script: startLevel 2 80 300 0 0
        Game.world.findObject(4).onAct(Game.player);
        assertEquals(2, game.state);
        waitForPlay();
        assertEquals(2, Game.world.mapId);
        assertEquals("野外", Game.world.name);
        assertEquals(80, Game.player.getX());
        // 640 wide: centred on the 800 screen
        assertTrue(Game.camera.flipX);
        assertEquals(-80, Game.camera.x);
        // the boss (kind 5) gets the HP bar; onInit spawned two wolves
        assertNotNull(Game.world.mapActor);
        assertEquals(3, Game.world.getFrontItems().size());
    }
}
