package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.FindInTableMode;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.collections.WTHashSet;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * The Builder builds up the table to include option sets and their versions in it.
 */
@ComponentBuilder("optionSet.mvc.merge")
public final class MergeOptionSetsListBuilder extends AbstractComponentBuilder {

    /**
     * Log for this class
     */
    private static final Logger LOGGER = LogR.getLogger(MergeOptionSetsListBuilder.class.getName());

    /**
     * Resource for this class
     */
    private static final String RESOURCE = optionResource.class.getName();

    /**
     * default application name is PSB
     */
    private static final String DEFAULT_APP_NAME = "com.lorlevik.windchill.enterprise.part.psb.PSB";

    /**
     * Key to the Map of option sets to be merged that is stashed in the session storage.
     */
    public static final String MERGE_OPTION_SETS_KEY = "ato.options.mergeOptionSets";

    /**
     * {@inheritDoc}
     */
    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        // The cast assumes the builder runs in the JCA framework, where params are always
        // JcaComponentParams.
        JcaComponentParams jcaParams = (JcaComponentParams) params;
        NmCommandBean nmcb = jcaParams.getHelperBean().getNmCommandBean();
        Locale locale = nmcb.getLocale();

        String label = WTMessage.getLocalizedMessage(RESOURCE, "MERGE_OPTION_SETS_DIALOG_MSG", null, locale);

        ComponentConfigFactory cf = getComponentConfigFactory();
        TableConfig t = cf.newTableConfig();
        t.setId("optionSet.mvc.merge");
        t.setComponentMode(ComponentMode.VIEW);
        t.setLabel(label);
        t.setComponentType(ComponentType.WIZARD_TABLE);
        t.setTypes(new String[] { OptionSet.class.getName() });
        t.setConfigurable(false);
        t.setSelectable(false);
        t.setFindInTableMode(FindInTableMode.DISABLED);
        // Each column id is an attribute path on OptionSet, so name and version id come from the
        // row object itself.
        ColumnConfig name = cf.newColumnConfig("name", false);
        t.addComponent(name);

        ColumnConfig versionId = cf.newColumnConfig("versionInfo.identifier.versionId", false);
        t.addComponent(versionId);
        return t;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws WTException {

        JcaComponentParams jcaParams = (JcaComponentParams) params;
        NmCommandBean nmcb = jcaParams.getHelperBean().getNmCommandBean();

        WTPart part = getPart(nmcb);
        NavigationCriteria navCriteria = getNavCriteria(nmcb, part);
        // The map is keyed by part and includes the entry for the part itself; its key can be null
        // when getPart finds no WTPart.
        Map<WTPart, OptionSet> m = OptionHelper.service.collectOptionSetsForMerge(part, navCriteria);

        /*
         * Puts the OptionSets to be merged in the session storage. Below we consume objects from the Map, so we need
         * to store a copy.
         */
        nmcb.getSessionBean().getStorage().put(MERGE_OPTION_SETS_KEY, new HashMap<WTPart, OptionSet>(m));

        /*
         * The option set of the part itself comes first, followed by the others.
         */
        List<OptionSet> list = new ArrayList<OptionSet>(m.size());
        // remove returns the part's own option set and also drops it from the map, so values()
        // below does not list it a second time.
        list.add(m.remove(part));
        // The remaining option sets follow the map's iteration order, not any sorted order.
        list.addAll(m.values());

        return list;
    }

    /**
     * Gets the NavigationCriteria from the stored ATO navigation filter or it creates a default and returns that.
     */
    NavigationCriteria getNavCriteria(NmCommandBean nmcb, WTPart part) throws WTException {

        String id = getNavCriteriaId(nmcb);
        String appName = getAppName(nmcb);
        String ip = nmcb.getRequest().getRemoteAddr();
        String sessionId = nmcb.getRequest().getSession().getId();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("navCriteriaId: " + id);
            LOGGER.debug("appName: " + appName);
            LOGGER.debug("remoteAddr: " + ip);
            LOGGER.debug("sessionId: " + sessionId);
        }

        ATONavigationFilter f;
        // The stored filter can only be looked up when all four keys are present; if any is
        // missing, the default criteria below are used.
        if (id == null || ip == null || sessionId == null || appName == null) {
            f = null;
        } else {
            f = OptionHelper.getATONavigationFilter(id, ip, sessionId, appName);
        }

        NavigationCriteria navCriteria;
        navCriteria = f == null ? null : f.getNavCriteria();

        // This covers both a missing filter and a filter with no criteria. The default criteria
        // are built for this single part only.
        if (navCriteria == null) {
            WTHashSet ps = new WTHashSet(Arrays.asList(new WTPart[] { part }));
            navCriteria = NavigationCriteriaHelper.service.getDefaultNavigationCriteria(ps, null);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("leaving getNavCriteria: ");
            LOGGER.trace("part: " + part);
            LOGGER.trace("navCriteria: " + navCriteria);
        }

        return navCriteria;
    }

    /**
     * Gets the navigation criteria ID from the request or, failing that, from the session attribute keyed by the
     * action oid.
     */
    private String getNavCriteriaId(NmCommandBean nmcb) throws WTException {

        // Lookup order is request data, then plain request parameter, then the session attribute
        // named "/" plus the action oid's string value.
        String id = nmcb.getTextParameter("optionFilterEcid", nmcb.getRequestData(), nmcb);

        if (id == null) {
            id = nmcb.getTextParameter("optionFilterEcid");
            if (id == null) {
                NmOid oid = nmcb.getActionOid();
                String s = oid.getOidObject().getStringValue();

                id = (String) nmcb.getRequest().getSession().getAttribute("/" + s);
            }
        }

        return id;
    }

    /**
     * Gets the App Name from the request data or the request parameters. If it's still null, it just returns a
     * string identifier for the PSB application.
     */
    private String getAppName(NmCommandBean nmcb) {

        // Same lookup order as the criteria id, but with no session fallback. DEFAULT_APP_NAME
        // means the result is never null.
        String id = nmcb.getTextParameter("appName", nmcb.getRequestData(), nmcb);

        if (id == null) {
            id = nmcb.getTextParameter("appName");
            if (id == null) {
                id = DEFAULT_APP_NAME;
            }
        }

        return id;
    }

    /**
     * Returns the WTPart behind the action oid, or null when there is no bean, no action oid, or
     * the oid is not a WTPart.
     */
    WTPart getPart(NmCommandBean nmcb) throws WTException {

        WTPart part;
        NmOid oid;

        // Short-circuit evaluation assigns oid only once nmcb is known to be non-null, and calls
        // isA only on a non-null oid.
        if (nmcb == null || (oid = nmcb.getActionOid()) == null || !oid.isA(WTPart.class)) {
            part = null;
        } else {
            part = (WTPart) oid.getRefObject();
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("part: " + part);
        }

        return part;
    }
}
