package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.model.ATONavigationFilter;

import wt.fc.Persistable;
import wt.fc.collections.WTCollection;
import wt.util.WTException;

/** Saves option filters with their choice links and sends the filter's events. */
public interface ATONavigationFilterService {

    /**
     * Stores the filter (or updates it when stored), links it to the choices to add and removes
     * its links to the choices to delete; the collections hold choices or choice masters.
     */
    ATONavigationFilter saveATONavigationFilter(ATONavigationFilter filter, WTCollection toBeAdded,
            WTCollection toBeDeleted) throws WTException;

    /** Sends a vetoable event of the given type about the target; a listener vetoes by throwing. */
    void dispatchVetoableEvent(String eventType, Persistable target) throws WTException;
}
