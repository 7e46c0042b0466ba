package config;

import util.MathUtil;

/**
 * 角色 AI 配置 — from the rule columns of the monster table.
 */
public final class ActorConfig {

    /** Rows {skill type, chance}. */
    public int[][] skillChances = new int[0][];
    public SkillRule[] moveRules;
    public SkillRule[] idleRules;
    public SkillRule[] skillRules;

    /**
     * Takes a rule column ("skillChances" as "type:chance/type:chance"); false for any other key.
     */
    public boolean setProperty(String key, String value) {
        if ("skillChances".equals(key)) {
            SkillRule[] rules = SkillRule.parse(value);
            skillChances = new int[rules == null ? 0 : rules.length][];
            for (int k = 0; k < skillChances.length; k++) {
                skillChances[k] = new int[] {rules[k].id, MathUtil.parseInt(rules[k].entries[0][0], 0)};
            }
        } else if ("moveRules".equals(key)) {
            moveRules = SkillRule.parse(value);
        } else if ("idleRules".equals(key)) {
            idleRules = SkillRule.parse(value);
        } else if ("skillRules".equals(key)) {
            skillRules = SkillRule.parse(value);
        } else {
            return false;
        }
        return true;
    }

}
