/*
 * Checks monster AI through the shared actor fixture. Each monster comes from the base class's
 * monster helper with aiEnabled set, and is stepped either by whole frames or by calling its
 * controller's tick directly. The tests cover walking in and attacking, backing off when closer
 * than keepDistance, halting after updateMonsters, waiting when no enemy is in view, and picking
 * moves and skills from ActorConfig properties.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.Display;
import config.ActorConfig;
import org.junit.Test;

public class ActorAiTest extends ActorTestBase {

    @Test
    public void monsterWalksToThePlayerAndHurtsIt() {
        Monster m = monster("1", 120, 0);
        m.aiEnabled = true;
        m.speed = 4;
        int x = m.getPosX();
        // Three frames at speed 4 are enough to see x fall as the monster walks toward the player.
        frames(3);
        assertTrue(m.getPosX() < x);
        assertEquals(2, m.aiMode);
        // The loop runs at most 30 frames and stops at the first hit. This way exactly one attack
        // lands, and hp drops by exactly m.attack.
        for (int i = 0; i < 30 && player.hp == player.maxHp; i++) {
            frames(1);
        }
        assertEquals(player.maxHp - m.attack, player.hp);
        assertEquals(4, player.anim.actionId);
        AutoBattle ai = (AutoBattle) m.controller;
        // After the hit the AI is expected to wait a cooldown of 1000 to 2000 ms, with no skill
        // chosen.
        assertTrue(ai.cooldownMs >= 1000 && ai.cooldownMs <= 2000);
        assertEquals(-1, ai.skillId);
    }

    @Test
    public void tooCloseMonsterBacksAwayKeepingItsFacing() {
        Monster m = monster("1", 45, 0);
        m.aiEnabled = true;
        m.keepDistance = 80;
        m.setFacing(32);
        frames(2);
        assertEquals(40, m.anim.actionId);
        // Action 40's target is to the right of the monster, away from the player.
        assertTrue(((SkillCommand) m.getActionData(40)).targetX > m.getPosX());
        frames(3);
        assertTrue(m.getPosX() > player.getPosX() + 45);
        assertEquals(0, m.anim.flags & 0xF);
    }

    @Test
    public void updateMonstersStopsTheirControllers() {
        Monster m = monster("1", 120, 0);
        m.aiEnabled = true;
        // Called after aiEnabled is set. The controllers are then expected to sit in state 5, and
        // the monster no longer moves.
        Game.updateMonsters();
        int x = m.getPosX();
        frames(3);
        assertEquals(5, m.controller.state);
        assertEquals(x, m.getPosX());
    }

    @Test
    public void combatWithNoEnemyInViewWaits() {
        Monster m = monster("1", 120, 0);
        m.aiEnabled = true;
        m.aiMode = 2;
        // Moving the camera 100 past the player puts the player outside the view rectangle, so
        // combat mode finds no target.
        Game.camera.x = player.getPosX() + 100; // the player is left of the camera's rectangle
        m.controller.tick();
        m.controller.tick();
        assertEquals(2, m.aiMode);
        assertEquals(-1, ((AutoBattle) m.controller).skillId);
    }

    @Test
    public void moveRuleHeadsForTheTarget() {
        Monster m = monster("1", 300, 0);
        m.aiEnabled = true;
        m.config = new ActorConfig();
        // The test expects this rule to give action 2, with its target at the player's x.
        m.config.setProperty("moveRules", "0:100,101,0");
        m.controller.tick();
        m.controller.tick();
        assertEquals(2, m.anim.actionId);
        assertEquals(player.getPosX(), ((MoveCommand) m.getActionData(2)).targetX);
    }

    @Test
    public void skill202StopsAtTheScrolledCamerasEdge() {
        // Placing the player at x 1000 and running two frames scrolls the camera. The visible edge
        // is then camera.x plus the width, not just the width.
        player.setX(1000);
        frames(2);
        assertTrue(Game.camera.x > 0);
        Monster m = monster("1", 100, 0);
        m.aiEnabled = true;
        m.attackDistance = 400;
        m.setFacing(32);
        m.config = new ActorConfig();
        // Skill 202 with chance 100 is always picked. Its destination is expected to be clamped to
        // the right edge of the visible area.
        m.config.setProperty("skillChances", "202:100");
        m.controller.tick();
        m.controller.tick();
        assertEquals(Game.camera.x + Display.width, m.destX);
    }
}
