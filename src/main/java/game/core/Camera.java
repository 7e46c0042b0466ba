package game.core;

import com.calsalio.Display;

/**
 * 镜头
 * The map pixel at the screen's top-left corner. width and height are the map size. A map smaller
 * than the screen on an axis is centred: paint in state 2 stores the negative offset and sets
 * flipX or flipY, and the camera keeps that offset. Otherwise it follows its actor, keeping it at
 * the centre of the screen while the view stays inside the map.
 */
public final class Camera {

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean flipX;
    public boolean flipY;
    private MapObject target;

    public final void follow(MapObject actor) {
        target = actor;
        update();
    }

    public final void update() {
        if (target == null) {
            return;
        }
        if (!flipX) {
            x = clamp(target.getX() - Display.width / 2, width - Display.width);
        }
        if (!flipY) {
            y = clamp(target.getY() - Display.height / 2, height - Display.height);
        }
    }

    private static int clamp(int value, int max) {
        if (value > max) {
            value = max;
        }
        return value < 0 ? 0 : value;
    }

}
