// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import java.io.Serializable;

import wt.series.MultilevelSeries;

/** The version identifier of a version branch. */
public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private VersionIdentifier identifier;

    public static VersionInfo newVersionInfo() {
        return new VersionInfo();
    }

    public static VersionInfo newVersionInfo(MultilevelSeries series) {
        VersionInfo info = new VersionInfo();
        info.identifier = VersionIdentifier.newVersionIdentifier(series);
        return info;
    }

    public VersionIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(VersionIdentifier identifier) {
        this.identifier = identifier;
    }
}
