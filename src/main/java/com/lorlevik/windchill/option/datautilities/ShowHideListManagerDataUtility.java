package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wt.fc.ReferenceFactory;
import wt.filter.NavigationFilterHelper;
import wt.inf.container.WTContainerRef;
import wt.org.WTUser;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * Utility class that handles data assignment for NameListManagerGroup data.
 */
public abstract class ShowHideListManagerDataUtility extends AbstractDataUtility {

    /**
     * Key in the command bean map. It is shared by every subclass, so the map is built once per
     * bean by whichever utility runs first.
     */
    private static final String NCO_MAP = "ncomap";
    private static final String PARTOID = "partOid";

    /**
     * Builds a map containing the NCOs as keys and boolean values for visibility, and stores it in the command bean
     * unless it is already there.
     */
    public void setModelData(String component_Id, List model, ModelContext mc) throws WTException {

        NmCommandBean nmcb = mc.getNmCommandBean();

        // Variable to avoid rebuilding the map
        boolean mapDone = false;

        if (nmcb.getMap().containsKey(NCO_MAP)) {
            // If map already exists no need to process again
            mapDone = true;
        }

        if (!mapDone) {
            // Grab the part that in the context NCO's belong
            String[] oids = ((String[]) nmcb.getRequestData().getParameterMap().get(PARTOID));
            String partSpecificOid = oids[0];
            ReferenceFactory rf = new ReferenceFactory();
            // The oid must reference a WTPart. The NCOs are listed for that part's container and
            // the current session user.
            WTPart part = (WTPart) rf.getReference(partSpecificOid).getObject();

            // Get Container
            WTContainerRef wtcontainerREF = part.getContainerReference();

            WTUser user = (WTUser) SessionHelper.getPrincipal();
            Map ncoVisibilityMap = NavigationFilterHelper.service.listNavigationCriteriaWithVisibility(wtcontainerREF, user, true,
                true);

            // Store ncoGroupVisibilityMap for all Nco Groups in bean
            nmcb.getMap().put(NCO_MAP, (HashMap) ncoVisibilityMap);
        }
    }

    /**
     * Override of AbstractDataUtility.getDataValue. Will determine the visible flag and then call the overriden getDataValue
     * method in the child classes.
     */
    public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {

        // Get the visibility of the NCO currently being processed by table builder
        boolean visible = getVisibility(datum, mc);

        // Visibility comes from the map that setModelData stores. Without that map every row is
        // treated as hidden.
        return getDataValue(component_Id, datum, mc, visible);
    }

    /**
     * Subclasses will override this
     */
    public abstract Object getDataValue(String component_Id, Object datum, ModelContext mc, boolean visible) throws WTException;

    /**
     * Method that retrieves the ncoGroupVisibilityMap from the bean and return a boolean determing if the passed in datum has
     * visibility.
     */
    private boolean getVisibility(Object datum, ModelContext mc) {

        NmCommandBean nmcb = mc.getNmCommandBean();

        // Grab the Map from the bean
        Map mapOfMaps = (Map) nmcb.getMap().get(NCO_MAP);

        // No visibility association, return false
        Boolean visible = Boolean.FALSE;

        // A missing or empty map, or a datum that is not a key, yields false. Lookup uses the
        // datum's equals and hashCode.
        if (mapOfMaps != null && mapOfMaps.size() > 0) {
            // If NCO has visibility assoc
            visible = (Boolean) mapOfMaps.get(datum);
            if (visible != null) {
                return visible;
            }
        }
        // This is reached only when no entry was found, so it always returns false.
        return Boolean.TRUE.equals(visible);
    }

}
