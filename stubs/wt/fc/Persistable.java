// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.io.Serializable;

/** An object the persistence manager can store; its identity lives in its PersistInfo. */
public interface Persistable extends NetFactor, Serializable {

    PersistInfo getPersistInfo();

    void setPersistInfo(PersistInfo persistInfo);

    /** How the object shows, e.g. "Option Set - Colors, A.1". */
    String getIdentity();
}
