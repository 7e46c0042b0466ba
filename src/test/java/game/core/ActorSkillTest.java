/*
 * Casts skills with number-pad key codes against a monster placed by the base class, and reads the
 * results from HP values: damage, a heal, a guard and a level gate.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActorSkillTest extends ActorTestBase {

    @Test
    public void slotKeysCastTheirSkills() {
        Monster far = monster("1", 150, 0);
        key(55); // '7': darts, 30 damage up to 200 px in front
        assertEquals(far.maxHp - 30, far.hp);
        player.hp = 10;
        key(42); // '*': heal 50
        assertEquals(60, player.hp);
        key(49); // '1': guard
        // With the guard up, this 20-point hit from the monster must leave HP unchanged at 60.
        player.hurt(far, 20);
        assertEquals(60, player.hp);
    }

    @Test
    public void skillAboveThePlayersLevelDoesNothing() {
        Monster m = monster("1", 50, 0);
        key(57); // '9': the screen-wide skill needs level 5
        assertEquals(m.maxHp, m.hp);
        player.level = 5;
        key(57);
        assertEquals(0, m.hp);
    }
}
