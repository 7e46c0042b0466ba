/*
 * Each update first ticks the controller, then advances the current action by its tick count, and
 * finally calls the parent update. Moving (2) steps toward the MoveCommand target, and retreating
 * (40) steps toward the SkillCommand target without turning. Attacking (8) strikes on its first
 * tick, and hurt (4) and attack both fall back to standing. The dead action (5) calls onDead at
 * tick 10. Facing is the low nibble of anim.flags: 0 means facing toward smaller x. That one
 * convention is shared by isFacing, inFront, poseToward and stepTo.
 */
package game.core;

import com.calsalio.Display;
import config.ActorConfig;
import java.util.Vector;
import util.MathUtil;

/**
 * 地图角色 — actions 1 stand, 2 move to the MoveCommand target, 40 back away to the SkillCommand
 * target keeping the facing, 8 attack (or cast), 4 hurt, 5 dead; combat; the controller, ticked
 * by update. A manual actor is the player's; actors of the two sides are enemies.
 */
public class MapActor extends FileSprite {

    /**
     * setProperty offers each key to config first; a key that config claims never reaches the
     * actor's own fields below.
     */
    public ActorConfig config;
    public BotBase controller;
    public int hp;
    public int maxHp;
    public int level = 1;
    public int attack = 10;
    /** Experience a kill of this actor gives. */
    public int rewardExp;
    public int speed = 4;
    public boolean disabled;
    public boolean aiEnabled = true;
    public boolean busy;
    public boolean standby;
    public int aiMode = 1;
    public long modeStartTime;
    public boolean attacking;
    public boolean hasDest;
    public int destX;
    public int destY;
    public int keepDistance;
    public int offsetY;
    public int attackDistance = 60;
    public int attackRadius = 60;
    public boolean manual;
    public int count = 1;
    /**
     * A millisecond timestamp; hurt ignores all damage until the clock passes it, and ItemEffect
     * type 300 sets it.
     */
    long guardUntil;
    /**
     * Ticks since the last changeAction; update reads it before incrementing, so the first tick of
     * a new action sees 0.
     */
    int actionTicks;
    /**
     * Keeps the one-time setup in loadResources from repeating when resources are loaded again.
     */
    boolean ready;
    /**
     * getActionData hands out retreat for action 40 and this command for any other action.
     */
    final MoveCommand move = new MoveCommand();
    final SkillCommand retreat = new SkillCommand();

    @Override
    public void setProperty(String key, String value) {
        super.setProperty(key, value);
        // A key that config handles returns here, after the parent class has also stored it.
        if (config != null && config.setProperty(key, value)) {
            return;
        }
        int v = MathUtil.parseInt(value, 0);
        if ("hp".equals(key)) {
            // Setting hp also sets maxHp, so an actor loads at full health.
            hp = maxHp = v;
        } else if ("attack".equals(key)) {
            attack = v;
        } else if ("lv".equals(key)) {
            level = v;
        } else if ("exp".equals(key)) {
            rewardExp = v;
        } else if ("speed".equals(key)) {
            speed = v;
        } else if ("attackDistance".equals(key)) {
            attackDistance = v;
        } else if ("attackRadius".equals(key)) {
            attackRadius = v;
        } else if ("keepDistance".equals(key)) {
            keepDistance = v;
        } else if ("offsetY".equals(key)) {
            offsetY = v;
        } else if ("standby".equals(key)) {
            standby = v == 1;
        }
    }

    @Override
    public void loadResources() {
        super.loadResources();
        if (!ready) {
            ready = true;
            modeStartTime = System.currentTimeMillis();
            if (controller != null) {
                controller.init();
            }
        }
    }

