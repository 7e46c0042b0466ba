package config;

import util.MathUtil;
import util.StringUtil;

/**
 * 技能规则 — a rule id and its entries {chance, action, arg}.
 */
public final class SkillRule {

    public int id;
    public String[][] entries;

    /**
     * Rules as a table cell writes them: "id:chance,action,arg;chance,action,arg/id:...";
     * null when the cell holds none.
     */
    public static SkillRule[] parse(String value) {
        if (value == null || value.indexOf(':') < 0) {
            return null;
        }
        String[] parts = StringUtil.split(value, '/');
        SkillRule[] rules = new SkillRule[parts.length];
        for (int k = 0; k < parts.length; k++) {
            int colon = parts[k].indexOf(':');
            String[] items = StringUtil.split(parts[k].substring(colon + 1), ';');
            rules[k] = new SkillRule();
            rules[k].id = MathUtil.parseInt(parts[k].substring(0, colon), 0);
            rules[k].entries = new String[items.length][];
            for (int j = 0; j < items.length; j++) {
                rules[k].entries[j] = StringUtil.split(items[j], ',');
            }
        }
        return rules;
    }

}
