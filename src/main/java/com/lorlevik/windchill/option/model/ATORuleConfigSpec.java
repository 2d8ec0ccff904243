/*
 * Chooses which iterations a query over choice rules returns: appendSearchCriteria narrows the
 * query and process narrows its result by the same precedence. An effectivity config spec wins
 * over latestActive; with neither, both methods pass the query or result through unchanged.
 */
package com.lorlevik.windchill.option.model;

import wt.eff.EffConfigSpec;
import wt.fc.QueryResult;
import wt.fc.WTObject;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;

/**
 * Which iterations of the choice rules a filter uses: the ones its effectivity config spec selects
 * when it has one, else the latest ones when latestActive is set, else all.
 */
public class ATORuleConfigSpec extends WTObject implements ConfigSpec {

    private static final long serialVersionUID = 1L;

    private boolean latestActive;
    private EffConfigSpec effConfigSpec;

    public static ATORuleConfigSpec newATORuleConfigSpec() {
        return new ATORuleConfigSpec();
    }

    public boolean isLatestActive() {
        return latestActive;
    }

    public void setLatestActive(boolean latestActive) {
        this.latestActive = latestActive;
    }

    public EffConfigSpec getEffConfigSpec() {
        return effConfigSpec;
    }

    public void setEffConfigSpec(EffConfigSpec effConfigSpec) {
        this.effConfigSpec = effConfigSpec;
    }

    @Override
    public QuerySpec appendSearchCriteria(QuerySpec spec) throws WTException {
        // A set effectivity spec decides alone, even when latestActive is also true.
        if (effConfigSpec != null) {
            return effConfigSpec.appendSearchCriteria(spec);
        }
        // A new LatestConfigSpec is made on each call; without latestActive the query is returned
        // as given, so every iteration matches.
        return latestActive ? new LatestConfigSpec().appendSearchCriteria(spec) : spec;
    }

    @Override
    public QueryResult process(QueryResult result) throws WTException {
        if (effConfigSpec != null) {
            return effConfigSpec.process(result);
        }
        return latestActive ? new LatestConfigSpec().process(result) : result;
    }
}
