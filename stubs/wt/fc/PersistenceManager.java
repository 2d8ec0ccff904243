// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.fc.collections.WTCollection;
import wt.fc.collections.WTSet;
import wt.pds.StatementSpec;
import wt.query.QuerySpec;
import wt.util.WTException;

/** Client-side persistence: store, change, delete, read and query objects. */
public interface PersistenceManager {

    Persistable store(Persistable object) throws WTException;

    WTCollection store(WTCollection objects) throws WTException;

    Persistable save(Persistable object) throws WTException;

    WTCollection save(WTCollection objects) throws WTException;

    Persistable modify(Persistable object) throws WTException;

    WTCollection modify(WTCollection objects) throws WTException;

    Persistable delete(Persistable object) throws WTException;

    WTSet delete(WTSet objects) throws WTException;

    Persistable refresh(Persistable object) throws WTException;

    Persistable refresh(ObjectIdentifier oid) throws WTException;

    Persistable refresh(Persistable object, boolean fullRefresh, boolean inPlace) throws WTException;

    Persistable prepareForModification(Persistable object) throws WTException;

    /** Runs the query; rows holding an object the current principal may not read are left out. */
    QueryResult find(StatementSpec spec) throws WTException;

    /** Runs the query and adds the selected objects of every row to the given collection. */
    WTCollection find(StatementSpec spec, WTCollection into) throws WTException;

    QueryResult navigate(Persistable object, String role, Class linkClass) throws WTException;

    QueryResult navigate(Persistable object, String role, Class linkClass, boolean onlyOtherSide) throws WTException;

    QueryResult navigate(Persistable object, String role, QuerySpec spec, boolean onlyOtherSide) throws WTException;
}
