package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActorAiTest extends ActorTestBase {

    @Test
    public void monsterWalksToThePlayerAndHurtsIt() {
        Monster m = monster("1", 120, 0);
        m.aiEnabled = true;
        m.speed = 4;
        int x = m.getPosX();
        frames(3);
        assertTrue(m.getPosX() < x);
        assertEquals(2, m.aiMode);
        for (int i = 0; i < 30 && player.hp == player.maxHp; i++) {
            frames(1);
        }
        assertEquals(player.maxHp - m.attack, player.hp);
        assertEquals(4, player.anim.actionId);
        AutoBattle ai = (AutoBattle) m.controller;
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
        assertTrue(((SkillCommand) m.getActionData(40)).targetX > m.getPosX());
        frames(3);
        assertTrue(m.getPosX() > player.getPosX() + 45);
        assertEquals(0, m.anim.flags & 0xF);
    }

    @Test
    public void updateMonstersStopsTheirControllers() {
        Monster m = monster("1", 120, 0);
        m.aiEnabled = true;
        Game.updateMonsters();
        int x = m.getPosX();
        frames(3);
        assertEquals(5, m.controller.state);
        assertEquals(x, m.getPosX());
    }
}