    @Override
    public void update() {
        // A controller whose state is 5 is not ticked, but the actor's own action still advances
        // below.
        if (controller != null && controller.state != 5) {
            controller.tick();
        }
        int t = actionTicks++;
        switch (anim.actionId) {
            case 2:
                if (!stepTo(move.targetX, move.targetY, true)) {
                    stopMove();
                }
                break;
            case 40:
                if (!stepTo(retreat.targetX, retreat.targetY, false)) {
                    stopMove();
                }
                break;
            case 8:
                // The strike lands only on tick 0, and the action ends at t >= 4, which is the
                // fifth update. useSkill starts at tick 1, so a cast never strikes.
                if (t == 0) {
                    strike();
                } else if (t >= 4) {
                    changeAction(1);
                }
                break;
            case 4:
                if (t >= 3) {
                    changeAction(1);
                }
                break;
            case 5:
                // onDead runs once, because the dead action cannot change while hp is 0 and the
                // tick count keeps rising.
                if (t == 10) {
                    onDead();
                }
                break;
        }
        // attacking stays true only while the attack action lasts.
        if (anim.actionId != 8) {
            attacking = false;
        }
        super.update();
    }

    /**
     * A dead actor keeps its action until revived.
     */
    public void changeAction(int action) {
        // Re-requesting the current action does not restart its frame or ticks. Leaving action 5
        // needs hp above 0, as when Monster.onDead refills it.
        if (anim.actionId != action && (anim.actionId != 5 || hp > 0)) {
            anim.actionId = action;
            anim.frame = 0;
            actionTicks = 0;
        }
    }

    public Object getActionData(int action) {
        return action == 40 ? retreat : move;
    }

    public void stopMove() {
        hasDest = false;
        if (anim.actionId == 2 || anim.actionId == 40) {
            changeAction(1);
        }
    }

    public void setFacing(int flags) {
        anim.flags = flags;
    }

    public void setPose(int pose) {
        setFacing(pose);
        changeAction(1);
    }

    public int poseToward(int x) {
        // 32 has low nibble 0 (faces left) and 49 has low nibble 1 (faces right), matching the
        // tests in isFacing and inFront.
        return x < getPosX() ? 32 : 49;
    }

