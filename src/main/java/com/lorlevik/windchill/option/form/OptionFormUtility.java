/*
 * Returns the OptionSet referenced by the first context item of the command bean's element
 * context, or null.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class OptionFormUtility {
    private static final Logger logger = LogR.getLogger(OptionFormUtility.class.getName());
    
    public static OptionSet getTemplate(NmCommandBean nmcommandbean) throws WTException
    {
        OptionSet template = null; 
        // A null element context, null item list or null first item returns null; only the first
        // item is examined.
        if(nmcommandbean.getElementContext() != null && nmcommandbean.getElementContext().getContextItems() != null && nmcommandbean.getElementContext().getContextItems().get(0) != null ) {
            NmOid oid = ((NmContextItem) nmcommandbean.getElementContext().getContextItems().get(0)).getOid();
            Class currentObjClass = oid.getReferencedClass();
            // An item that references something other than an OptionSet leaves the template null.
            if (OptionSet.class.isAssignableFrom(currentObjClass)) {
                template = (OptionSet) oid.getRefObject();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("OptionSet : " + template);
            }
        } else {
            return null;
        }
        return template;
    }

}
