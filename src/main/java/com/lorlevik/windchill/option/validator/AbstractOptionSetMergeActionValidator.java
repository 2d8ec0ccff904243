/*
 * Looks up, once when the class loads, a group named by GROUP_NAME in the directory context of the
 * exchange container, and caches its object identifier. Subclasses call isValidUser to test
 * whether the session principal is a member of that cached group. Subclasses supply the logger
 * that isValidUser writes to.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.log4j.LogR;
import wt.org.DirectoryContextProvider;
import wt.org.OrganizationServicesHelper;
import wt.org.WTGroup;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;
import wt.util.WTException;

public abstract class AbstractOptionSetMergeActionValidator extends DefaultUIComponentValidator {
    private static final Logger LOGGER = LogR.getLogger(AbstractOptionSetMergeActionValidator.class.getName());
    static final String GROUP_NAME = "Platform Structures";
    /**
     * Assigned once in the static block below. It is null when no group is found or when the
     * lookup throws WTException.
     */
    static final ObjectIdentifier GROUP_OID;
    static {
        // The local copy lets the final field be assigned exactly once, after the try, on both the
        // success path and the exception path.
        ObjectIdentifier oid = null;
        try {
            WTGroup group = getGroup();
            if (group != null) {
                oid = group.getPersistInfo().getObjectIdentifier();
            }
        } catch (WTException wte) {
            LOGGER.debug("error getting the platform structures group.", wte);
        }
        GROUP_OID = oid;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Platform Structures oid: " + GROUP_OID);
        }
    }
    static WTGroup getGroup() throws WTException {
        WTContainer container = (WTContainer) WTContainerHelper.getExchangeRef().getObject();
        DirectoryContextProvider dcp = container.getContextProvider();
        return OrganizationServicesHelper.manager.getGroup(GROUP_NAME, dcp);
    }
    boolean isValidUser() throws WTException {
        WTPrincipal user = SessionHelper.getPrincipal();
        // Membership is tested against the identifier cached at class load, not against a fresh
        // group lookup on each call.
        boolean valid = OrganizationServicesHelper.manager.isMember(GROUP_OID, user);
        if (getLogger().isDebugEnabled()) {
            // The null guard serves only the debug message.
            String userName = user == null ? null : user.getName();
            getLogger().debug("user: " + userName + " isValidUser: " + valid);
        }
        return valid;
    }
    /**
     * Each subclass supplies this logger, so the debug output of isValidUser appears under the
     * subclass's logger.
     */
    abstract Logger getLogger();
}
