// Stand-in for the host platform, written from this project's calls.
package wt.rule;

import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.StandardPersistenceManager;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;

/** Finds stored type based rules. */
public class RuleHelper {

    public static final RuleService service = new RuleService();

    protected RuleHelper() {
    }

    /** The rule service. */
    public static class RuleService {

        /**
         * The enabled rules of the kind for the class (or a superclass of it) in the container,
         * then, with inherited, in the containers above it: nearest container first.
         */
        public QueryResult findRules(Class objectClass, RuleType ruleType, WTContainerRef container, boolean inherited)
                throws WTException {
            List<Object> rules = new ArrayList<>();
            WTContainer c = container == null ? null : container.getContainer();
            do {
                for (Persistable p : StandardPersistenceManager.all()) {
                    if (p instanceof TypeBasedRule && matches((TypeBasedRule) p, objectClass, ruleType, c)) {
                        rules.add(p);
                    }
                }
                c = c == null ? null : c.getContainer();
            } while (inherited && c != null);
            return new QueryResult(new ObjectVector(rules));
        }

        private static boolean matches(TypeBasedRule rule, Class objectClass, RuleType ruleType, WTContainer container) {
            if (!rule.isEnabled() || !ruleType.equals(rule.getRuleType())) {
                return false;
            }
            WTContainer ruleContainer = rule.getContainerReference() == null ? null
                    : rule.getContainerReference().getContainer();
            if (container == null ? ruleContainer != null : !container.equals(ruleContainer)) {
                return false;
            }
            for (Class c = objectClass; c != null; c = c.getSuperclass()) {
                if (c.getName().equals(rule.getObjectType())) {
                    return true;
                }
            }
            return false;
        }
    }
}
