package game.core;

import com.calsalio.Display;
import java.util.Vector;
import util.MathUtil;

/**
 * 技能效果 — a row of the skills table. Its type decides the effect: 100 heals power hp, 300
 * guards against all damage for duration ms, 900 hurts every enemy on screen, any other hurts
 * the enemies within range in front (700 and 812 reach 40 px up or down, others 20).
 */
public final class ItemEffect {

    static final String FILE = "skill.txt";
    public int id;
    public String name;
    public String typeId;
    public boolean directional;
    /** The level the user needs. */
    public int level;
    public int power;
    public int range;
    public int duration;

    /**
     * The skill of the skills table with that id, null when there is none.
     */
    public static ItemEffect get(int id) {
        Vector rows = MathUtil.loadTable(FILE, new String[][] {{"id", "1", "=", String.valueOf(id), "", ""}});
        if (rows == null) {
            return null;
        }
        String[] keys = (String[]) rows.elementAt(0);
        String[] values = (String[]) rows.elementAt(1);
        ItemEffect item = new ItemEffect();
        for (int k = 0; k < values.length; k++) {
            int v = MathUtil.parseInt(values[k], 0);
            if (keys[k].equals("id")) {
                item.id = v;
            } else if (keys[k].equals("name")) {
                item.name = values[k];
            } else if (keys[k].equals("typeId")) {
                item.typeId = values[k];
            } else if (keys[k].equals("directional")) {
                item.directional = v == 1;
            } else if (keys[k].equals("lv")) {
                item.level = v;
            } else if (keys[k].equals("power")) {
                item.power = v;
            } else if (keys[k].equals("range")) {
                item.range = v;
            } else if (keys[k].equals("duration")) {
                item.duration = v;
            }
        }
        return item;
    }

    /**
     * 1 when the actor may use it, 0 when its level is too low.
     */
    public int checkUsable(MapActor actor) {
        return actor.level >= level ? 1 : 0;
    }

    void apply(MapActor user) {
        int kind = MathUtil.parseInt(typeId, 0);
        if (kind == 100) {
            user.hp = Math.min(user.maxHp, user.hp + power);
        } else if (kind == 300) {
            user.guardUntil = System.currentTimeMillis() + duration;
        } else {
            Vector list = Game.world.getOnScreenActors();
            for (int k = 0; list != null && k < list.size(); k++) {
                Object o = list.elementAt(k);
                if (!(o instanceof MapActor) || !user.isEnemy((MapActor) o)) {
                    continue;
                }
                MapActor enemy = (MapActor) o;
                boolean hit = kind == 900
                        ? MathUtil.containsPoint(enemy.getPosX(), enemy.getPosY(), Game.camera.x, Game.camera.y, Display.width, Display.height)
                        : user.inFront(enemy, range, kind == 700 || kind == 812 ? 40 : 20);
                if (hit) {
                    enemy.hurt(user, power);
                }
            }
        }
    }

}
