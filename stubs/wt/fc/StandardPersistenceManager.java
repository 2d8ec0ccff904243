// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTSet;
import wt.lifecycle.LifeCycleManaged;
import wt.lifecycle.LifeCycleState;
import wt.lifecycle.State;
import wt.pds.StatementSpec;
import wt.query.QueryEngine;
import wt.query.QuerySpec;
import wt.session.SessionHelper;
import wt.org.WTPrincipalReference;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.IterationIdentifier;
import wt.vc.IterationInfo;
import wt.vc.Iterated;
import wt.inf.container.WTContained;
import wt.vc.Mastered;
import wt.vc.VersionIdentifier;
import wt.vc.VersionInfo;
import wt.vc.Versioned;
import wt.vc.wip.CheckoutInfo;
import wt.vc.wip.CheckoutLink;
import wt.vc.wip.WorkInProgressState;
import wt.vc.wip.Workable;

/**
 * The one in-memory store of this JVM. Objects are kept as the same Java instances, keyed by an id
 * from a counter. Storing a new iteration also stores its master (in the iteration's container when
 * it has none), fills in its branch, iteration
 * (1), version (A), checkout (checked in), life cycle (INWORK) and type (its class) defaults, and copies forward the
 * links in which its predecessor plays either role. A new object that a unique index refuses is not
 * stored. Deleting an object deletes the links that reference it; deleting a master's last
 * iteration deletes the master.
 */
public class StandardPersistenceManager implements PersistenceManager, PersistenceManagerSvr {

    public static final StandardPersistenceManager INSTANCE = new StandardPersistenceManager();

    /**
     * Objects are kept in this static map in the JVM's memory, not written to a database as the
     * platform's persistence service does; there is no transaction either, so a call that fails
     * partway keeps what it already stored, and refresh hands back this same stored instance
     * rather than a fresh copy read back from storage.
     */
    private static final Map<Long, Persistable> STORE = new LinkedHashMap<>();
    /**
     * Ids come from this counter, starting after 1000 and starting over only with a new JVM,
     * rather than from the database as on the platform.
     */
    private static final AtomicLong IDS = new AtomicLong(1000);

    protected StandardPersistenceManager() {
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    public static Persistable lookup(long id) {
        synchronized (STORE) {
            return STORE.get(id);
        }
    }

    /** All stored objects, in storing order. */
    public static List<Persistable> all() {
        synchronized (STORE) {
            return new ArrayList<>(STORE.values());
        }
    }

    /** A copy of which objects are stored, for {@link #restore}. */
    public static Object snapshot() {
        synchronized (STORE) {
            return new LinkedHashMap<>(STORE);
        }
    }

    /** Makes the objects of the snapshot the stored ones again. */
    @SuppressWarnings("unchecked")
    public static void restore(Object snapshot) {
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll((Map<Long, Persistable>) snapshot);
            for (Persistable p : STORE.values()) {
                p.getPersistInfo().makePersisted();
            }
        }
    }

    /** Empties the store (for a fresh start in one JVM). */
    public static void clear() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    private static boolean isStored(Persistable p) {
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(p);
        return oid != null && PersistenceHelper.isPersistent(p) && lookup(oid.getId()) != null;
    }

    // ---------------------------------------------------------------- store / modify

    @Override
    public Persistable store(Persistable object) throws WTException {
        if (isStored(object)) {
            return modify(object);
        }
        unique(object);
        if (object instanceof Iterated) {
            prepareIteration((Iterated) object);
        }
        if (object instanceof LifeCycleManaged && ((LifeCycleManaged) object).getState() == null) {
            LifeCycleState state = LifeCycleState.newLifeCycleState();
            state.setState(State.INWORK);
            try {
                ((LifeCycleManaged) object).setState(state);
            } catch (WTPropertyVetoException e) {
                throw new WTException(e);
            }
        }
        if (object instanceof wt.type.Typed && ((wt.type.Typed) object).getTypeDefinitionReference() == null) {
            try {
                ((wt.type.Typed) object).setTypeDefinitionReference(
                        wt.type.TypeRegistry.reference(wt.type.TypeRegistry.nameOf(object.getClass())));
            } catch (WTPropertyVetoException e) {
                throw new WTException(e);
            }
        }
        PersistInfo info = object.getPersistInfo();
        if (info == null) {
            info = new PersistInfo();
            object.setPersistInfo(info);
        }
        long id = nextId();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        info.setObjectIdentifier(ObjectIdentifier.newObjectIdentifier(object.getClass(), id));
        info.setCreateStamp(now);
        info.setModifyStamp(now);
        info.makePersisted();
        synchronized (STORE) {
            STORE.put(id, object);
        }
        if (object instanceof Iterated) {
            copyForward((Iterated) object);
        }
        return object;
    }

