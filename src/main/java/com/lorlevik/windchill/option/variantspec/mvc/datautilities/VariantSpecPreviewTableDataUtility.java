/*
 * Supplies cell values for the variant spec preview table, whose rows are VariantSpecVariantInfo
 * objects. Most columns replace a null row value with a default, either an empty string or
 * "false", so these cells get a value even when the row has no variant. Columns not named here go
 * to the parent utility with the row's variant spec instead of the wrapper.
 */
package com.lorlevik.windchill.option.variantspec.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.windchill.option.mvc.datautilities.AbstractDataUtility2;
import com.lorlevik.windchill.option.variantspec.mvc.builder.VariantSpecVariantInfo;
import com.lorlevik.windchill.option.variantspec.variantspecResource;

import wt.util.WTException;
import wt.util.WTMessage;

public class VariantSpecPreviewTableDataUtility extends AbstractDataUtility2
{
    private static final String RESOURCE = variantspecResource.class.getName();

    @Override
    public Object getDataValue(String columnIdentifier, Object datum, ModelContext mc) throws WTException {
        // Rows of any other type yield null rather than failing on the cast.
        if (!(datum instanceof VariantSpecVariantInfo)) {
            return null;
        }
        final VariantSpecVariantInfo varInfo = (VariantSpecVariantInfo) datum;
        Object attrVal = null;
        if ("specpreview.variant.displayid".equals(columnIdentifier)) { //$NON-NLS-1$
            final String labelText = varInfo.getVariantDisplayIdentity();
            attrVal = labelText != null ? labelText : "";
        } else if ("specpreview.variant.match".equals(columnIdentifier)) { //$NON-NLS-1$
            final Boolean isMatch = varInfo.getVariantMatch();
            // A missing match flag is reported as "false", the same as a non-match.
            attrVal = isMatch != null ? String.valueOf(isMatch) : "false";
        } else if ("specpreview.variant.hasvariant".equals(columnIdentifier)) { //$NON-NLS-1$
            // Whether a variant exists is judged by the presence of a variant number alone.
            attrVal = varInfo.getVariantNumber() != null ? "true" : "false";
        } else if ("specpreview.variant.oid".equals(columnIdentifier)) { //$NON-NLS-1$
            final String oid = varInfo.getVariantOid();
            attrVal = oid != null ? oid : "";
        } else if ("specpreview.variantspec.oid".equals(columnIdentifier)) { //$NON-NLS-1$
            // No empty-string default is applied here, unlike the variant oid, so a null passes
            // through.
            attrVal = varInfo.getVariantSpecOid();
        } else if ("specpreview.variant.match.display".equals(columnIdentifier)) { //$NON-NLS-1$
            final Boolean isMatch = varInfo.getVariantMatch();
            attrVal = "";
            // With no match flag the label stays empty, so an unknown match looks different from a
            // known non-match, while the plain match column reports both as "false".
            if (isMatch != null) {
                attrVal = isMatch ?   WTMessage.getLocalizedMessage(RESOURCE, "VARAINTPART_MATCH_LABEL", null, mc.getLocale())
                                    : WTMessage.getLocalizedMessage(RESOURCE, "VARAINTPART_NONMATCH_LABEL", null, mc.getLocale());
            }
        } else {
            attrVal = super.getDataValue(columnIdentifier, varInfo.getVariantSpec(), mc);
        }
        return attrVal;
    }

}
