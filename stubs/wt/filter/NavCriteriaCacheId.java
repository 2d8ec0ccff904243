// Stand-in for the host platform, written from this project's calls.
package wt.filter;

import java.io.Serializable;
import java.util.Objects;

/** The client a cached navigation criteria belongs to: its address, session and application. */
public class NavCriteriaCacheId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String remoteAddress;
    private final String sessionId;
    private final String applicationName;

    public NavCriteriaCacheId(String remoteAddress, String sessionId, String applicationName) {
        this.remoteAddress = remoteAddress;
        this.sessionId = sessionId;
        this.applicationName = applicationName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NavCriteriaCacheId)) {
            return false;
        }
        NavCriteriaCacheId other = (NavCriteriaCacheId) o;
        return Objects.equals(remoteAddress, other.remoteAddress) && Objects.equals(sessionId, other.sessionId)
                && Objects.equals(applicationName, other.applicationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(remoteAddress, sessionId, applicationName);
    }

    @Override
    public String toString() {
        return remoteAddress + "/" + sessionId + "/" + applicationName;
    }
}
