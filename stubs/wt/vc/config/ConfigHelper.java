// Stand-in for the host platform, written from this project's calls.
package wt.vc.config;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.Mastered;
import wt.vc.VersionControlHelper;

/** Config-spec queries. */
public class ConfigHelper {

    /**
     * Built in-process here, while the platform's helper obtains its service from the service
     * framework.
     */
    public static final ConfigService service = new ConfigService() {

        @Override
        public QueryResult filteredIterationsOf(Mastered master, ConfigSpec spec) throws WTException {
            return spec.process(VersionControlHelper.service.allIterationsOf(master));
        }

        @Override
        public QueryResult queryIterations(QuerySpec spec, ConfigSpec configSpec) throws WTException {
            return configSpec.process(PersistenceHelper.manager.find(configSpec.appendSearchCriteria(spec)));
        }
    };

    protected ConfigHelper() {
    }
}
