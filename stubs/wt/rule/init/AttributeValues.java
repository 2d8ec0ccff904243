// Stand-in for the host platform, written from this project's calls.
package wt.rule.init;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The attribute values of an initialization rule, by attribute name. */
public class AttributeValues implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, AttrValue> values = new LinkedHashMap<>();

    /** The value of the attribute, null when the rule sets none. */
    public AttrValue getAttrValue(String attribute) {
        return values.get(attribute);
    }
}
