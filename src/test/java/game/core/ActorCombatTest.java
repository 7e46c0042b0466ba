/*
 * Checks levelling, item pickup and death for the player through the actor fixture. Experience
 * beyond maxExp raises the level: kills count double under doubleExp, and the level is capped at
 * 60. A dropped item joins the pack only while it holds fewer than 90 entries, and a createItem
 * with a taken id moves the existing item. Death stops the controller until revive.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.hjxy.PaymentManager;
import org.junit.Test;

public class ActorCombatTest extends ActorTestBase {

    @Test
    public void killWithDoubleExpGivesTwiceAndEnoughRaisesTheLevel() throws Exception {
        player.doubleExp = true;
        // With exp 50 and twice the reward, exp passes the 100 needed at level 1. The level
        // becomes 2, 100 is subtracted, and maxExp becomes 200.
        player.exp = 50;
        Monster m = monster("1", 50, 0);
        m.hurt(player, 999);
        assertEquals(2, player.level);
        assertEquals(50 + 2 * m.rewardExp - 100, player.exp);
        assertEquals(200, player.maxExp);
        assertEquals(player.maxHp, player.hp);
        activationOffered();
    }

    @Test
    public void levelStopsAt60WithExpAtMostFull() throws Exception {
        // Asking for 100 levels stops at 60. Extra exp at the cap then only fills exp up to
        // maxExp.
        player.raiseLevel(100);
        assertEquals(60, player.level);
        activationOffered();
        player.gainExp(player.maxExp * 3);
        assertEquals(60, player.level);
        assertEquals(player.maxExp, player.exp);
    }

    @Test
    public void itemDropGoesToThePackUnlessItHolds90() {
        MapItem item = Game.world.createItem(500, 1, player.getPosX(), player.getPosY(), 0, 2);
        // Ninety entries make the pack full, so two frames over the item leave it on the map.
        // Freeing one slot lets the next frame take it, which brings the count back to 90.
        for (int k = 0; k < 90; k++) {
            player.pack.addElement(new ItemData());
        }
        frames(2);
        assertFalse(item.removed);
        player.pack.removeElementAt(0);
        frames(1);
        assertTrue(item.removed);
        assertEquals(90, player.packCount);
        assertEquals("布衣", ((ItemData) player.pack.lastElement()).name);
    }

    @Test
    public void createItemWithATakenIdMovesThatItem() {
        MapItem item = Game.world.createItem(500, 1, 300, 300, 0, 2);
        // A script createItem with the same id 500 is expected to move the existing item to x 320.
        // The loop then counts it across all layers to show it was not added a second time.
        Script.parse("createItem 500 1 320 300 0 2").init();
        assertEquals(320, item.getX());
        int copies = 0;
        for (int k = 0; k < Game.world.layers.size(); k++) {
            for (Object o : ((SpriteManager) Game.world.layers.elementAt(k)).actors) {
                copies += o == item ? 1 : 0;
            }
        }
        assertEquals(1, copies);
    }

    @Test
    public void deathStopsThePlayerAndOffersTheRevive() {
        Monster m = monster("1", 50, 0);
        player.hurt(m, 9999);
        assertEquals(5, player.controller.state);
        assertEquals(5, player.anim.actionId);
        // The revive offer waits as message 0 on the payment handler. It is removed so that the
        // test does not go on to billing.
        assertTrue(PaymentManager.instance.handler.hasMessages(0));
        PaymentManager.instance.handler.removeMessages(0);
        int x = player.getPosX();
        // While the player is dead the move key is ignored, so x stays the same over three frames.
        key(54);
        frames(3);
        assertEquals(x, player.getPosX());
        player.revive();
        assertEquals(player.maxHp, player.hp);
        assertEquals(1, player.controller.state);
        assertEquals(1, player.anim.actionId);
    }
}
