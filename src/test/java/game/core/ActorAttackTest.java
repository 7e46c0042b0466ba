/*
 * Checks the player's fire key against whatever is in front. A monster whose hp equals the
 * player's attack dies from one hit while the one behind is untouched; it then drops money that
 * walking onto collects. A box within reach opens, is recorded as mapId_id, and runs its script.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.hjxy.GameMidlet;
import org.junit.Test;

public class ActorAttackTest extends ActorTestBase {

    @Test
    public void fireKillsTheMonsterInFrontWhichDropsMoneyThePlayerPicksUp() {
        Monster m = monster("1", 50, 0);
        // A second monster at the mirrored offset shows that the hit reaches only the side the
        // player faces.
        Monster behind = monster("1", -50, 0);
        m.hp = player.attack;
        key(53);
        frames(1);
        assertEquals(0, m.hp);
        assertEquals(5, m.anim.actionId);
        assertEquals(behind.maxHp, behind.hp);
        assertEquals(m.rewardExp, player.exp);
        MapItem drop = drop();
        assertNotNull(drop);
        assertEquals(0, drop.dropType);
        // Twelve frames let the death play out, after which the monster is expected to be gone
        // from the front layer.
        frames(12);
        assertTrue(m.removed);
        assertFalse(Game.world.getFrontItems().contains(m));
        // Holding key 54 walks the player right onto the drop for the next seven frames.
        GameMidlet.game.keyPressed(54);
        frames(7);
        assertEquals(m.money, player.gold);
        assertTrue(drop.removed);
    }

    @Test
    public void actingOnABoxOpensItRecordsItAndRunsItsScript() {
        MapBox box = (MapBox) MapObject.create(52);
        box.id = 77;
        box.eventScript = "startShake 3";
        box.setWidth(30);
        box.setHeight(30);
        box.setX(player.getPosX() + 30);
        box.setY(player.getPosY());
        Game.world.addToLayer(2, box);
        // One frame runs first so the box added to layer 2 is in place before the fire key.
        frames(1);
        key(53);
        assertTrue(box.isOpen);
        assertTrue(Game.world.shaking);
        // The newest record sits at boxCount - 1.
        assertEquals(Game.world.mapId + "_77", Game.world.boxEntries[Game.world.boxCount - 1]);
        assertEquals(1, player.anim.actionId);
    }
}
