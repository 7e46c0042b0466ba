/*
 * Drives a computer-controlled MapActor on each tick: it chooses a target and puts hostile actors
 * in wander mode (aiMode 1) or combat mode (aiMode 2). It then moves or attacks according to the
 * rule tables in the actor's config. tick is the entry point. It calls findTarget, then planMove
 * to put a skill-specific standing point into destX/destY, then applyAction or approachPoint to
 * turn that point into move, stand or retreat commands. Rule entries are string triples of chance,
 * action type and argument, parsed with MathUtil. Timing is shared through the
 * lastActionTime/cooldownMs and pendingStart/pendingDuration pairs.
 */
package game.core;

import com.calsalio.Display;
import config.ActorConfig;
import config.SkillRule;
import core.Event;
import java.util.Random;
import java.util.Vector;
import util.MathUtil;

/**
 * 自动战斗 AI：按角色配置的规则控制走位、攻击与技能释放
 */
public final class AutoBattle extends BotBase {


    /**
     * 判定到达目标纵坐标时使用的容差
     */
    byte yTolerance;

    /**
     * Start time of the last attack or skill attempt; tick only chooses and uses a new skill once
     * cooldownMs has passed since then.
     */
    long lastActionTime;
    /**
     * Random value between 1000 and 2000 ms set by markActionStart; the same value also gates the
     * whole of tick against lastTickTime.
     */
    long cooldownMs;
    /**
     * Compared with cooldownMs at the top of tick; while less time than that has passed, the tick
     * does nothing.
     */
    long lastTickTime;
    /**
     * With pendingDuration, the window in which pendingAction is carried out; both come from the
     * first move-rule entry that passes its chance roll in planMove.
     */
    long pendingStart;
    long pendingDuration;
    /**
     * Scratch results of the last rule entry parsed in planMove or tick: whether its chance roll
     * passed, its action type and its argument.
     */
    boolean conditionMet;
    int actionArg;
    /**
     * Source of the coin flips in applyAction; Math.abs(nextInt() % 2) is always 0 or 1.
     */
    Random random;
    /**
     * While this is -1, tick runs the AI even when the owner is in manual mode.
     */
    int pathState;
    /**
     * -1 means no skill chosen; 201 to 204 select the positioning in planMove and the range test
     * in tick, and markActionStart resets it so the next attack rolls again.
     */
    int skillId;
    /**
     * -1 means none; tick only acts on values above 0, so a move rule with action type 0 or below
     * is stored here but never carried out.
     */
    int pendingAction;
    int actionType;

    public AutoBattle(MapActor owner) {
        super(owner);
        this.random = new Random();
        this.pathState = -1;
        this.skillId = -1;
        this.pendingAction = -1;
        this.actionType = 0;
    }

