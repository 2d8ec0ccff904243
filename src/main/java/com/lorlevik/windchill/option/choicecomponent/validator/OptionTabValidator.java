/*
 * Decides whether the navigation criteria filter UI shows the option tab. It first works out the
 * effective application name and returns false for a fixed set of export, report and package
 * applications, or when a hideOptionFilter parameter is present. It then requires configurable
 * parts to be enabled for the container, an option set to be assigned to the first context object,
 * and the session user to pass the role check for FILTER_CONFIGURABLE_STRUCTURES. getContainer
 * takes the container from the bean's container oid, or else from the first context object.
 * doValidation turns any exception into a hidden tab.
 */
package com.lorlevik.windchill.option.choicecomponent.validator;

import com.lorlevik.expansionui.client.ui.beans.FilterTabValidatorBean;
import com.lorlevik.expansionui.server.validators.NavigationCriteriaTabValidator;
import com.lorlevik.windchill.classproxy.WorkPackageClassProxy;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.facade.netmarkets.RoleHelper;
import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.session.SessionHelper;
import wt.util.WTException;

public class OptionTabValidator implements NavigationCriteriaTabValidator {
    private static final String FILTER_CONFIGURABLE_STRUCTURES = "FILTER_CONFIGURABLE_STRUCTURES";
    private static final Logger logger = LogR.getLogger(OptionTabValidator.class.getName());

    public static final String MSR_APPNAME = "com.lorlevik.windchill.uwgm.cadx.caddoc.msr.MSR";
    public static final String CAR_APPNAME = "com.lorlevik.windchill.uwgm.cadx.caddoc.car.CAR";
    public static final String SPREADSHEET_APPNAME = "com.lorlevik.windchill.ixb.exporter";
    public static final String EXPORT_UI_APPNAME = "exportUI";
    public static final String VARIANT_SPEC_PSB = "PSB_VARIANTSPEC_HIDE_OPTIONS_TAB";

    @Override
    public boolean doValidation(FilterTabValidatorBean filterBean) {
        try {
            return _doValidation(filterBean);
        } catch (Exception e) {
            logger.error("Failed to validate in OptionTabValidator.doValidation", e);
            // Any exception from the lookups below hides the tab instead of failing the filter UI.
            return false;
        }
    }

    public boolean _doValidation(FilterTabValidatorBean filterBean) throws Exception {
        boolean isOptionTabVisible = false;

        // When an edit action method name is present and non-empty, it replaces the bean's
        // application name in the checks below.
        String editAppName = (String) filterBean.getParams().get("editECActionMethod");
        String appName;
        if (editAppName == null || editAppName.isEmpty()) {
            appName = filterBean.getAppName();
        } else {
            appName = editAppName;
        }

        // These applications never show the option tab
        if (EXPORT_UI_APPNAME.equals(appName) || MSR_APPNAME.equals(appName) || CAR_APPNAME.equals(appName) || SPREADSHEET_APPNAME.equals(appName)
                || WorkPackageClassProxy.isPackageAppName(appName) || WorkPackageClassProxy.isManagedCollectionAppName(appName)) {
            return isOptionTabVisible;
        }
        // Only the presence of the parameter matters, so any value, even "false", hides the tab.
        boolean hideOptionFilter = filterBean.getParams().get("hideOptionFilter") == null ? false : true;
        if (hideOptionFilter) {
            return isOptionTabVisible;
        }
        WTContainerRef container = getContainer(filterBean);
        if (!OptionHelper.isEnableConfigurableParts(container)) {
            logger.debug("Configurable parts are disabled.");
        } else {
            List contexts = filterBean.getContextObjs();
            // Only the first context object is used, and it must be Persistable. An empty list or
            // any other type leaves the tab hidden.
            if (contexts != null && !contexts.isEmpty() && contexts.get(0) instanceof Persistable) {
                WTReference reference = (new ReferenceFactory()).getReference((Persistable) contexts.get(0));
                if (logger.isTraceEnabled()) {
                    logger.trace("Retrieved option set assignable context object reference = " + reference);
                }
                // The tab is visible only when the first context object has an option set assigned
                // to it.
                isOptionTabVisible = OptionHelper.service.getAssignedOptionSet(reference, null).getOptionSet() != null;
            } else {
                logger.debug("No context objects available to find option set.");
            }
        }

        // The role check runs only after an option set was found, and it can only turn visibility
        // off, never on.
        if (isOptionTabVisible) {
            WTUser user = (WTUser) SessionHelper.manager.getPrincipal();
            WTContainer optionTabContainer = container.getReferencedContainer();
            isOptionTabVisible = RoleHelper.getFacade().shouldRender(user, optionTabContainer, FILTER_CONFIGURABLE_STRUCTURES);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Is optionTabVisible = " + isOptionTabVisible);
        }
        return isOptionTabVisible;
    }

    private WTContainerRef getContainer(FilterTabValidatorBean filterBean) throws WTException {
        WTContainerRef container = null;
        String containerOid = filterBean.getContainerOid();
        if (containerOid != null && !containerOid.isEmpty()) {
            // Strips a leading prefix when the oid holds two or more colons. For example,
            // "OR:wt.pdmlink.PDMLinkProduct:42" has its first colon at index 2 and its last at
            // index 28, so it becomes "wt.pdmlink.PDMLinkProduct:42". A string with one colon or
            // none has equal indexes and is left unchanged.
            int ownerSecondIndex = containerOid.lastIndexOf(':');
            int ownerFirstIndex = containerOid.indexOf(':');
            if (ownerSecondIndex != ownerFirstIndex)
                containerOid = containerOid.substring(ownerFirstIndex + 1);
            container = WTContainerRef.newWTContainerRef(ObjectIdentifier.newObjectIdentifier(containerOid));
            if (logger.isTraceEnabled()) {
                logger.trace("Container found in FilterTabValidatorBean = " + container);
            }
        }
        // Fallback for an empty or absent container oid: use the container of the first context
        // object.
        if (container == null) {
            List contexts = filterBean.getContextObjs();
            if (contexts != null && !contexts.isEmpty()) {
                Object contextObject = contexts.get(0);
                // If the first context object is not WTContained, the container stays null and
                // null is returned.
                if (contextObject instanceof WTContained) {
                    container = ((WTContained) contextObject).getContainerReference();
                }
                if (logger.isTraceEnabled()) {
                    logger.trace("Container retrieved from context object = " + container);
                }
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace("getContainer = " + container);
        }
        return container;
    }
}
