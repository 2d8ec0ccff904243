/*
 * Returns a new WorkableServiceImpl when asked for exactly the WorkableService class, and null for
 * any other class or for a null argument.
 */
package com.lorlevik.windchill.enterprise.wip.providers;

import com.lorlevik.windchill.enterprise.wip.service.WorkableService;
import com.lorlevik.windchill.enterprise.wip.service.WorkableServiceImpl;

import javax.ws.rs.ext.ContextResolver;

public class WorkableProvider implements ContextResolver<WorkableService> {
    public WorkableProvider() {
    }

    public WorkableService getContext(Class<?> theClass) {
        WorkableService workableService = null;
        if (theClass != null && WorkableService.class.equals(theClass)) {
            workableService = new WorkableServiceImpl();
        }
        return workableService;
    }
}
