package game.core;

import core.BaseObject;
import core.Event;
import java.util.Vector;

/**
 * 事件总线
 * The one event bus. A listener gets, through onEvent, each posted event whose type it has
 * registered. The frame loop fires 8192 every frame; Game posts state changes (1), finished
 * effects (4) and the end of the text overlay (32).
 */
public final class EffectManager {

    private static Vector listeners = new Vector();

    /**
     * Starts a new bus with the world as its first listener.
     */
    public static void init(GameMap world) {
        listeners = new Vector();
        if (world != null) {
            addListener(world);
        }
    }

    public static void post(Event event) {
        // a copy, so a listener may add listeners while the event is delivered
        Vector copy = (Vector) listeners.clone();
        for (int k = 0; k < copy.size(); k++) {
            BaseObject listener = (BaseObject) copy.elementAt(k);
            if (listener.isRegistered(event.getType())) {
                listener.onEvent(event);
            }
        }
    }

    public static void fire(int type) {
        Event event = new Event();
        event.setType(type);
        post(event);
    }

    public static void clear() {
        listeners.removeAllElements();
    }

    public static void addListener(BaseObject listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

}
