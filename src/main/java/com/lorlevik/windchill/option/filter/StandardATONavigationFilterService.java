/*
 * Persists an option filter, then brings its choice links in line with the choices to remove and
 * to add, and sends vetoable events about targets through the manager service. Saving stores or
 * modifies the filter first, so the navigation, link deletion and link storing that follow work on
 * the persisted filter. The nested event class carries this service as source, the event type and
 * the target.
 */
package com.lorlevik.windchill.option.filter;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTCollection;
import wt.services.KeyedEvent;
import wt.services.StandardManager;
import wt.util.WTException;

/** Keeps option filters and their ChoiceMappableChoiceLinks in the persistence store. */
public class StandardATONavigationFilterService extends StandardManager
        implements ATONavigationFilterService, Serializable {

    private static final long serialVersionUID = 1L;

    /** An event of this service about its target (FILTER_CONFIGURABLE_STRUCTURES: a structure is filtered). */
    public static class ATONavigationFilterServiceEvent extends KeyedEvent {

        private static final long serialVersionUID = 1L;

        public ATONavigationFilterServiceEvent(ATONavigationFilterService source, String eventType, Object target) {
            super(source, eventType, target);
        }
    }

    /**
     * initialize runs the StandardManager setup before the instance is returned, so callers get a
     * ready service.
     */
    public static StandardATONavigationFilterService newStandardATONavigationFilterService() throws WTException {
        StandardATONavigationFilterService service = new StandardATONavigationFilterService();
        service.initialize();
        return service;
    }

    @Override
    public ATONavigationFilter saveATONavigationFilter(ATONavigationFilter filter, WTCollection toBeAdded,
            WTCollection toBeDeleted) throws WTException {
        // A stored filter is modified and a new one stored; the returned object replaces the
        // argument, so the link steps below and the caller work with the persisted filter.
        if (PersistenceHelper.isPersistent(filter)) {
            filter = (ATONavigationFilter) PersistenceHelper.manager.modify(filter);
        } else {
            filter = (ATONavigationFilter) PersistenceHelper.manager.store(filter);
        }
        if (toBeDeleted != null && !toBeDeleted.isEmpty()) {
            // Links point at choice masters, so each Choice is turned into its master and other
            // objects are taken as masters already. The set drops duplicates, e.g. two iterations
            // of one choice give one master.
            Set<Persistable> masters = new HashSet<>();
            for (Iterator it = toBeDeleted.persistableIterator(); it.hasNext();) {
                Persistable choice = (Persistable) it.next();
                masters.add(choice instanceof Choice ? ((Choice) choice).getMaster() : choice);
            }
            // With false the navigation returns the link objects, not the masters at the other
            // end, so matching links can be deleted; links to masters outside the set are kept.
            for (Enumeration e = PersistenceHelper.manager.navigate(filter, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                    ChoiceMappableChoiceLink.class, false); e.hasMoreElements();) {
                ChoiceMappableChoiceLink link = (ChoiceMappableChoiceLink) e.nextElement();
                if (masters.contains(link.getChoiceMaster())) {
                    PersistenceHelper.manager.delete(link);
                }
            }
        }
        if (toBeAdded != null && !toBeAdded.isEmpty()) {
            // Creating the new links is left to the option service, after deletions.
            OptionHelper.service.storeChoiceMappableChoiceLinks(filter, toBeAdded, null);
        }
        return filter;
    }

    @Override
    public void dispatchVetoableEvent(String eventType, Persistable target) throws WTException {
        // A listener's veto arrives as a WTException from the manager service and propagates to
        // the caller.
        getManagerService().dispatchVetoableEvent(new ATONavigationFilterServiceEvent(this, eventType, target));
    }
}
