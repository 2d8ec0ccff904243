/*
 * Turns a table cell into a link built from the "view" object action. getDataValue points the
 * action at the row object, or at the part a VariantSpec references, and uses that object's
 * localized display identifier as the link text. getPlainDataValue serializes the same action as a
 * JSON string with type, label, link and tooltip. getLabel supplies the column header from key
 * "16" of the variant-spec bundle.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.variantspec.variantspecResource;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.Persistable;
import wt.identity.DisplayIdentification;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

public class GenericizableDataUtility extends AbstractDataUtility implements LogicSeparatedDataUtility {
	private static final Logger logger = LogR.getLogger(GenericizableDataUtility.class.getName());
	/**
	 * Bundle name for the column header.
	 */
	private static final String RESOURCES = variantspecResource.class.getName();

	@Override
	public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
		if (logger.isDebugEnabled())
			logger.debug("component_id=" + component_id);
		Object result = null;
		NmAction action = NmActionServiceHelper.service.getAction("object", "view");
		// The icon is cleared on the action before it is returned.
		action.setIcon(null);
		Locale locale = SessionHelper.getLocale();
		// Type-instance rows are replaced by the command bean's primary object, so such cells link
		// to the page's primary object rather than to the row.
		if (datum instanceof DefaultTypeInstance)
			datum = mc.getNmCommandBean().getPrimaryOid().getRefObject();
		// datum must be Persistable at this point, or the cast throws ClassCastException.
		NmOid genoid = new NmOid((Persistable) datum);
		if (datum instanceof VariantSpec) {
			VariantSpec vs = (VariantSpec) datum;
			String DISPLAY_ID = null;
			// An empty spec yields null, which getPlainDataValue turns into an empty string.
			if(DocHelper.isEmptyVariantSpec(vs)) {//nothing to display when an option set is referenced instead of a genericizable
				if (logger.isDebugEnabled())
					logger.debug("Genericizable reference is not to WTPart but to OptionSet, so we will not display anything");
				return null;
	        }
			// The referenced genericizable is assumed to be a WTPart. The link targets that part,
			// not the VariantSpec.
			WTPart p1 = (WTPart)vs.getGenericizable();
			DISPLAY_ID = ((DisplayIdentification) p1).getDisplayIdentifier().getLocalizedMessage(locale);
			action.setDesc(DISPLAY_ID);

			if (logger.isDebugEnabled())
				logger.debug("DISPLAY_ID = " + DISPLAY_ID);
			action.setContextObject(new NmOid(p1));
			if (logger.isDebugEnabled())
				logger.debug(p1.getPersistInfo().getObjectIdentifier().getStringValue());
		} else {
			action.setContextObject(genoid);
			// Link text is set only for objects with a display identifier. Otherwise the action
			// keeps whatever description it already had.
			if (genoid.isA(DisplayIdentification.class)) {
				String DISPLAY_ID = ((DisplayIdentification) genoid.getRefObject()).getDisplayIdentifier()
						.getLocalizedMessage(locale);
				action.setDesc(DISPLAY_ID);
				if (logger.isDebugEnabled())
					logger.debug("DISPLAY_ID = " + DISPLAY_ID);
			}
			logger.debug("Datum object :" + genoid.getReferenceString());
		}

		logger.debug("Returning from getDataValue");
		return action;
	}


	
	@Override
	public Object getPlainDataValue(String component_id, Object object, ModelContext context) throws WTException {
		logger.trace("Start getPlainDataValue");
		JSONObject table_json = new JSONObject();
		try {
			// Any failure, including JSON errors, is rethrown wrapped in a WTException.
			Object result = getDataValue(component_id, object, context);
			if (result == null) {
				logger.debug("no result in getDataValue returning empty String.");
				return "";
			}
			// getDataValue returns only null or an NmAction, so a non-null result always fills all
			// four keys.
			if (result instanceof NmAction) {
				NmAction action = (NmAction) result;
				table_json.put("type", "url");
				table_json.put("label", action.getDesc());
				table_json.put("link", action.getActionUrlExternal());
				table_json.put("tooltip", action.getToolTip());
			}
		} catch (Exception e) {
			throw new WTException(e);
		}
		return table_json.toString();
	}

	@Override
	public String getLabel(String componentId, ModelContext componentModel) throws WTException {
		return WTMessage.getLocalizedMessage(RESOURCES, "16",
				(Object[]) null, SessionHelper.getLocale());
	}

}
