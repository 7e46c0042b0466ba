/*
 * Places monsters through script lines and the Game distribute calls, then checks the actor
 * counts, positions and types that result. Also checks that bad arguments add nothing, that
 * spawned monsters stand on free ground, and that a touch trap hurts the player and is then
 * removed. The last two tests check y-sorted insertion into a SpriteManager and how clampLevel
 * maps a type against the player's level. Every test reads Game.world's front items, so counts are
 * measured against the size taken before the call.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class ActorSpawnTest extends ActorTestBase {

    /**
     * Script.split builds the same argument vector that a parsed script line gives, so the
     * distribute calls receive arguments exactly as a script would pass them.
     */
    static Vector args(String line) {
        return Script.split(line);
    }

    @Test
    public void scriptDistributeMonstersPlacesItsGrid() {
        Vector actors = Game.world.getFrontItems();
        int before = actors.size();
        // The two counts 2 and 3 give six actors, and the last one lands 60 px right of and 60 px
        // below the 300, 200 origin.
        Script.parse("distributeMonsters 100 2 101 0 2 3 300 200").init();
        assertEquals(before + 6, actors.size());
        MapActor last = (MapActor) actors.lastElement();
        assertEquals(360, last.getPosX());
        assertEquals(260, last.getPosY());
        assertEquals(105, last.spriteId);
        assertTrue(last.controller instanceof AutoBattle);
        assertEquals("山贼", last.name);
    }

    @Test
    public void distributeCallsRefuseBadArguments() {
        Vector actors = Game.world.getFrontItems();
        int before = actors.size();
        // Each call from here to the spawn carries one out-of-range value: zero grid counts, a
        // zero x, a y of -1, a second argument of -1 or 7, or a first value of -1. None of them
        // may add an actor.
        Game.distributeMonsters(args("100 2 101 0 0 0 300 200"));
        Game.distributeMonsters(args("100 2 101 0 2 2 0 200"));
        Game.distributeMonster("9", -1, "1", "0", "0", 300, 200, -1, 1);
        Game.distributeMonster("9", 2, "1", "0", "0", 300, -1, -1, 1);
        Game.distributeMonster("9", 7, "1", "0", "0", 300, 200, -1, 1);
        Game.distributeSpawn(args("-1 3 0 0 100 100"));
        assertEquals(before, actors.size());
    }

    @Test
    public void spawnCommandsPlaceMonstersOnFreeGround() {
        Vector actors = Game.world.getFrontItems();
        int before = actors.size();
        // distributeSpawn places its three monsters at once. spawnMonsters then adds between one
        // and four more in the 200 by 120 area.
        Game.distributeSpawn(args("101 3 400 180 200 120"));
        assertEquals(before + 3, actors.size());
        game.spawnMonsters();
        int spawned = actors.size() - before - 3;
        assertTrue(spawned > 0 && spawned <= 4);
        for (int k = before; k < actors.size(); k++) {
            MapActor m = (MapActor) actors.elementAt(k);
            assertEquals(0, GameMap.checkBlocked(m.getBounds()));
            // The three placed directly are exempt from this check. Only monsters added by
            // spawnMonsters must not collide at zero offset.
            assertTrue(k < before + 3 || !m.collides(0, 0));
        }
    }

    @Test
    public void specialMonsterRidesTheEffectSheetAndHurtsOnTouch() {
        // The item is put at the player's own position on layer 2, so the trap touches the player
        // on the very next frame.
        Game.distributeItem(args("60 50 51 0 0 " + player.getPosX() + " " + player.getPosY() + " 2"));
        SpecialMonster trap = (SpecialMonster) Game.world.getLayerItems(2).lastElement();
        assertSame(game.spriteC.image, trap.image);
        assertEquals(60, trap.spriteId);
        frames(1);
        assertEquals(player.maxHp - trap.attack, player.hp);
        // With hitTicks cleared, one more frame removes the trap.
        trap.hitTicks = 0;
        frames(1);
        assertTrue(trap.removed);
    }

    @Test
    public void sortedInsertKeepsYOrderAndTakesTheMainActor() {
        SpriteManager layer = new SpriteManager();
        int[] ys = {20, 10, 30, 25, 35};
        for (int k = 0; k < ys.length; k++) {
            // The object made with kind 5 on the last pass is the one that must become
            // Game.world.mapActor when it is inserted.
            MapObject o = MapObject.create(k == 4 ? 5 : 1);
            o.setY(ys[k]);
            layer.insertSorted(o);
        }
        for (int k = 0; k < ys.length; k++) {
            assertEquals(new int[] {10, 20, 25, 30, 35}[k], ((MapObject) layer.sprites.elementAt(k)).getY());
        }
        assertSame(layer.sprites.lastElement(), Game.world.mapActor);
    }

    @Test
    public void clampLevelKeepsThePlayerLevelInTheTypesRange() {
        // The result depends on the player's level as well as the argument: at the starting level
        // 201 gives 1 and 211 gives 34. At level 25, 201 gives 5, 206 gives 24 and 207 gives 25,
        // while 999 gives 0.
        assertEquals(1, Game.clampLevel(201));
        assertEquals(34, Game.clampLevel(211));
        player.level = 25;
        assertEquals(5, Game.clampLevel(201));
        assertEquals(24, Game.clampLevel(206));
        assertEquals(25, Game.clampLevel(207));
        assertEquals(0, Game.clampLevel(999));
    }
}
