// Stand-in for the host platform, written from this project's calls.
package wt.part;

import wt.fc.QueryResult;
import wt.fc.WTObject;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.config.PersistableConfigSpec;

/** A storable part config spec that selects through its active spec (here: the standard one). */
public class WTPartConfigSpec extends WTObject implements ConfigSpec, PersistableConfigSpec {

    private static final long serialVersionUID = 1L;

    private WTPartStandardConfigSpec standard;
    private boolean standardActive;

    public static WTPartConfigSpec newWTPartConfigSpec(WTPartStandardConfigSpec standard) {
        WTPartConfigSpec spec = new WTPartConfigSpec();
        spec.standard = standard;
        spec.standardActive = true;
        return spec;
    }

    public WTPartStandardConfigSpec getStandard() {
        return standard;
    }

    public boolean isStandardActive() {
        return standardActive;
    }

    /**
     * Only the standard spec can be active in this stub, unlike Windchill, whose part config spec
     * can also select through a baseline or effectivity spec.
     */
    private ConfigSpec active() throws WTException {
        if (!standardActive || standard == null) {
            throw new WTException("No active part config spec in " + this);
        }
        return standard;
    }

    @Override
    public QuerySpec appendSearchCriteria(QuerySpec spec) throws WTException {
        return active().appendSearchCriteria(spec);
    }

    @Override
    public QueryResult process(QueryResult result) throws WTException {
        return active().process(result);
    }
}
