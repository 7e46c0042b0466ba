/*
 * Builds a stationary Monster from one row of a data table and hurts the player on contact. The
 * constructor copies that row's columns into properties, then sets the sprite, tag, position and a
 * use count. update runs a cooldown; when the cooldown is at zero and a living trap touches the
 * player, it deals its attack and spends one use.
 */
package game.core;

import java.util.Vector;
import util.MathUtil;

/**
 * 特殊怪物 — a still monster drawn from a host animation (a trap): while the player touches it,
 * it hurts the player every HIT_TICKS frames, count times, and is gone.
 */
public final class SpecialMonster extends Monster {

    static final int HIT_TICKS = 20;
    int hitTicks;

    SpecialMonster() {
        controller = null;
    }

    public SpecialMonster(String objectId, int fileType, String id, String tag, String aid, int x, int y,
            int scriptArg, int count) {
        this();
        this.type = fileType;
        this.kind = fileType;
        // Element 0 is the header and element 1 the first matching row; any further matches are
        // ignored. With no match the properties keep their defaults.
        Vector rows = MathUtil.loadTable(MathUtil.fileName(fileType), new String[][] {{"id", "1", "=", id, "", ""}});
        if (rows != null) {
            String[] keys = (String[]) rows.elementAt(0);
            String[] values = (String[]) rows.elementAt(1);
            for (int k = 0; k < values.length; k++) {
                setProperty(keys[k], values[k]);
            }
        }
        // A non-numeric object id gives sprite -1.
        this.spriteId = (short) MathUtil.parseInt(objectId, -1);
        this.tag = tag;
        setProperty("aid", aid);
        setX(x);
        setY(y);
        setCount(count);
    }

    @Override
    public void update() {
        super.update();
        if (hitTicks > 0) {
            hitTicks--;
        } else if (hp > 0 && touches(Game.player, 0, 0)) {
            // The cooldown is set before the hit, so with HIT_TICKS 20 the next hit can come no
            // sooner than 21 updates later.
            hitTicks = HIT_TICKS;
            Game.player.hurt(this, attack);
            // A count of 1, or a count already at 0 or below, removes the trap after its first
            // hit.
            if (--count <= 0) {
                removed = true;
            }
        }
    }

}
