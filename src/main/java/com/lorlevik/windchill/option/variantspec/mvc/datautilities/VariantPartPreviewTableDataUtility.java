/*
 * Supplies cell values for the variant part preview table, whose rows are VariantInfo objects. The
 * match, attached-to-spec and working-copy flags are returned as "true" or "false" strings, the
 * match also as a localized label, and the variant's object identifier as a string. Other columns
 * are resolved by the parent utility against the row's variant part, not the VariantInfo wrapper.
 */
package com.lorlevik.windchill.option.variantspec.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.windchill.option.mvc.datautilities.AbstractDataUtility2;
import com.lorlevik.windchill.option.variantspec.mvc.builder.VariantInfo;
import com.lorlevik.windchill.option.variantspec.variantspecResource;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.wip.WorkInProgressHelper;

public class VariantPartPreviewTableDataUtility extends AbstractDataUtility2 {

    private static final Logger logger =
            LogR.getLogger(VariantPartPreviewTableDataUtility.class.getName());

    private static final String RESOURCE = variantspecResource.class.getName();

    public VariantPartPreviewTableDataUtility() {
    }

    @Override
    public Object getDataValue(String columnName, Object datum, ModelContext mc)
            throws WTException {
        if (logger.isDebugEnabled()) {
            logger.debug("**** datum **** " + datum);
        }
        // Rows of any other type yield null, so the cell stays empty instead of failing on the
        // cast below.
        if (!(datum instanceof VariantInfo)) {
            return null;
        }
        VariantInfo varInfo = (VariantInfo) datum;
        Object attrVal = null;
        if ("variantpreview.variant.match.display".equals(columnName)) { //$NON-NLS-1$
            // The key chooses between the match and non-match labels in the variantspec resource
            // bundle, which are read in the request locale.
            String key = varInfo.isMatch() ? "VARAINTPART_MATCH_LABEL"
                    : "VARAINTPART_NONMATCH_LABEL";
            attrVal = WTMessage.getLocalizedMessage(RESOURCE, key, null, mc.getLocale());
        } else if ("variantpreview.variant.match".equals(columnName)) { //$NON-NLS-1$
            attrVal = String.valueOf(varInfo.isMatch());
        } else if ("variantpreview.variant.oid".equals(columnName)) { //$NON-NLS-1$
            attrVal = PersistenceHelper.getObjectIdentifier(varInfo.getVariant())
                    .getStringValue();
        } else if ("variantpreview.variant.attachedToSpec".equals(columnName)) { //$NON-NLS-1$
            attrVal = String.valueOf(varInfo.isAttactedToSpec());
        } else if ("variantpreview.variant.workingcopy".equals(columnName)) { //$NON-NLS-1$
            boolean isWorkingCopy = false;
            WTPart part = varInfo.getVariant();
            // A row with no variant part reports false rather than asking whether null is a
            // working copy.
            if (part != null) {
                isWorkingCopy = WorkInProgressHelper.isWorkingCopy(part);
            }
            attrVal = String.valueOf(isWorkingCopy);
        } else {
            // Passing the wrapped part lets inherited attribute columns read the part's own
            // attributes.
            attrVal = super.getDataValue(columnName, varInfo.getVariant(), mc);
        }
        return attrVal;
    }

}
