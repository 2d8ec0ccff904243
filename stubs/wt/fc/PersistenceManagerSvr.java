// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.pds.StatementSpec;
import wt.util.WTException;

/** Server-side persistence: queries without access checks, locks. */
public interface PersistenceManagerSvr {

    QueryResult query(StatementSpec spec) throws WTException;

    Persistable lock(Persistable object, boolean wait) throws WTException;

    void insert(Persistable object) throws WTException;

    void update(Persistable object) throws WTException;

    void remove(Persistable object) throws WTException;
}
