/*
 * Starts a new game and checks what m1 shows and does in play. It samples the painted frame at
 * fixed pixels through DrawRecorder, reads the camera offsets, and checks the free ground under
 * the player and the wolves. It follows the music through a door and a pause, times m1's script
 * timer, and walks through the door to m2. The shared setup waits for play and the end of the
 * opening transition, so every test starts with a settled map.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import com.calsalio.hjxy.GameMidlet;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import util.DrawRecorder;
import util.SoundPlayer;

/**
 * New game from the title menu, the timer of m1's script, and the door to m2.
 */
public class MapLoadTest extends ActorTestBase {

    @Before
    public void opened() throws Exception {
        // play also waits out the transition's steps, so drawing and camera values are stable
        // before each test reads them.
        play(game);
    }

    @Test
    public void newGameShowsM1WithHudAndPlayer() {
        assertEquals(1, Game.world.mapId);
        assertEquals("新手村", Game.world.name);
        // the game script's initGame: showEffect 5
        assertNotNull(game.effectList);
        assertTrue(Game.world.getLayerItems(3).contains(Game.player));
        // 1280 x 480 map on an 800 x 480 screen: the camera follows on x only
        assertTrue(Game.camera.centredY);
        // The camera keeps the player at the centre of the 800-px screen, so x is the player's x
        // minus 400, floored at 0 at the left map edge.
        assertEquals(Math.max(0, Game.player.getX() - 400), Game.camera.x);
        // out of the direction pad's corner
        Game.player.setX(400);
        frames(1);
        DrawRecorder g = new DrawRecorder(800, 480);
        game.paintAll(g);
        assertEquals(0xff777777, g.at(400, 60).color);   // wall tiles
        assertEquals(0xff3a9d3a, g.at(600, 200).color);  // grass
        assertEquals(0xff806040, g.at(5, 5).color);      // HUD panel
        assertEquals(0xfff00909, g.at(75, 55).color);    // full HP bar
        assertEquals(0xff40a040, g.at(5, 475).color);    // soft button
        assertSame(Game.player.image, g.at(400, Game.player.getY() - 10).img); // player
    }

    @Test
    public void playerStartsInSightOnFreeGround() {
        DrawRecorder g = new DrawRecorder(800, 480);
        game.paintAll(g);
        // The player's screen x is its map x minus the camera x, and the sprite is looked up 10 px
        // above its y.
        assertSame(Game.player.image, g.at(Game.player.getX() - Game.camera.x, Game.player.getY() - 10).img);
        assertEquals(0, GameMap.checkBlocked(Game.player.getBounds()));
    }

    @Test
    public void wolvesOfM1StandOnFreeGround() {
        assertEquals(0, GameMap.checkBlocked(Game.world.findObject(10).getBounds()));
        assertEquals(0, GameMap.checkBlocked(Game.world.findObject(11).getBounds()));
    }

    @Test
    public void musicOfTheMapPlaysChangesAtTheDoorAndPausesWhenHidden() throws Exception {
        assertEquals("bgm1", SoundPlayer.currentMusic);
        MediaPlayer first = music();
        assertTrue(first.isPlaying());
        // Acting on object 4 starts the level change. The second play waits until m2 is in play,
        // so its music has started.
        Game.world.findObject(4).onAct(Game.player);
        play(game);
        assertEquals("bgm2", SoundPlayer.currentMusic);
        // The new track plays on a new MediaPlayer instance, not on the one used for bgm1.
        assertNotSame(first, music());
        assertTrue(music().isPlaying());
        // Hiding the midlet must pause the current music.
        GameMidlet.game.hideNotify();
        assertFalse(music().isPlaying());
    }

    /**
     * Reads SoundPlayer's private static player field by reflection; get(null) works only because
     * the field is static.
     */
    static MediaPlayer music() throws Exception {
        Field player = SoundPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(null);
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
        // State 2 holds right after onAct; play then waits until the state returns to 1.
        assertEquals(2, game.state);
        play(game);
        assertEquals(2, Game.world.mapId);
        assertEquals("野外", Game.world.name);
        assertEquals(80, Game.player.getX());
        // 640 wide: centred on the 800 screen
        assertTrue(Game.camera.centredX);
        // A 640-px map centred on 800 px leaves (800 - 640) / 2 = 80 px on each side, which gives
        // a camera x of -80.
        assertEquals(-80, Game.camera.x);
        // the boss (kind 5) gets the HP bar; onInit spawned two wolves
        assertNotNull(Game.world.mapActor);
        assertEquals(3, Game.world.getFrontItems().size());
    }
}
