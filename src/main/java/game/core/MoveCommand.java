package game.core;

/**
 * 移动指令 — the target of the move action (2).
 */
public final class MoveCommand {

    public int targetX;
    public int targetY;

}