    /**
     * 按动作编号选定走位目标；已有走位目标时判断是否到达并发出移动指令
     */
    private void applyAction(int action) {
        if (target != null) {
            int x = actor.getPosX();
            int y = actor.getPosY();
            // The low four bits of the animation flags give the facing; 0 selects the branch of
            // case 54 that adds the retreat offset to X instead of subtracting it.
            int dir = actor.anim.flags & 0xF;
            // Two phases: without a destination the switch only fills destX/destY, setting hasDest
            // for the move actions, and commands are sent on a later call once hasDest is true.
            // Codes with no case, such as the 1 passed by the wander timer, store the current
            // position without setting hasDest.
            if (!actor.hasDest) {
                switch (action) {
                    case 11: // 切换为站立
                        if (actor.anim.actionId != 1) {
                            actor.changeAction(1);
                        }
                        break;
                    case 53: // 随机选取一个轴，偏移 30–60 像素
                        actor.hasDest = true;
                        // Nested coin flips pick the axis and then the sign, so each of the four
                        // directions comes up about a quarter of the time; the other axis keeps
                        // the current coordinate.
                        if (Math.abs(random.nextInt() % 2) == 0) {
                            if (Math.abs(random.nextInt() % 2) == 0) {
                                x = actor.getPosX() - MathUtil.randomRange(30, 60);
                            } else {
                                x = actor.getPosX() + MathUtil.randomRange(30, 60);
                            }
                        } else {
                            if (Math.abs(random.nextInt() % 2) == 0) {
                                y = actor.getPosY() - MathUtil.randomRange(30, 60);
                            } else {
                                y = actor.getPosY() + MathUtil.randomRange(30, 60);
                            }
                        }
                        break;
                    case 51: // 水平随机移动（X 轴随机偏移 30–60 像素）
                        actor.hasDest = true;
                        if (Math.abs(random.nextInt() % 2) == 0) {
                            x = actor.getPosX() - MathUtil.randomRange(30, 60);
                        } else {
                            x = actor.getPosX() + MathUtil.randomRange(30, 60);
                        }
                        break;
                    case 52: // 垂直随机移动（Y 轴随机偏移 30–60 像素）
                        actor.hasDest = true;
                        if (Math.abs(random.nextInt() % 2) == 0) {
                            y = actor.getPosY() - MathUtil.randomRange(30, 60);
                        } else {
                            y = actor.getPosY() + MathUtil.randomRange(30, 60);
                        }
                        break;
                    case 54: // 与目标拉开距离
                        actor.hasDest = true;
                        if (dir == 0) {
                            // The offset is keepDistance minus the current gap on each axis, plus
                            // offsetY on Y; X direction follows the facing, Y moves away by the
                            // sign of the Y difference. Example: keepDistance 100, X gap 40, Y gap
                            // 30 and offsetY 0 shift the destination 60 px on X and 70 px on Y.
                            x = actor.getPosX() + (actor.keepDistance - Math.abs(x - target.getPosX()));
                            if (y - target.getPosY() > 0) {
                                y = actor.getPosY() + (actor.keepDistance - Math.abs(y - target.getPosY()) + actor.offsetY);
                            } else {
                                y = actor.getPosY() - (actor.keepDistance - Math.abs(y - target.getPosY()) + actor.offsetY);
                            }
                        } else {
                            x = actor.getPosX() - (actor.keepDistance - Math.abs(x - target.getPosX()));
                            if (y - target.getPosY() > 0) {
                                y = actor.getPosY() + (actor.keepDistance - Math.abs(y - target.getPosY()) + actor.offsetY);
                            } else {
                                y = actor.getPosY() - (actor.keepDistance - Math.abs(y - target.getPosY()) + actor.offsetY);
                            }
                        }
                        break;
                }
                actor.destX = x;
                actor.destY = y;
            } else {
                // Snaps each axis to the current position once it is within tolerance: yTolerance
                // on Y, 65 px on X. Both orders are checked, so the second axis is tested as soon
                // as the first one snaps.
                if (action != 54) {
                    if (actor.getPosY() < actor.destY + this.yTolerance && actor.getPosY() > actor.destY - this.yTolerance) {
                        actor.destY = actor.getPosY();
                        if (actor.getPosX() < actor.destX + 65 && actor.getPosX() > actor.destX - 65) {
                            actor.destX = actor.getPosX();
                        }
                    }

                    if (actor.getPosX() < actor.destX + 65 && actor.getPosX() > actor.destX - 65) {
                        actor.destX = actor.getPosX();
                        if (actor.getPosY() < actor.destY + yTolerance && actor.getPosY() > actor.destY - yTolerance) {
                            actor.destY = actor.getPosY();
                        }
                    }
                }

                // Action 54 only sends its command while isTooClose still holds, and uses action
                // 40 with a SkillCommand holding the destination instead of a plain move; once
                // both coordinates equal the current position, or 54 is no longer too close, the
                // actor stops.
                if ((action != 54 || actor.isTooClose(target)) && (actor.destX != actor.getPosX() || actor.destY != actor.getPosY())) {
                    if (action == 54) {
                        SkillCommand retreat = (SkillCommand) actor.getActionData(40);
                        retreat.targetX = actor.destX;
                        retreat.targetY = actor.destY;
                        actor.changeAction(40);
                    } else {
                        this.sendMove(actor.destX, actor.destY);
                    }
                } else {
                    actor.stopMove();
                }
            }
        }
    }

