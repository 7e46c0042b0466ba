package game.core;

import core.Event;

/**
 * 角色控制器 — ticked by its actor's update while its state is not 5 (stopped).
 */
public class BotBase {

    public MapActor actor;
    public MapActor target;
    public int interval;
    public int state = 1;

    public BotBase(MapActor actor) {
        this.actor = actor;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void init() {
    }

    public void tick() {
    }

    public void onEvent(Event e) {
    }

}
