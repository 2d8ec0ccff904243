// Stand-in for the host platform, written from this project's calls.
package wt.eff;

import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;

/**
 * An effectivity config spec: an effectivity type (such as WTDatedEffectivity) and a value (such
 * as a date). With no effectivities kept in this stand-in it selects as LatestConfigSpec does.
 */
public class EffConfigSpec implements ConfigSpec, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Class effType;
    private Object value;

    public static EffConfigSpec newEffConfigSpec(Class effType, Object value) {
        EffConfigSpec spec = new EffConfigSpec();
        spec.effType = effType;
        spec.value = value;
        return spec;
    }

    public Class getEffType() {
        return effType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public QuerySpec appendSearchCriteria(QuerySpec spec) throws WTException {
        return new LatestConfigSpec().appendSearchCriteria(spec);
    }

    @Override
    public QueryResult process(QueryResult result) throws WTException {
        return new LatestConfigSpec().process(result);
    }
}