    /**
     * Moves toward (x, y), or retreats instead when too close to the target. Each axis counts as
     * reached within yTolerance on Y and 65 px on X.
     */
    private void approachPoint(int x, int y) {
        if (target != null) {
            if (actor.isTooClose(target)) {
                this.applyAction(54);
            } else {
                actor.destX = x;
                actor.destY = y;
                // Example with yTolerance 20 and y 100: a position of 110 lies strictly between 80
                // and 120, so destY becomes 110 and only horizontal movement remains.
                if (actor.getPosY() < this.yTolerance + y && actor.getPosY() > y - this.yTolerance) {
                    actor.destY = actor.getPosY();
                    if (actor.getPosX() < x + 65 && actor.getPosX() > x - 65) {
                        actor.destX = actor.getPosX();
                    }
                }

                if (actor.getPosX() < x + 65 && actor.getPosX() > x - 65) {
                    actor.destX = actor.getPosX();
                    if (actor.getPosY() < this.yTolerance + y && actor.getPosY() > y - this.yTolerance) {
                        actor.destY = actor.getPosY();
                    }
                }
            }

            // Runs after both branches, so after the retreat call it still sends a move to
            // destX/destY as applyAction left them.
            this.sendMove(actor.destX, actor.destY);
        }
    }

    /**
     * 1 秒到 seconds 秒之间的随机毫秒数
     */
    private static int randomDuration(int seconds) {
        // Example: randomDuration(2), as used by markActionStart, gives a value between 1000 and
        // 2000.
        return MathUtil.randomRange(1000, seconds * 1000);
    }


    /**
     * 发出移动到指定坐标的指令
     *
     * @param x 目标 X 坐标（像素）
     * @param y 目标 Y 坐标（像素）
     */
    private void sendMove(int x, int y) {
        // Sets the target on the command object for action 2 before switching the actor to that
        // action.
        MoveCommand moveCmd = (MoveCommand) actor.getActionData(2);
        moveCmd.targetX = x;
        moveCmd.targetY = y;
        actor.changeAction(2);
    }

    /**
     * Random wander interval between 500 and 2000 ms, used by init and by tick when interval is
     * negative.
     */
    private static int randomInterval() {
        return MathUtil.randomRange(500, 2000);
    }

    /**
     * Returns Game.player in duel mode; otherwise the highest-level enemy among the objects in a
     * map-sized rectangle starting at the camera origin, or null if there is none.
     */
    private MapActor findTarget() {
        int maxLevel;
        MapActor foundTarget;
        if (!Game.instance.duelMode) {
            // 取视野内的敌对角色，选等级最高者
            Vector actorList = Game.world.getObjectsInRect(Game.camera.x, Game.camera.y,
                    GameMap.pixelWidth, GameMap.pixelHeight);
            // Walks backwards so that removing an element does not shift the ones still to be
            // checked.
            for (int i = actorList.size() - 1; i >= 0; i--) {
                if (!actor.isEnemy((MapActor) actorList.elementAt(i))) {
                    actorList.removeElementAt(i);
                }
            }
            maxLevel = 0;
            foundTarget = null;
            for (int i = 0; i < actorList.size(); i++) {
                MapActor candidate = (MapActor) actorList.elementAt(i);
                // Using >= lets later candidates win ties, so of two enemies at level 5 the one
                // later in the list is chosen; a list holding only negative levels yields null
                // because maxLevel starts at 0.
                if (candidate.level >= maxLevel) {
                    maxLevel = candidate.level;
                    foundTarget = candidate;
                }
            }
        } else {
            foundTarget = Game.player;
        }

        return foundTarget;
    }

