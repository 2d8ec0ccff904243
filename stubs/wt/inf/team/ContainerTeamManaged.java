// Stand-in for the host platform, written from this project's calls.
package wt.inf.team;

import wt.inf.container.WTContained;

/** A container whose members come from a team of roles. */
public interface ContainerTeamManaged extends WTContained {
}
