package game.core;

import com.calsalio.Display;
import com.calsalio.hjxy.JywActivity;
import com.calsalio.hjxy.PaymentManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import util.MathUtil;
import util.SaveManager;

/**
 * 主角 — moved by the keys, the pad and taps, attacks or acts on what is in front, uses the five
 * skill slots, gains experience and levels, picks up drops, and is saved in record "player".
 */
public final class BattleScene extends MapActor {

    static final int PACK_SIZE = 90;
    static final int MAX_LEVEL = 60;
    /** Keys of the skill slots: '*', '1', '7', '9', '#'. */
    static final int[] SKILL_KEYS = {42, 49, 55, 57, 35};
    static final int START_X = 240;
    static final int START_Y = 320;
    public int dirIndex;
    public int gold;
    public int exp;
    public int maxExp;
    public boolean doubleExp;
    /** The list Game.startLevel empties before each map switch. */
    public Vector items = new Vector();
    /** The pack: what the player picked up, shown by the menu and saved. */
    public Vector pack = new Vector();
    public int packCount;
    int mode;

    public BattleScene() {
        id = 1;
        name = "主角";
        manual = true;
        controller = new BotBase(this);
        setProperty("afile", "hero");
        applyLevel();
        hp = maxHp;
    }

    /**
     * Values of the level: hp, attack and the experience to the next level.
     */
    void applyLevel() {
        maxHp = 100 + (level - 1) * 20;
        attack = 10 + (level - 1) * 3;
        maxExp = level * 100;
    }

    /**
     * A new game: level 1 at the start point.
     */
    public void setup() {
        level = 1;
        exp = 0;
        gold = 0;
        pack.removeAllElements();
        packCount = 0;
        applyLevel();
        resetState();
        hp = maxHp;
        setX(START_X);
        setY(START_Y);
    }

    public void resetState() {
        anim.actionId = 1;
        actionTicks = 0;
        hasDest = false;
        guardUntil = 0;
        controller.setState(1);
        init();
    }