    /**
     * 先检查移动规则，命中则记为待执行动作；否则按当前技能类型计算走位目标坐标
     */
    private void planMove() {
        // 检查移动规则
        if (actor.config.moveRules != null) {
            for (int i = 0; i < actor.config.moveRules.length; i++) {
                SkillRule rule = actor.config.moveRules[i];
                for (int j = 0; j < rule.entries.length; j++) {
                    // The first entry, across all rules in order, that passes its chance roll
                    // becomes the pending action for randomDuration(argument) ms and ends the
                    // method without touching destX/destY. Example: action 11 with argument 3
                    // makes tick keep the actor standing for 1 to 3 s.
                    conditionMet = MathUtil.chance(MathUtil.parseInt(rule.entries[j][0], 0));
                    actionType = MathUtil.parseInt(rule.entries[j][1], 0);
                    actionArg = MathUtil.parseInt(rule.entries[j][2], 0);
                    if (conditionMet) {
                        pendingStart = System.currentTimeMillis();
                        pendingAction = actionType;
                        pendingDuration = randomDuration(actionArg);
                        return;
                    }
                }
            }
        }
        // 默认技能站位逻辑：根据技能类型调整走位目标坐标
        int facing = actor.anim.flags & 0xF;
        // Replaces the target field; with no target, or with skillId outside 201 to 204 (including
        // -1 when no skill was rolled), destX/destY keep their previous values.
        target = findTarget();
        if (target != null) {
            switch (skillId) {
                case 202:
                    // Skill 202 keeps attackDistance horizontally from the target on the side
                    // chosen by the facing, clamped to the visible screen, and only while isFacing
                    // holds. Example: target x 300, attackDistance 80 and facing 0 give destX 380
                    // unless that exceeds camera.x + Display.width.
                    if (actor.isFacing(target.getPosX())) {
                        if (facing == 0) {
                            actor.destX = target.getPosX() + actor.attackDistance;
                            if (actor.destX - Game.camera.x > Display.width) {
                                actor.destX = Game.camera.x + Display.width;
                            }
                        } else {
                            actor.destX = target.getPosX() - actor.attackDistance;
                            if (actor.destX - Game.camera.x < 0) {
                                actor.destX = Game.camera.x;
                            }
                        }
                    }
                    // Beyond 20 px vertically the destination takes the target's Y; within that,
                    // destY keeps its earlier value.
                    if (Math.abs(actor.getPosY() - target.getPosY()) > 20) {
                        actor.destY = target.getPosY();
                    }
                    break;
                case 203:
                    // Skill 203 heads for the target's exact position.
                    actor.destX = target.getPosX();
                    actor.destY = target.getPosY();
                    break;
                case 201:
                    // Skill 201 stands on the target's X and applies the same 20 px vertical rule.
                    actor.destX = target.getPosX();
                    if (Math.abs(actor.getPosY() - target.getPosY()) > 20) {
                        actor.destY = target.getPosY();
                    }
                    break;
                case 204:
                    // Skill 204 holds the current X and only lines up vertically.
                    actor.destX = actor.getPosX();
                    if (Math.abs(actor.getPosY() - target.getPosY()) > 20) {
                        actor.destY = target.getPosY();
                    }
                    break;
            }
        }
    }

    /**
     * Runs at every attack or skill attempt. It sets attacking, which makes tick skip its movement
     * and attack branch while it stays true, clears skillId so the next cycle rolls again, and
     * starts a 1 to 2 s cooldown.
     */
    private void markActionStart() {
        actor.attacking = true;
        skillId = -1;
        lastActionTime = System.currentTimeMillis();
        cooldownMs = randomDuration(2);
    }

