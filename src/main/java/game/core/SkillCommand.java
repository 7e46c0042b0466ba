package game.core;

/**
 * 后退指令 — the target of the retreat action (40).
 */
public final class SkillCommand {

    public int targetX;
    public int targetY;

}
