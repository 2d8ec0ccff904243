// Stand-in for the host platform, written from this project's calls.
package wt.rule.init;

import com.lorlevik.core.meta.common.TypeIdentifier;

import wt.fc.QueryResult;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.State;
import wt.rule.RuleHelper;
import wt.rule.RuleType;
import wt.rule.TypeBasedRule;
import wt.type.TypeRegistry;
import wt.util.WTException;

/** Reads initialization rules. */
public class InitRuleHelper {

    protected InitRuleHelper() {
    }

    /** The attribute values of the rule, null for no rule. */
    public static AttributeValues getAttributeValues(TypeBasedRule rule) throws WTException {
        return rule == null ? null : rule.getAttributeValues();
    }

    /**
     * The life cycle state new objects of the type get in the container: the "state" value of the
     * nearest initialization rule that sets one, else the default state.
     */
    public static State getInitialState(TypeIdentifier type, WTContainerRef container) throws WTException {
        Class<?> c = TypeRegistry.classOf(type.getTypename());
        if (c != null) {
            QueryResult rules = RuleHelper.service.findRules(c, RuleType.INIT, container, true);
            while (rules.hasMoreElements()) {
                AttrValue state = ((TypeBasedRule) rules.nextElement()).getAttributeValues().getAttrValue("state");
                if (state != null && state.getValue() != null) {
                    return State.toState(state.getValue());
                }
            }
        }
        return State.getStateDefault();
    }
}