    /**
     * 自动战斗主逻辑，冷却结束后执行
     */
    @Override
    public final void tick() {
        // 前置条件：未禁用、生命值大于 0、有配置且冷却结束
        if (!actor.disabled && actor.hp > 0 && actor.config != null && System.currentTimeMillis() - lastTickTime >= cooldownMs) {

            int actionId = actor.anim.actionId;
            // Animation actions 4 and 5 and the busy flag suspend the AI for this tick.
            if (actor.aiEnabled && actionId != 5 && actionId != 4 && !actor.busy) {
                // A standby actor is held in action 1 and handed to updateStandby instead of
                // running the AI.
                if (actor.standby) {
                    if (actor.anim.actionId != 1) {
                        actor.changeAction(1);
                    }
                    actor.updateStandby();
                } else if (!actor.getOwner().manual || pathState == -1) {
                    // Hostile actors switch to combat mode (2) while engaged and to wander mode
                    // (1) otherwise; other actors keep their current aiMode.
                    if (actor.isHostile()) {
                        if (actor.isEngaged()) {
                            if (actor.aiMode != 2) {
                                actor.aiMode = 2;
                            }
                        } else if (actor.aiMode != 1) {
                            actor.aiMode = 1;
                        }
                    }

                    // The target is refreshed on every tick, and the retreat check below runs
                    // before any mode logic.
                    target = findTarget();
                    if (!actor.attacking) {
                        if (actor.isTooClose(target)) { // 离目标过近：拉开距离
                            this.applyAction(54);
                        } else {
                            if (actor.aiMode == 1) { // 游荡模式
                                // Until interval ms have passed since modeStartTime it calls
                                // applyAction(1), which matches no action case; after that each
                                // idle-rule entry is rolled on its own, so several actions can be
                                // applied in one tick.
                                if (interval < 0) {
                                    interval = randomInterval();
                                }

                                if (System.currentTimeMillis() - actor.modeStartTime < interval) {
                                    this.applyAction(1);
                                } else if (actor.config.idleRules != null) {
                                    for (int i = 0; i < actor.config.idleRules.length; ++i) {
                                        SkillRule rule = actor.config.idleRules[i];

                                        for (int j = 0; j < rule.entries.length; ++j) {
                                            if (MathUtil.chance(MathUtil.parseInt(rule.entries[j][0], 0))) {
                                                this.applyAction(MathUtil.parseInt(rule.entries[j][1], 0));
                                            }
                                        }
                                    }
                                }
                            } else if (actor.aiMode == 2) { // 战斗模式
                                // Set by a move rule in planMove. Action 11 stands and 103
                                // takes a random-axis step. Other values only wait out the
                                // duration.
                                if (pendingAction > 0) {
                                    if (System.currentTimeMillis() - pendingStart < pendingDuration) {
                                        if (pendingAction == 11) {
                                            if (actor.anim.actionId != 1) {
                                                actor.changeAction(1);
                                            }
                                        } else if (pendingAction == 103) {
                                            this.applyAction(53);
                                        }
                                    } else {
                                        // When the window ends the pending action is cleared, and
                                        // a later tick goes on to skill selection.
                                        pendingAction = -1;
                                    }
                                } else if (target != null && System.currentTimeMillis() - lastActionTime >= cooldownMs) {
                                    boolean inRange;
                                    // Takes the first skillChances row whose chance in column 1
                                    // passes and uses its skill id from column 0. If none passes,
                                    // skillId is -1 and the range test below fails. planMove then
                                    // sets the standing point or may start a pending move action.
                                    if (skillId < 0) { // 按概率选取技能类型
                                        ActorConfig skills = actor.config;
                                        int selectedSkill = -1;

                                        for (int c = 0; c < skills.skillChances.length; ++c) {
                                            if (MathUtil.chance(skills.skillChances[c][1])) {
                                                selectedSkill = skills.skillChances[c][0];
                                                break;
                                            }
                                        }
                                        skillId = selectedSkill;
                                        this.planMove();
                                    }

                                    // Distances to the target decide range for 202 and 203; 201
                                    // and 204 instead check whether the actor is near the
                                    // destX/destY planned for them.
                                    int dx = Math.abs(actor.getPosX() - target.getPosX());
                                    int dy = Math.abs(actor.getPosY() - target.getPosY());
                                    if (skillId == 201) {
                                        if (MathUtil.isNear(actor.getPosX(), actor.getPosY(), actor.destX, actor.destY)) {
                                            inRange = true;
                                        } else {
                                            inRange = false;
                                        }
                                    } else if (skillId == 202) {
                                        // Skill 202 counts as in range when X is within 65 px of
                                        // destX or within attackDistance of the target, and Y is
                                        // within 20 px of destY.
                                        if ((MathUtil.isWithin(actor.getPosX(), actor.destX, 65) || dx <= actor.attackDistance) && MathUtil.isWithin(actor.getPosY(), actor.destY, 20)) {
                                            inRange = true;
                                        } else {
                                            inRange = false;
                                        }
                                    } else if (skillId == 203) {
                                        // Squared comparison avoids a square root. Example: radius
                                        // 50 with dx 30 and dy 40 gives 2500 <= 2500, which is in
                                        // range.
                                        if (dx * dx + dy * dy <= actor.attackRadius * actor.attackRadius) {
                                            inRange = true;
                                        } else {
                                            inRange = false;
                                        }
                                    } else if (skillId == 204) {
                                        if (MathUtil.isNear(actor.getPosX(), actor.getPosY(), actor.destX, actor.destY)) {
                                            inRange = true;
                                        } else {
                                            inRange = false;
                                        }
                                    } else {
                                        inRange = false;
                                    }
                                    if (inRange) {
                                        if (actor.config.skillRules != null) {
                                            for (int i = 0; i < actor.config.skillRules.length; ++i) {
                                                SkillRule rule = actor.config.skillRules[i];
                                                // Only rules whose id equals the chosen skill are
                                                // read; in each, the first entry that passes its
                                                // chance roll is carried out and break ends that
                                                // rule's entries, even for an action type not
                                                // handled here.
                                                if (rule.id == skillId) {
                                                    for (int j = 0; j < rule.entries.length; ++j) {
                                                        conditionMet = MathUtil.chance(MathUtil.parseInt(rule.entries[j][0], 0));
                                                        actionType = MathUtil.parseInt(rule.entries[j][1], 0);
                                                        actionArg = MathUtil.parseInt(rule.entries[j][2], 0);
                                                        if (conditionMet) {
                                                            // Type 1 attacks only with argument 13, and the
                                                            // cooldown starts even when canAttack refuses.
                                                            if (actionType == 1) {
                                                                // 普通攻击
                                                                if (actionArg == 13) {
                                                                    this.markActionStart();
                                                                    if (actor.canAttack(actor, target)) {
                                                                        // Turns toward the target's X before switching to
                                                                        // action 8.
                                                                        actor.setPose(actor.poseToward(target.getPosX()));
                                                                        actor.changeAction(8);
                                                                    }
                                                                }
                                                            } else if (actionType == 203) {
                                                                // 释放技能
                                                                this.markActionStart();
                                                                // Type 203 looks up the ItemEffect by the entry's
                                                                // argument and starts the cooldown before checking
                                                                // whether it can be cast.
                                                                ItemEffect item = ItemEffect.get(MathUtil.parseInt(rule.entries[j][2], 0));
                                                                if (item != null) {
                                                                    int targetX = target.getPosX();
                                                                    int targetY = target.getPosY();
                                                                    boolean canCast;
                                                                    // Non-directional effects, or an actor for which
                                                                    // isSkillUnrestricted holds, skip the facing and
                                                                    // distance test.
                                                                    if (!item.directional) {
                                                                        canCast = true;
                                                                    } else if (actor.isSkillUnrestricted()) {
                                                                        canCast = true;
                                                                    } else {
                                                                        int ownX = actor.getPosX();
                                                                        int ownY = actor.getPosY();
                                                                        int skillDist;
                                                                        // Vertical reach is 40 px for type ids 700 and 812
                                                                        // and 20 px otherwise. Example: facing nibble 0, own
                                                                        // position (200,100), target (150,130): the target
                                                                        // is not to the right and the gap of 30 fits 40 but
                                                                        // not 20.
                                                                        switch (MathUtil.parseInt(item.typeId, 0)) {
                                                                            case 700:
                                                                            case 812:
                                                                                skillDist = 40;
                                                                                break;
                                                                            default:
                                                                                skillDist = 20;
                                                                                break;
                                                                        }
                                                                        // 需面向目标且纵向距离在范围内
                                                                        canCast = (actor.anim.flags & 0xF) == 0
                                                                                ? targetX <= ownX && Math.abs(ownY - targetY) <= skillDist
                                                                                : targetX > ownX && Math.abs(ownY - targetY) <= skillDist;
                                                                    }
                                                                    // checkUsable must return a positive value for the
                                                                    // skill to be used.
                                                                    if (canCast && item.checkUsable(actor) > 0) {
                                                                        actor.useSkill(item);
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else { // 不在攻击范围：向走位目标移动或按移动规则行动
                                        // Out of range: planMove runs again and may re-roll a
                                        // pending move. With a positive skillId the actor heads
                                        // for the planned point. Otherwise every passing move-rule
                                        // entry is applied, standing for 11 and approaching the
                                        // target for 101, 102, 106 and 107.
                                        this.planMove();
                                        if (skillId > 0) {
                                            this.approachPoint(actor.destX, actor.destY);
                                        } else if (actor.config.moveRules != null) {
                                            for (int i = 0; i < actor.config.moveRules.length; ++i) {
                                                SkillRule rule = actor.config.moveRules[i];

                                                for (int j = 0; j < rule.entries.length; ++j) {
                                                    if (MathUtil.chance(MathUtil.parseInt(rule.entries[j][0], 0))) {
                                                        actionType = MathUtil.parseInt(rule.entries[j][1], 0);
                                                        actionArg = MathUtil.parseInt(rule.entries[j][2], 0);


                                                        switch (actionType) {
                                                            case 11:
                                                                // 切换为站立
                                                                actor.changeAction(1);
                                                                break;
                                                            case 101:
                                                            case 102:
                                                            case 106:
                                                            case 107:
                                                                // 向目标位置靠近
                                                                if (target != null) {
                                                                    this.approachPoint(target.getPosX(), target.getPosY());
                                                                }
                                                                break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onEvent(Event e) {
    }

    /**
     * 初始化：设置纵向容差和游荡间隔
     */
    @Override
    public final void init() {
        // Without init, yTolerance stays 0 and the strict Y tests in applyAction and approachPoint
        // can never pass.
        this.yTolerance = 20;
        this.interval = randomInterval();
    }
}
