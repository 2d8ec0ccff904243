// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.util.WTPropertyVetoException;

/** An iteration on a version branch (A, B, ...). */
public interface Versioned extends Iterated {

    VersionInfo getVersionInfo();

    void setVersionInfo(VersionInfo versionInfo) throws WTPropertyVetoException;

    VersionIdentifier getVersionIdentifier();

    long getBranchIdentifier();
}
