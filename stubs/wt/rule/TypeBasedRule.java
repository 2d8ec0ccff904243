// Stand-in for the host platform, written from this project's calls.
package wt.rule;

import wt.fc.WTObject;
import wt.inf.container.WTContainerRef;
import wt.rule.init.AttributeValues;

/**
 * A rule of a kind for the objects of a type (a class name) in a container; an initialization rule
 * holds the attribute values new objects get.
 */
public class TypeBasedRule extends WTObject {

    private static final long serialVersionUID = 1L;

    private String objectType;
    private RuleType ruleType;
    private WTContainerRef containerReference;
    private boolean enabled = true;
    private AttributeValues attributeValues = new AttributeValues();

    public static TypeBasedRule newTypeBasedRule(String objectType, RuleType ruleType, WTContainerRef container) {
        TypeBasedRule rule = new TypeBasedRule();
        rule.objectType = objectType;
        rule.ruleType = ruleType;
        rule.containerReference = container;
        return rule;
    }

    public String getObjectType() {
        return objectType;
    }

    public RuleType getRuleType() {
        return ruleType;
    }

    public WTContainerRef getContainerReference() {
        return containerReference;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AttributeValues getAttributeValues() {
        return attributeValues;
    }
}
