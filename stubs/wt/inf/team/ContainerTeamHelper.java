// Stand-in for the host platform, written from this project's calls.
package wt.inf.team;

import java.util.HashMap;
import java.util.Map;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.util.WTException;

/** The team of each container, kept in memory. */
public class ContainerTeamHelper {

    /** Teams by container. */
    public static final class Service {
        private final Map<ObjectIdentifier, ContainerTeam> teams = new HashMap<>();

        public synchronized ContainerTeam getContainerTeam(ContainerTeamManaged container) throws WTException {
            return teams.computeIfAbsent(PersistenceHelper.getObjectIdentifier(container), k -> new ContainerTeam());
        }
    }

    public static final Service service = new Service();

    protected ContainerTeamHelper() {
    }
}
