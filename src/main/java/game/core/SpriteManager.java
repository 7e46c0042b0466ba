/*
 * Keeps the actor and sprite lists for a map layer, with sprites ordered by Y position so that
 * insertSorted keeps them sorted, plus a bounds rectangle and layer effect settings.
 */
package game.core;

import com.calsalio.Display;
import java.util.Vector;

/**
 * 精灵管理器 — sprites 按纵坐标有序插入
 */
public final class SpriteManager {

    int count;
    public int state;
    public Vector actors;
    public Vector sprites;
    int oppositeSpeedX;
    int oppositeSpeedY;
    // effectId of the layer: 2 rain, 3 snow
    int effectId;
    Rect bounds;

    public SpriteManager() {
        this.state = 1;
        this.actors = new Vector();
        this.sprites = new Vector();
        this.oppositeSpeedX = 0;
        this.oppositeSpeedY = 0;
        this.bounds = new Rect();
        // Bounds start at -1000,-1000 and span twice the display size, stored as shorts.
        this.bounds.x = -1000;
        this.bounds.y = -1000;
        this.bounds.width = (short) (Display.width * 2);
        this.bounds.height = (short) (Display.height * 2);
    }

    final void insertSorted(MapObject object) {
        if (object.kind == 5) {
            Game.world.mapActor = (MapActor) object;
        }

        // Binary search leaves mid on the last probe; the object goes before it when its Y is
        // smaller or equal, after it otherwise. Example: Y values 10, 20, 30 and a new 25 probe 20
        // then 30, and 25 goes in at index 2. An empty list inserts at 0.
        int high = this.sprites.size() - 1;
        int depth = object.getPosY();
        int low = 0;
        int mid = 0;
        MapObject current = null;
        int currentDepth = 0;

        // 按纵坐标二分查找插入位置
        while (low <= high) {
            mid = (low + high) / 2;
            current = (MapObject) this.sprites.elementAt(mid);
            currentDepth = current.getPosY();
            if (depth == currentDepth) {
                break;
            } else if (depth > currentDepth) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }

        if (current == null) {

            this.sprites.insertElementAt(object, mid);
        } else if (depth <= currentDepth) {

            this.sprites.insertElementAt(object, mid);
        } else if (mid == this.sprites.size() - 1) {

            this.sprites.addElement(object);
        } else {
            this.sprites.insertElementAt(object, mid + 1);
        }

    }

    @Override
    public final String toString() {
        return "ac";
    }

}
