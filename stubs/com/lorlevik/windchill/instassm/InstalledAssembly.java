// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.instassm;

/** One assembly installed on this host, with its release. */
public class InstalledAssembly {

    private final ReleaseId releaseId;

    public InstalledAssembly(ReleaseId releaseId) {
        this.releaseId = releaseId;
    }

    public ReleaseId getReleaseId() {
        return releaseId;
    }
}
