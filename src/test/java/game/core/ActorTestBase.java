package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.calsalio.StackedCanvas;
import com.calsalio.hjxy.GameMidlet;
import com.calsalio.hjxy.JywActivity;
import java.time.Duration;
import java.util.Vector;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app and a new game from the title menu; the tests play on m1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ActorTestBase {

    Game game;
    BattleScene player;

    @Before
    public void newGame() throws Exception {
        GameMidlet.display = null;
        StackedCanvas.clearAll();
        Game.world = new GameMap();
        Effects.reset();
        // every music file plays, a second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(JywActivity.class).setup();
        frames(2);
        key(53);
        for (int i = 0; i < 500 && (Game.instance == null || Game.instance.state != 1); i++) {
            frames(1);
            Thread.sleep(5);
        }
        game = Game.instance;
        player = Game.player;
        assertEquals(1, game.state);
        frames(2);
    }

    /**
     * Frames until the game is in play (state 1) and its opening transition has ended.
     */
    static Game play(Game game) throws Exception {
        frames(1);
        for (int i = 0; i < 400 && game.state != 1; i++) {
            Thread.sleep(5);
            frames(1);
        }
        assertEquals(1, game.state);
        frames(Effects.STEPS + 2);
        assertFalse(Effects.busy);
        return game;
    }

    /**
     * Waits until the activation a level-up of a game not activated offers is on screen, so that
     * its thread has finished before the test ends.
     */
    static void activationOffered() throws Exception {
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(5);
        }
        assertEquals("游戏正版激活", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    static void frames(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * n));
    }

    static void key(int code) {
        GameMidlet.game.keyPressed(code);
        GameMidlet.game.keyReleased(code);
    }

    /**
     * A monster of the table row id, dx, dy from the player, its AI off.
     */
    Monster monster(String id, int dx, int dy) {
        Game.distributeMonster("90", 2, id, "0", "0", player.getPosX() + dx, player.getPosY() + dy, -1, 1);
        Vector actors = Game.world.getFrontItems();
        Monster m = (Monster) actors.lastElement();
        m.aiEnabled = false;
        return m;
    }

    static MapItem drop() {
        for (int k = 0; k < Game.world.layers.size(); k++) {
            Vector list = ((SpriteManager) Game.world.layers.elementAt(k)).actors;
            for (int a = 0; a < list.size(); a++) {
                if (list.elementAt(a) instanceof MapItem) {
                    return (MapItem) list.elementAt(a);
                }
            }
        }
        return null;
    }
}
