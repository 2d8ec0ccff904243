// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;

import wt.services.ServiceFactory;
import wt.util.WTException;

/**
 * Finds the data utility of a component: its {@code dataUtilityId} property (else its id) names
 * a {@code dataUtility.<id>=<class>} line of registry.properties; with none, the default data
 * utility.
 */
public class DataUtilityHelper {

    protected DataUtilityHelper() {
    }

    public static DataUtility getDataUtility(ComponentDescriptor descriptor) throws WTException {
        Object id = descriptor.getProperty("dataUtilityId");
        String key = id != null ? id.toString() : descriptor.getId();
        String className = ServiceFactory.registry().getProperty("dataUtility." + key);
        if (className == null) {
            return new DefaultDataUtility();
        }
        try {
            return (DataUtility) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new WTException(e, "Cannot make data utility " + className + " for " + key);
        }
    }
}
