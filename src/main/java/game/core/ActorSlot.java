/*
 * Holds a slot's index, the actor in it (none at first) and an active flag.
 */
package game.core;

/**
 * 角色槽位
 */
public final class ActorSlot {

    int index;
    MapActor actor;
    boolean active;

    public ActorSlot(int index) {
        this.index = index;
        this.actor = null;
    }

}