    @Override
    public void reset() {
        super.reset();
        stopMove();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * key is the game action (1 up, 2 left, 5 right, 6 down, 8 attack or act), code the key code;
     * code 0 is a tap on the pad, which walks one tile.
     */
    public void handleKey(int key, int code) {
        for (int i = 0; i < SKILL_KEYS.length; i++) {
            if (code == SKILL_KEYS[i]) {
                useSkill(code);
                return;
            }
        }
        if (key == 8) {
            MapObject object = objectInFront();
            if (object != null) {
                object.onAct(this);
            } else {
                changeAction(8);
            }
        } else {
            walk(key, code == 0 ? GameMap.tileWidth : 1000);
        }
    }

    /**
     * A held key keeps walking.
     */
    public void onAction(int action) {
        walk(action, 1000);
    }

    void walk(int direction, int distance) {
        int tx = getPosX();
        int ty = getPosY();
        switch (direction) {
            case 1:
                ty -= distance;
                break;
            case 6:
                ty += distance;
                break;
            case 2:
                tx -= distance;
                break;
            case 5:
                tx += distance;
                break;
            default:
                return;
        }
        move.targetX = tx;
        move.targetY = ty;
        changeAction(2);
    }

    /**
     * Walks to a point of the map.
     */
    public void onPointerReleased(int x, int y) {
        move.targetX = x;
        move.targetY = y;
        changeAction(2);
    }

    /**
     * A drag over the pad walks a tile on its way, elsewhere toward the point under it.
     */
    public void onPointerDragged(int x, int y) {
        if (Game.instance.checkDirectionButtons(x, y)) {
            walk(dirIndex, GameMap.tileWidth);
        } else {
            onPointerReleased(Game.camera.x + x, Game.camera.y + y);
        }
    }

    /**
     * The key is up: stop walking.
     */
    public void stopWalking() {
        stopMove();
    }

    /**
     * The skill of the slot the key belongs to.
     */
    public void useSkill(int key) {
        for (int i = 0; i < SKILL_KEYS.length; i++) {
            if (SKILL_KEYS[i] == key) {
                ItemEffect item = ItemEffect.get(Display.slotIndex[i]);
                if (item != null && item.checkUsable(this) > 0) {
                    useSkill(item);
                }
            }
        }
    }

    /**
     * The nearest thing in reach in front that can be acted on: a box, or an object with a script.
     */
    MapObject objectInFront() {
        int rx = (anim.flags & 0xF) == 0 ? getPosX() - attackDistance : getPosX();
        for (int k = 0; k < Game.world.layers.size(); k++) {
            Vector list = ((SpriteManager) Game.world.layers.elementAt(k)).sprites;
            for (int a = 0; a < list.size(); a++) {
                MapObject o = (MapObject) list.elementAt(a);
                if (o != this && !o.removed && (o instanceof MapBox || !o.eventScript.equals(""))
                        && MathUtil.intersects(o.getBounds(), rx, getPosY() - 20, attackDistance, 40)) {
                    return o;
                }
            }
        }
        return null;
    }

    @Override
    public void update() {
        super.update();
        for (int k = 0; k < Game.world.layers.size(); k++) {
            Vector list = ((SpriteManager) Game.world.layers.elementAt(k)).actors;
            for (int a = 0; a < list.size(); a++) {
                Object o = list.elementAt(a);
                if (o instanceof MapItem && !((MapItem) o).removed && MathUtil.intersects(bounds, ((MapItem) o).bounds)) {
                    ((MapItem) o).pickUp(this);
                }
            }
        }
    }

    void gainExp(int n) {
        exp += doubleExp ? n * 2 : n;
        while (exp >= maxExp && level < MAX_LEVEL) {
            exp -= maxExp;
            raiseLevel(1);
        }
        if (level >= MAX_LEVEL && exp > maxExp) {
            exp = maxExp;
        }
    }

    /**
     * Up n levels, at most to 60, with full hp. A level-up of a game not yet activated offers the
     * activation.
     */
    public void raiseLevel(int n) {
        level = Math.min(MAX_LEVEL, level + n);
        applyLevel();
        hp = maxHp;
        Game.instance.messageQueue.addElement("Lv" + level);
        if (PaymentManager.prefs.getInt("isMMjh", 0) != 1000111) {
            new StatsReportThread().start();
        }
    }

    public void revive() {
        hp = maxHp;
        resetState();
    }

    /**
     * Death stops the controller and offers the revive purchase.
     */
    @Override
    void die(MapActor by) {
        controller.setState(5);
        PaymentManager.instance.handler.sendEmptyMessage(0);
    }

    /**
     * Record "player": level, exp, maxExp, hp, maxHp, x, y, the item count and the items. Gold is
     * kept in the cash preference.
     */
    public void saveData() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            out.writeInt(exp);
            out.writeInt(maxExp);
            out.writeInt(hp);
            out.writeInt(maxHp);
            out.writeInt(getPosX());
            out.writeInt(getPosY());
            out.writeInt(pack.size());
            for (int k = 0; k < pack.size(); k++) {
                ((ItemData) pack.elementAt(k)).writeTo(out);
            }
            out.flush();
            if (!SaveManager.updateRecord("player", bytes.toByteArray())) {
                SaveManager.addRecord("player", bytes.toByteArray());
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JywActivity.saveCash(gold);
    }

    /**
     * Reads what saveData wrote; nothing changes without the record.
     */
    public void loadData() {
        byte[] data = SaveManager.readRecord("player");
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            level = in.readInt();
            applyLevel();
            exp = in.readInt();
            maxExp = in.readInt();
            hp = in.readInt();
            maxHp = in.readInt();
            setX(in.readInt());
            setY(in.readInt());
            pack.removeAllElements();
            int n = in.readInt();
            for (int k = 0; k < n; k++) {
                ItemData item = new ItemData();
                item.readFrom(in);
                pack.addElement(item);
            }
            packCount = pack.size();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
