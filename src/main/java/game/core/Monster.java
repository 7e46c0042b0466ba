package game.core;

import config.ActorConfig;
import util.MathUtil;

/**
 * 怪物 — driven by AutoBattle with its table row's rules. A kill by the player gives experience
 * and may drop money or an item; count is the number of kills it takes.
 */
public class Monster extends MapActor {

    /** Ids of dropped items, clear of the ids a map file can give. */
    static int dropId = 1000;
    int money;
    int dropItem;
    int dropRate;

    public Monster() {
        config = new ActorConfig();
        controller = new AutoBattle(this);
    }

    @Override
    public void setProperty(String key, String value) {
        super.setProperty(key, value);
        if ("money".equals(key)) {
            money = MathUtil.parseInt(value, 0);
        } else if ("dropItem".equals(key)) {
            dropItem = MathUtil.parseInt(value, 0);
        } else if ("dropRate".equals(key)) {
            dropRate = MathUtil.parseInt(value, 0);
        }
    }

    @Override
    void die(MapActor by) {
        if (by != Game.player) {
            return;
        }
        Game.player.gainExp(rewardExp);
        if (MathUtil.chance(dropRate)) {
            // an item when the row names one, else money; the item table row of that drop type
            int dropType = dropItem > 0 ? 1 : 0;
            for (int k = 0; k < Config.itemTable.length; k++) {
                if (Config.itemTable[k][4].equals(String.valueOf(dropType))) {
                    Game.world.createItem(dropId++, MathUtil.parseInt(Config.itemTable[k][0], 0), getPosX(), getPosY(),
                            anim.flags & 0xF, dropType == 1 ? dropItem : money);
                    break;
                }
            }
        }
    }

    @Override
    void onDead() {
        if (--count > 0) {
            hp = maxHp;
            changeAction(1);
        } else {
            removed = true;
        }
    }

}
