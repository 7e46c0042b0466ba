package game.core;

import core.BaseObject;
import de.enough.polish.android.c.f_2;
import java.util.Hashtable;
import util.MathUtil;

/**
 * 地图对象 — position, size, properties and bounds. The position is the object's foot point;
 * its bounds are its width and height centred on that point.
 */
public class MapObject extends BaseObject {

    public short id;
    public int kind;
    public int type;
    public String name = "";
    public String eventScript = "";
    public boolean removed;
    public boolean animating = true;
    public short spriteId;
    public String tag = "";
    public int dir;
    Hashtable properties = new Hashtable();
    int x;
    int y;
    int width;
    int height;
    final Rect bounds = new Rect();

    /**
     * The object a map or a script makes for a type: 2 monster, 5 the main actor (its HP bar
     * shows at the top), 51 a special monster, 52 a box, 4 an item, 6 an area with a script,
     * any other a sprite drawn from its animation file (1 plain objects, 3 NPCs).
     */
    public static MapObject create(int type) {
        MapObject object;
        switch (type) {
            case 2:
            case 5:
                object = new Monster();
                break;
            case 51:
                object = new SpecialMonster();
                break;
            case 52:
                object = new MapBox();
                break;
            case 4:
                object = new MapItem();
                break;
            case 6:
                object = new MapObject();
                break;
            default:
                object = new FileSprite();
                break;
        }
        object.type = type;
        object.kind = type;
        return object;
    }

    @Override
    public void setProperty(String key, String value) {
        properties.put(key, value);
        if ("name".equals(key)) {
            this.name = value;
        } else if ("dir".equals(key) || "mirror".equals(key)) {
            this.dir = MathUtil.parseInt(value, 0);
        }
    }

    public String getProperty(String key) {
        String value = (String) properties.get(key);
        return value == null ? "" : value;
    }

    public void setX(int x) {
        this.x = x;
        bounds.x = (short) (x - width / 2);
    }

    public void setY(int y) {
        this.y = y;
        bounds.y = (short) (y - height / 2);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPosX() {
        return x;
    }

    public int getPosY() {
        return y;
    }

    public void setWidth(int width) {
        this.width = width;
        bounds.width = (short) width;
        setX(x);
    }

    public void setHeight(int height) {
        this.height = height;
        bounds.height = (short) height;
        setY(y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetZ() {
        return MathUtil.parseInt(getProperty("footheight"), 0);
    }

    /**
     * The object's own bounds, kept in step with its position; callers may move it as a probe.
     */
    public Rect getBounds() {
        return bounds;
    }

    /**
     * A one-time object, once recorded with GameMap.addBoxEntry, stays off the map.
     */
    public boolean isOneTime() {
        return false;
    }

    public void loadResources() {
    }

    public void init() {
    }

    public void update() {
    }

    public void paint(f_2 g, int viewX, int viewY) {
    }

    /**
     * The player acts on the object: its script runs.
     */
    public void onAct(MapActor by) {
        if (eventScript != null && !eventScript.equals("")) {
            Script.parse(eventScript).init();
        }
    }

}