    /**
     * The unique indexes registered as {@code unique.<class>=<attribute>}: a new object is refused
     * when a stored one of the class in its container has its value of the attribute.
     */
    private static void unique(Persistable object) throws WTException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            String attribute = wt.services.ServiceFactory.registry().getProperty("unique." + c.getName());
            Object value = attribute == null ? null : value(object, attribute.trim());
            for (Persistable other : value == null ? new ArrayList<Persistable>() : all()) {
                if (c.isInstance(other) && value.equals(value(other, attribute.trim()))
                        && java.util.Objects.equals(container(other), container(object))) {
                    throw new wt.vc.VersionControlException(new wt.pom.UniquenessException(
                            c.getSimpleName() + " " + attribute.trim() + " " + value + " is not unique"));
                }
            }
        }
    }

    private static Object value(Persistable object, String attribute) throws WTException {
        try {
            return object.getClass().getMethod("get" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1)).invoke(object);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new WTException(e);
        }
    }

    /** A new master without a number gets the next one, as the host numbers it (ten digits). */
    private static void number(Mastered master) throws WTException {
        try {
            if (value(master, "number") == null) {
                master.getClass().getMethod("setNumber", String.class).invoke(master, String.format("%010d", nextId()));
            }
        } catch (NoSuchMethodException e) {
            // a master without a number
        } catch (ReflectiveOperationException e) {
            throw new WTException(e);
        }
    }

    private static Object container(Persistable object) {
        return object instanceof WTContained ? ((WTContained) object).getContainerReference() : null;
    }

    private void prepareIteration(Iterated iterated) throws WTException {
        try {
            Mastered master = iterated.getMaster();
            if (master != null && !isStored(master)) {
                if (master instanceof WTContained && iterated instanceof WTContained
                        && ((WTContained) master).getContainerReference() == null) {
                    ((WTContained) master).setContainerReference(((WTContained) iterated).getContainerReference());
                }
                number(master);
                store(master);
                iterated.setMaster(master);
            }
            IterationInfo info = iterated.getIterationInfo();
            if (info == null) {
                info = IterationInfo.newIterationInfo();
                iterated.setIterationInfo(info);
            }
            if (info.getBranchId() == 0) {
                info.setBranchId(nextId());
            }
            if (info.getIdentifier() == null) {
                info.setIdentifier(IterationIdentifier.newIterationIdentifier("1"));
            }
            WTPrincipalReference me = WTPrincipalReference.newWTPrincipalReference(SessionHelper.getPrincipal());
            if (info.getCreator() == null) {
                info.setCreator(me);
            }
            info.setModifier(me);
            if (iterated instanceof Versioned) {
                Versioned versioned = (Versioned) iterated;
                if (versioned.getVersionInfo() == null) {
                    versioned.setVersionInfo(VersionInfo.newVersionInfo());
                }
                if (versioned.getVersionInfo().getIdentifier() == null) {
                    versioned.getVersionInfo().setIdentifier(VersionIdentifier.newVersionIdentifier("A"));
                }
            }
            if (iterated instanceof Workable && ((Workable) iterated).getCheckoutInfo() == null) {
                CheckoutInfo checkout = CheckoutInfo.newCheckoutInfo();
                checkout.setState(WorkInProgressState.CHECKED_IN);
                ((Workable) iterated).setCheckoutInfo(checkout);
            }
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** Copies the links in which the predecessor plays either role to the new iteration. */
    private void copyForward(Iterated iterated) throws WTException {
        ObjectReference predecessorRef = iterated.getIterationInfo().getPredecessor();
        if (predecessorRef == null || predecessorRef.getKey() == null) {
            return;
        }
        long predecessorId = predecessorRef.getKey().getId();
        for (Persistable p : all()) {
            if (!(p instanceof ObjectToObjectLink) || p instanceof CheckoutLink
                    || p instanceof wt.enterprise.MadeFromLink) {
                continue;
            }
            ObjectToObjectLink link = (ObjectToObjectLink) p;
            boolean a = refersTo(link.getRoleAObjectRef(), predecessorId);
            if (a || refersTo(link.getRoleBObjectRef(), predecessorId)) {
                ObjectToObjectLink copy = (ObjectToObjectLink) link.duplicate();
                if (a) {
                    copy.setRoleAObjectRef(ObjectReference.newObjectReference(iterated));
                } else {
                    copy.setRoleBObjectRef(ObjectReference.newObjectReference(iterated));
                }
                store(copy);
            }
        }
    }

    @Override
    public WTCollection store(WTCollection objects) throws WTException {
        for (Iterator it = objects.persistableIterator(); it.hasNext();) {
            store((Persistable) it.next());
        }
        return objects;
    }

    @Override
    public Persistable save(Persistable object) throws WTException {
        return isStored(object) ? modify(object) : store(object);
    }

    @Override
    public WTCollection save(WTCollection objects) throws WTException {
        for (Iterator it = objects.persistableIterator(); it.hasNext();) {
            save((Persistable) it.next());
        }
        return objects;
    }

    /** Records the object as the stored state of its id. */
    @Override
    public Persistable modify(Persistable object) throws WTException {
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(object);
        if (oid == null || !PersistenceHelper.isPersistent(object)) {
            throw new WTException("Object is not persistent: " + object);
        }
        object.getPersistInfo().setModifyStamp(new Timestamp(System.currentTimeMillis()));
        synchronized (STORE) {
            STORE.put(oid.getId(), object);
        }
        return object;
    }

    @Override
    public WTCollection modify(WTCollection objects) throws WTException {
        for (Iterator it = objects.persistableIterator(); it.hasNext();) {
            modify((Persistable) it.next());
        }
        return objects;
    }

    // ---------------------------------------------------------------- delete

    @Override
    public Persistable delete(Persistable object) throws WTException {
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(object);
        if (oid == null) {
            throw new WTException("Object is not persistent: " + object);
        }
        Persistable stored;
        synchronized (STORE) {
            stored = STORE.remove(oid.getId());
        }
        if (stored == null) {
            throw new ObjectNoLongerExistsException(oid);
        }
        deleteLinksTo(oid.getId());
        if (stored instanceof Iterated) {
            afterIterationDeleted((Iterated) stored);
        }
        stored.getPersistInfo().setPersisted(false);
        if (object != stored && object.getPersistInfo() != null) {
            object.getPersistInfo().setPersisted(false);
        }
        return object;
    }

    private void deleteLinksTo(long id) throws WTException {
        for (Persistable p : all()) {
            if (p instanceof BinaryLink) {
                BinaryLink link = (BinaryLink) p;
                if (refersTo(link.getRoleAObjectRef(), id) || refersTo(link.getRoleBObjectRef(), id)) {
                    if (lookup(PersistenceHelper.getObjectIdentifier(p).getId()) != null) {
                        delete(p);
                    }
                }
            }
        }
    }

    private static boolean refersTo(WTReference ref, long id) {
        return ref instanceof ObjectReference && ref.getKey() != null && ref.getKey().getId() == id;
    }

    /** A deleted latest iteration hands "latest" back; a master without iterations goes too. */
    private void afterIterationDeleted(Iterated deleted) throws WTException {
        ObjectReference masterRef = deleted.getMasterReference();
        if (masterRef == null || masterRef.getKey() == null) {
            return;
        }
        long masterId = masterRef.getKey().getId();
        List<Iterated> iterations = iterationsOfMaster(masterId);
        if (iterations.isEmpty()) {
            if (lookup(masterId) != null) {
                delete(lookup(masterId));
            }
            return;
        }
        long branch = deleted.getIterationInfo() == null ? 0 : deleted.getIterationInfo().getBranchId();
        Iterated newest = null;
        for (Iterated it : iterations) {
            if (it.getIterationInfo().getBranchId() != branch) {
                continue;
            }
            if (it.getIterationInfo().isLatest()) {
                return;
            }
            if (newest == null || PersistenceHelper.getObjectIdentifier(it).getId()
                    > PersistenceHelper.getObjectIdentifier(newest).getId()) {
                newest = it;
            }
        }
        if (newest != null) {
            newest.getIterationInfo().setLatest(true);
        }
    }

    /** The stored iterations of a master, in storing order. */
    public static List<Iterated> iterationsOfMaster(long masterId) {
        List<Iterated> result = new ArrayList<>();
        for (Persistable p : all()) {
            if (p instanceof Iterated) {
                ObjectReference ref = ((Iterated) p).getMasterReference();
                if (ref != null && ref.getKey() != null && ref.getKey().getId() == masterId) {
                    result.add((Iterated) p);
                }
            }
        }
        return result;
    }

    @Override
    public WTSet delete(WTSet objects) throws WTException {
        List<Persistable> list = new ArrayList<>();
        for (Iterator it = objects.persistableIterator(); it.hasNext();) {
            list.add((Persistable) it.next());
        }
        for (Persistable p : list) {
            if (isStored(p)) {
                delete(p);
            }
        }
        return objects;
    }

    // ---------------------------------------------------------------- read

    @Override
    public Persistable refresh(Persistable object) throws WTException {
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(object);
        if (oid == null) {
            throw new WTException("Object is not persistent: " + object);
        }
        return refresh(oid);
    }

    @Override
    public Persistable refresh(ObjectIdentifier oid) throws WTException {
        Persistable stored = lookup(oid.getId());
        if (stored == null) {
            throw new ObjectNoLongerExistsException(oid);
        }
        return stored;
    }

    @Override
    public Persistable refresh(Persistable object, boolean fullRefresh, boolean inPlace) throws WTException {
        // Both flags are ignored: the stored instance is returned whatever they are, and the given
        // object is never refreshed in place.
        return refresh(object);
    }

    @Override
    public Persistable prepareForModification(Persistable object) throws WTException {
        return refresh(object);
    }

    @Override
    public Persistable lock(Persistable object, boolean wait) throws WTException {
        // The wait flag is ignored and no lock is taken; the stored instance comes back as it
        // stands, whereas the platform locks the object for the rest of the transaction.
        return refresh(object);
    }

    @Override
    public void insert(Persistable object) throws WTException {
        store(object);
    }

    @Override
    public void update(Persistable object) throws WTException {
        modify(object);
    }

    @Override
    public void remove(Persistable object) throws WTException {
        delete(object);
    }

    // ---------------------------------------------------------------- queries

    @Override
    public QueryResult find(StatementSpec spec) throws WTException {
        List<Object> rows = QueryEngine.execute(spec);
        List<Object> readable = new ArrayList<>(rows.size());
        for (Object row : rows) {
            if (readable(row)) {
                readable.add(row);
            }
        }
        return new QueryResult(new ObjectVector(readable));
    }

    private static boolean readable(Object row) throws WTException {
        if (row instanceof Persistable) {
            return AccessControlHelper.manager.hasAccess(row, AccessPermission.READ);
        }
        if (row instanceof Object[]) {
            for (Object cell : (Object[]) row) {
                if (cell instanceof Persistable && !AccessControlHelper.manager.hasAccess(cell, AccessPermission.READ)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public WTCollection find(StatementSpec spec, WTCollection into) throws WTException {
        QueryResult result = find(spec);
        while (result.hasMoreElements()) {
            Object row = result.nextElement();
            if (row instanceof Object[]) {
                Object[] cells = (Object[]) row;
                for (Object cell : cells) {
                    if (cell instanceof Persistable) {
                        into.add(cell);
                    }
                }
                // a row of class name and id columns names the object
                if (cells.length == 2 && cells[0] instanceof String && cells[1] instanceof Number) {
                    into.add(ObjectIdentifier.newObjectIdentifier((String) cells[0], ((Number) cells[1]).longValue()));
                }
            } else if (row instanceof Persistable) {
                into.add(row);
            }
        }
        return into;
    }

    @Override
    public QueryResult query(StatementSpec spec) throws WTException {
        return new QueryResult(new ObjectVector(QueryEngine.execute(spec)));
    }

    // ---------------------------------------------------------------- navigation

    /** Stored links of the class whose side opposite to the role is the object. */
    static List<BinaryLink> linksOn(Persistable object, String role, Class linkClass) throws WTException {
        List<BinaryLink> result = new ArrayList<>();
        ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier(object);
        if (oid == null) {
            return result;
        }
        for (Persistable p : all()) {
            if (linkClass.isInstance(p) && p instanceof BinaryLink) {
                BinaryLink link = (BinaryLink) p;
                if (LinkRoles.otherSideId(link, role) == oid.getId()) {
                    result.add(link);
                }
            }
        }
        return result;
    }

    @Override
    public QueryResult navigate(Persistable object, String role, Class linkClass) throws WTException {
        return navigate(object, role, linkClass, true);
    }

    /** The objects in the role (or the links, when not onlyOtherSide) of the object's links. */
    @Override
    public QueryResult navigate(Persistable object, String role, Class linkClass, boolean onlyOtherSide)
            throws WTException {
        List<Object> rows = new ArrayList<>();
        for (BinaryLink link : linksOn(object, role, linkClass)) {
            Object row = onlyOtherSide ? LinkRoles.roleObject(link, role) : link;
            if (row != null && readable(row)) {
                rows.add(row);
            }
        }
        return new QueryResult(new ObjectVector(rows));
    }

    /**
     * Runs the spec, which holds the link class and the role's class, joined to the object: the
     * link's side opposite to the role is the object, its role object the row of the role's class.
     */
    @Override
    public QueryResult navigate(Persistable object, String role, QuerySpec spec, boolean onlyOtherSide)
            throws WTException {
        return find(spec.navigatedFrom(object, role, onlyOtherSide));
    }
}
