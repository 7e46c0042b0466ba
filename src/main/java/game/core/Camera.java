package game.core;

import com.calsalio.Display;

/**
 * 镜头
 * The map pixel at the screen's top-left corner. A map smaller than the screen on an axis is
 * centred: paint in state 2 stores the negative offset and sets centredX or centredY, and the
 * camera keeps that offset. Otherwise it follows its actor, keeping it at the centre of the screen
 * while the view stays inside the map.
 */
public final class Camera {

    public int x;
    public int y;
    public int mapWidth;
    public int mapHeight;
    public boolean centredX;
    public boolean centredY;
    private MapObject target;

    public final void follow(MapObject actor) {
        target = actor;
        update();
    }

    public final void update() {
        if (target == null) {
            return;
        }
        if (!centredX) {
            x = clamp(target.getX() - Display.width / 2, mapWidth - Display.width);
        }
        if (!centredY) {
            y = clamp(target.getY() - Display.height / 2, mapHeight - Display.height);
        }
    }

    private static int clamp(int value, int max) {
        if (value > max) {
            value = max;
        }
        return value < 0 ? 0 : value;
    }

}
