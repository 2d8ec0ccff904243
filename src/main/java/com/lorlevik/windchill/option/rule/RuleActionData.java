package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.expression.ExpressionPropertiesHelper;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import wt.fc.collections.WTCollection;
import wt.inf.container.WTContainerRef;

/**
 * What a conditional rule does to some of its choices: the action, the choices (choice masters)
 * and the action group. Sorts by action, then by group.
 */
public class RuleActionData implements Comparable<RuleActionData>, Serializable {

    private static final long serialVersionUID = 1L;

    private final RuleMemberAction action;
    private final Set<RuleMember> members = new LinkedHashSet<RuleMember>();
    private final String ruleActionGroup;

    public RuleActionData(RuleMemberAction action, Set<RuleMember> members) {
        this(action, members, null);
    }

    /** The members may also be a WTSet of references to them. */
    public RuleActionData(RuleMemberAction action, Set<RuleMember> members, String ruleActionGroup) {
        this.action = action;
        this.ruleActionGroup = ruleActionGroup;
        Collection<?> objects = members instanceof WTCollection ? ((WTCollection) members).persistableCollection() : members;
        for (Object member : objects) {
            this.members.add((RuleMember) member);
        }
    }

    public RuleMemberAction getAction() {
        return action;
    }

    public Set<RuleMember> getMembers() {
        return members;
    }

    /** The action group; null when the rule does not group its actions. */
    public String getRuleActionGroup() {
        return ruleActionGroup;
    }

    /**
     * The members by name, or by number where the container writes expressions with numbers,
     * sorted and separated by commas, as the rule form reads them back: a member holding a comma,
     * a quote or a backslash is written in double quotes, its quotes and backslashes escaped.
     */
    public String getMemberNames(WTContainerRef containerRef) {
        boolean nameFormat = ExpressionPropertiesHelper.isNameFormat(containerRef);
        Set<String> names = new TreeSet<String>();
        for (RuleMember member : members) {
            ChoiceMaster master = (ChoiceMaster) member;
            String name = nameFormat ? master.getName() : master.getNumber();
            if (name != null && (name.contains(",") || name.contains("\"") || name.contains("\\"))) {
                name = "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            names.add(name);
        }
        return String.join(", ", names);
    }

    @Override
    public int compareTo(RuleActionData other) {
        int c = Integer.compare(action.getOrder(), other.action.getOrder());
        if (c == 0) {
            String a = ruleActionGroup == null ? "" : ruleActionGroup;
            String b = other.ruleActionGroup == null ? "" : other.ruleActionGroup;
            c = a.compareTo(b);
        }
        return c;
    }

    @Override
    public String toString() {
        return action + (ruleActionGroup == null ? "" : "/" + ruleActionGroup) + members;
    }
}