    public boolean isFacing(int x) {
        // A point at exactly the actor's x counts as faced whichever way the actor faces.
        return (anim.flags & 0xF) == 0 ? x <= getPosX() : x >= getPosX();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MapActor getOwner() {
        return this;
    }

    public boolean isEnemy(MapActor other) {
        // Sides are decided only by the manual flag. Null, self and dead actors are never enemies.
        return other != null && other != this && other.hp > 0 && other.manual != manual;
    }

    public boolean isHostile() {
        return !manual;
    }

    /**
     * The player is within half a screen.
     */
    public boolean isEngaged() {
        MapActor p = Game.player;
        // With a screen width of 240, the player must be within 120 px horizontally, and likewise
        // within half the height vertically.
        return isEnemy(p) && Math.abs(p.getPosX() - getPosX()) <= Display.width / 2
                && Math.abs(p.getPosY() - getPosY()) <= Display.height / 2;
    }

    public void updateStandby() {
        if (isEngaged()) {
            standby = false;
            modeStartTime = System.currentTimeMillis();
        }
    }

    public boolean isTooClose(MapActor target) {
        // Both axes must be under keepDistance, so with keepDistance 0 this is never true.
        return target != null && Math.abs(target.getPosX() - getPosX()) < keepDistance
                && Math.abs(target.getPosY() - getPosY()) < keepDistance;
    }

    /**
     * The main actor casts directional skills whichever way it faces.
     */
    public boolean isSkillUnrestricted() {
        return kind == 5;
    }

    public boolean canAttack(MapActor actor, MapActor target) {
        // The horizontal reach is the actor's attackDistance, but the vertical window is fixed at
        // 20 px.
        return target != null && target.hp > 0 && Math.abs(actor.getPosY() - target.getPosY()) <= 20
                && Math.abs(actor.getPosX() - target.getPosX()) <= actor.attackDistance;
    }

    /**
     * Casts the skill at once; the attack action only shows it.
     */
    public void useSkill(ItemEffect item) {
        // The effect lands before the animation starts, so it happens even when the action cannot
        // change, for example while dead.
        item.apply(this);
        changeAction(8);
        actionTicks = 1;
    }

    /**
     * Within range pixels in front and dy pixels up or down.
     */
    boolean inFront(MapActor other, int range, int dy) {
        // Example: facing right (low nibble 1) with range 20, an enemy 15 px right and 10 px up is
        // hit, and one 5 px left is not.
        int dx = other.getPosX() - getPosX();
        return Math.abs(other.getPosY() - getPosY()) <= dy
                && ((anim.flags & 0xF) == 0 ? dx <= 0 && -dx <= range : dx >= 0 && dx <= range);
    }

    /**
     * The attack: every enemy on screen within reach in front.
     */
    void strike() {
        Vector list = Game.world.getOnScreenActors();
        for (int k = 0; list != null && k < list.size(); k++) {
            Object o = list.elementAt(k);
            if (o instanceof MapActor && isEnemy((MapActor) o) && inFront((MapActor) o, attackDistance, 20)) {
                ((MapActor) o).hurt(this, attack);
            }
        }
    }

    /**
     * Takes damage unless guarded; at 0 hp the actor dies.
     */
    public void hurt(MapActor by, int damage) {
        // Dead actors and guarded actors ignore damage entirely.
        if (hp <= 0 || System.currentTimeMillis() < guardUntil) {
            return;
        }
        hp -= damage;
        if (hp <= 0) {
            hp = 0;
            // The dead action is set before die runs, and hp is clamped to 0 so that changeAction
            // keeps the actor dead.
            changeAction(5);
            die(by);
        } else {
            changeAction(4);
        }
    }

    void die(MapActor by) {
    }

    /**
     * The end of the dead action.
     */
    void onDead() {
    }

    boolean touches(MapActor other, int dx, int dy) {
        // Self, dead and removed actors never count as touching.
        return other != null && other != this && other.hp > 0 && !other.removed
                && MathUtil.rectsIntersect(bounds.x + dx, bounds.y + dy, bounds.width, bounds.height,
                        other.bounds.x, other.bounds.y, other.bounds.width, other.bounds.height);
    }

    /**
     * Whether the bounds moved by (dx, dy) meet another living actor.
     */
    public boolean collides(int dx, int dy) {
        Vector list = Game.world.getFrontItems();
        for (int k = 0; list != null && k < list.size(); k++) {
            Object o = list.elementAt(k);
            if (o instanceof MapActor && touches((MapActor) o, dx, dy)) {
                return true;
            }
        }
        // After the front items, the player is tested as well.
        return touches(Game.player, dx, dy);
    }

    /**
     * Free tiles, and no actor met that was not met already.
     */
    boolean canMove(int dx, int dy) {
        Rect probe = new Rect();
        probe.x = (short) (bounds.x + dx);
        probe.y = (short) (bounds.y + dy);
        probe.width = bounds.width;
        probe.height = bounds.height;
        if (GameMap.checkBlocked(probe) != 0) {
            return false;
        }
        Vector list = Game.world.getFrontItems();
        for (int k = 0; list != null && k < list.size(); k++) {
            Object o = list.elementAt(k);
            // Overlaps that already exist are allowed, so actors stuck together can still walk
            // apart; only a new contact blocks.
            if (o instanceof MapActor && touches((MapActor) o, dx, dy) && !touches((MapActor) o, 0, 0)) {
                return false;
            }
        }
        return !touches(Game.player, dx, dy) || touches(Game.player, 0, 0);
    }

    /**
     * One step of at most speed pixels toward (tx, ty); false when there or blocked.
     */
    boolean stepTo(int tx, int ty, boolean turn) {
        // Each axis is clamped to ±speed. With speed 4, a target 10 px right and 2 px up gives dx
        // 4 and dy -2.
        int dx = Math.max(-speed, Math.min(speed, tx - getPosX()));
        int dy = Math.max(-speed, Math.min(speed, ty - getPosY()));
        if (dx == 0 && dy == 0) {
            return false;
        }
        // Only moves that allow turning change facing; a retreat keeps facing its foe.
        if (turn && dx != 0) {
            setFacing(dx < 0 ? 32 : 49);
        }
        if (!canMove(dx, dy)) {
            // When a diagonal step is blocked, the actor slides along x alone, then y alone,
            // before giving up.
            if (dx != 0 && dy != 0 && canMove(dx, 0)) {
                dy = 0;
            } else if (dx != 0 && dy != 0 && canMove(0, dy)) {
                dx = 0;
            } else {
                return false;
            }
        }
        setX(getPosX() + dx);
        setY(getPosY() + dy);
        return true;
    }

}
