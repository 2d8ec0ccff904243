package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.util.misc.NmString;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.Iterated;
import wt.vc.IterationIdentifier;
import wt.vc.VersionControlException;
import wt.vc.VersionControlHelper;
import wt.vc.VersionIdentifier;
import wt.vc.Versioned;

/**
 * This datautility returns the version / iteration info of a variant spec.
 * 
 *
 */
public class VarSpecVersionInfoDataUtility extends AbstractDataUtility {

    private static final String RESOURCE = variantspecResource.class.getName(); 	
	private static final String BLANK_SPACE = "&nbsp;";
	
	 @Override
		public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
			if (datum instanceof VariantSpec) {
				// This id must match the one checked in getLabel.
				if ("varpecVerIteration".equals(component_id)) {
					// Version iteration column for the variant spec table
					String ver = null;
					String iter = null;
					try {
						// The version comes from the object the spec's generic reference points
						// to, not from the spec itself.
						Versioned version = (Versioned) ((VariantSpec) datum).getGenericizableReference().getObject();				
						VersionIdentifier verId = VersionControlHelper.getVersionIdentifier(version);
						ver = verId.getValue();

						// The same object must also be Iterated, or the cast throws.
						Iterated iterated = (Iterated) version;
						IterationIdentifier iterId = VersionControlHelper.getIterationIdentifier(iterated);
						iter = iterId.getValue();
					} catch (VersionControlException vce) {
						//do nothing
					}
					// A part that could not be read shows as a blank space, e.g. "&nbsp;.3"
					// instead of "B.3".
					ver = (ver == null) ? BLANK_SPACE : ver;
					iter = (iter == null) ? BLANK_SPACE : iter;
					String versionIteration = ver + "." + iter;
					// The "&nbsp;" placeholder only renders as a space because the text is not
					// escaped.
					return new NmString(versionIteration, false); //does not require escaping
				}
			}
			return null;
		}
	    @Override
		public String getLabel(String component_id, ModelContext mc) throws WTException {
	 	    if ("varpecVerIteration".equals(component_id)) {
				return WTMessage.getLocalizedMessage(RESOURCE, "30", null, SessionHelper.getLocale());
			}
			return null;
	 	}

}
