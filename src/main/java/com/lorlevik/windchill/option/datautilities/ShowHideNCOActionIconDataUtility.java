/*
 * Supplies the row action for the "HideShow" column of navigation-criteria rows. The parent class
 * works out whether the row's criterion is visible. This class then returns the hide action for
 * visible rows and the show action for hidden rows, both looked up under the navigationCriteria
 * action type.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Utility class that handles the "HideShow" actionItemSet for NameListManagerGroup data.
 */

public class ShowHideNCOActionIconDataUtility extends ShowHideListManagerDataUtility {

    private static final Logger logger = LogR.getLogger(ShowHideNCOActionIconDataUtility.class.getName());
    private static final String ACTION_TYPE = "navigationCriteria";
    private static final String SHOW_ACTION = "showNCORowAction";
    private static final String HIDE_ACTION = "hideNCORowAction";

    @Override
    public Object getDataValue(String component_Id, Object datum, ModelContext mc, boolean visible) throws WTException {

        logger.debug("ENTER--> ShowHideNCOActionIconDataUtility.getDataValue()");
        Object returnValue = null;
        NmAction action = null;

        // Inverted by design: a hidden row offers the show action, and a visible row offers the
        // hide action.
        if (!visible) {
            action = NmActionServiceHelper.service.getAction(ACTION_TYPE, SHOW_ACTION);
        } else {
            action = NmActionServiceHelper.service.getAction(ACTION_TYPE, HIDE_ACTION);
        }

        logger.debug("ENTER--> ShowHideNCOActionIconDataUtility.getDataValue()");
        returnValue = action;
        return returnValue;

    }

}
