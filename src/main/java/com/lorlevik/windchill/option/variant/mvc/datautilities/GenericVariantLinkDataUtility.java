/*
 * Supplies cell values for a table whose rows are generic-variant links. Each link is wrapped in a
 * GenericVariantLinkInfo, the source and status columns are computed from that wrapper, and every
 * other column is answered by the superclass for the link's variant.
 */
package com.lorlevik.windchill.option.variant.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.windchill.option.mvc.datautilities.AbstractDataUtility2;
import com.lorlevik.windchill.option.variant.GenericVariantLinkInfo;
import com.lorlevik.wpcfg.variants.GenericVariantLink;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class GenericVariantLinkDataUtility extends AbstractDataUtility2 {
    private static final Logger logger = LogR.getLogger(GenericVariantLinkDataUtility.class.getName());
    /**
     * Resource bundle that holds the valid and invalid labels shown in the gvlink_status column.
     */
    private static final String RESOURCE = "com.lorlevik.windchill.option.variant.variantResource";

    @Override
    public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
        if (logger.isDebugEnabled()) {
            logger.debug("**** datum **** " + datum);
        }
        Object cellValue = null;
        // The generics-of-variant table's rows are the links themselves.
        datum = datum instanceof GenericVariantLink ? new GenericVariantLinkInfo((GenericVariantLink) datum) : datum;
        // The source and status columns cast the datum to GenericVariantLinkInfo, so the row must
        // be a link or already a wrapper.
        if ("gvlink_source".equals(component_id)) {
            cellValue = ((GenericVariantLinkInfo) datum).getVariantSource().getDisplay(mc.getLocale());
        }

        else if ("gvlink_status".equals(component_id)) {
            cellValue = WTMessage.getLocalizedMessage(RESOURCE, ((GenericVariantLinkInfo) datum).isValid() ?
                "GVL_VALID_LABEL" : "GVL_INVALID_LABEL", null, mc.getLocale());
        } else {
            // Unwrapping to the variant makes the inherited columns report the variant's
            // attributes, not the link's.
            datum = (datum instanceof GenericVariantLinkInfo ? ((GenericVariantLinkInfo) datum).getVariant() : datum);
            cellValue = super.getDataValue(component_id, datum, mc);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("**** cellvalue **** " + cellValue);
        }

        return cellValue;
    }

}
