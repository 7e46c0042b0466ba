/*
 * Checks player movement through the actor fixture. A held key walks speed pixels a frame, and a
 * tap on the map walks to that world point. Taps and drags on the on-screen pad step by a tile and
 * by speed, the camera follows the player, and other actors and walls block the way. Once walking
 * stops, the player is expected back in idle action 1.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.Display;
import com.calsalio.hjxy.GameMidlet;
import org.junit.Test;

public class ActorMoveTest extends ActorTestBase {

    @Test
    public void heldKeyWalksAtSpeedAndReleaseStops() {
        int x = player.getPosX();
        GameMidlet.game.keyPressed(54);
        frames(5);
        // Five frames move exactly 5 × speed; at speed 4, for example, that is 20 pixels.
        assertEquals(x + 5 * player.speed, player.getPosX());
        GameMidlet.game.keyReleased(54);
        frames(3);
        // After the release, three more frames add nothing.
        assertEquals(x + 5 * player.speed, player.getPosX());
        assertEquals(1, player.anim.actionId);
    }

    @Test
    public void tapOnTheMapWalksToThatPoint() {
        int x = player.getPosX() + 40;
        int y = player.getPosY();
        // Screen coordinates are world coordinates minus the camera, so the tap lands 40 to the
        // right of the player in the world.
        GameMidlet.game.pointerReleased(x - Game.camera.x, y - Game.camera.y);
        frames(11);
        assertEquals(x, player.getPosX());
        assertEquals(y, player.getPosY());
        assertEquals(1, player.anim.actionId);
    }

    @Test
    public void padTapWalksOneTileAndADragKeepsStepping() {
        int x = player.getPosX();
        GameMidlet.game.pointerReleased(110, Display.height / 2 - 20); // the pad's right box
        frames(20);
        // A pad tap moves a whole tile even though the pointer is released at once. dirIndex 5 is
        // the value expected for the right box.
        assertEquals(5, player.dirIndex);
        assertEquals(x + GameMap.tileWidth, player.getPosX());
        assertEquals(1, player.anim.actionId);
        for (int i = 0; i < 12; i++) {
            // Each drag over the box adds one speed step per frame on top of the tile.
            GameMidlet.game.pointerDragged(110, Display.height / 2 - 20);
            frames(1);
        }
        assertEquals(x + GameMap.tileWidth + 12 * player.speed, player.getPosX());
    }

    @Test
    public void cameraFollowsAndTheBarSlidesAwayNearTheBottom() {
        player.setX(600);
        // At 40 above the screen bottom the bar is expected to slide by 12. The camera centres
        // horizontally on x 600.
        player.setY(Display.height - 40);
        frames(3);
        assertEquals(600 - Display.width / 2, Game.camera.x);
        assertEquals(12, game.scrollOffset);
    }

    @Test
    public void anotherActorBlocksTheWay() {
        Monster m = monster("1", 60, 0);
        GameMidlet.game.keyPressed(54);
        frames(10);
        // The player's right edge must stay at or left of the monster's left edge.
        assertTrue(player.getBounds().x + player.getBounds().width <= m.getBounds().x);
        assertEquals(1, player.anim.actionId);
    }

    @Test
    public void wallStopsThePlayer() {
        player.setY(180);
        GameMidlet.game.keyPressed(50);
        frames(10);
        int top = player.getBounds().y;
        assertEquals(0, GameMap.checkBlocked(player.getBounds()));
        // One more speed step upward would overlap a blocked tile, which shows the player stopped
        // right at the wall. The live bounds rectangle is restored afterwards.
        player.getBounds().y -= player.speed;
        assertEquals(1, GameMap.checkBlocked(player.getBounds()));
        player.getBounds().y = (short) top;
        assertEquals(1, player.anim.actionId);
    }
}
