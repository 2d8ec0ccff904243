/*
 * Fills the "variantSpecOptionSet" column with a link to the option set that a variant spec's
 * navigation criteria carry through an ATONavigationFilter. getDataValue builds an NmAction that
 * views that option set. getPlainDataValue calls getDataValue and turns the action into a JSON
 * cell description, and getLabel supplies the localized header.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.filter.NavigationCriteria;
import wt.identity.IdentityFactory;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Displays the option set defined as a navigation filter for a variant spec.
 */
public class VariantSpecOptionSetDataUtility extends AbstractDataUtility implements LogicSeparatedDataUtility {

  private static final Logger logger = LogR.getLogger(VariantSpecOptionSetDataUtility.class.getName());
	private static final String VARIANT_SPEC_OPTION_SET = "variantSpecOptionSet";
    private static final String RESOURCE = variantspecResource.class.getName(); 	

	public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
		if (datum instanceof VariantSpec && VARIANT_SPEC_OPTION_SET.equals(component_id)) {
			if (logger.isDebugEnabled()) {
				logger.debug("component_id=" + component_id);
			}
			// A spec without navigation criteria, or without an ATO filter, falls through to null,
			// which shows as a blank cell.
			NavigationCriteria navCriteria = ((VariantSpec) datum).getNavigationCriteria();
			if (navCriteria != null) {
				Collection<?> filters = navCriteria.getFiltersByClass(ATONavigationFilter.class);
				if (filters != null && !filters.isEmpty()) {
					Iterator<?> it = filters.iterator();
					// Only the first ATONavigationFilter is used; any further ones are ignored.
					if (it.hasNext()) {
						OptionSet os = ((ATONavigationFilter) it.next()).getOptionSet();

						NmAction nmAction = NmActionServiceHelper.service.getAction("object", "view");
						nmAction.setIcon(null);
						// The option set's display identity becomes the visible link text.
						String displayId = IdentityFactory.getDisplayIdentity(os).toString();
						nmAction.setDesc(displayId);
						nmAction.setContextObject(new NmOid(os));

						if (logger.isDebugEnabled()) {
							logger.debug("DISPLAY_ID = " + displayId);
						}

						if (logger.isDebugEnabled()) {
							logger.debug(os.getPersistInfo().getObjectIdentifier().getStringValue());
						}
						if (logger.isDebugEnabled()) {
							logger.debug("Returning from getDataValue");
						}
						return nmAction;
					}
				}
			}
		}
		// Other columns and non-spec rows get null here.
		return null;
	}

	@Override
	public String getLabel(String component_id, ModelContext mc) throws WTException {
	    if (VARIANT_SPEC_OPTION_SET.equals(component_id)) {
			return WTMessage.getLocalizedMessage(RESOURCE, "59", null, SessionHelper.getLocale());
		}
		return null;
	}

	public Object getPlainDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
		JSONObject cellJSON = new JSONObject();
		try {
			Object value = getDataValue(component_id, datum, mc);
			// A null from getDataValue becomes an empty string, so the plain form shows an empty
			// cell.
			if (value == null) {
				// blank cell
				return "";
			}
			if (value instanceof NmAction) {
				NmAction action = (NmAction) value;
				// The action becomes a cell such as {"type":"url","label":..., "link":...,
				// "tooltip":...}, with the link taken from the action's external URL.
				cellJSON.put("type", "url");
				cellJSON.put("label", action.getDesc());
				cellJSON.put("link", action.getActionUrlExternal());
				cellJSON.put("tooltip", action.getToolTip());
			} else if (value instanceof String) {
				// Strings are returned unchanged; any other value type falls through and returns
				// the empty object "{}".
				return value;
			}
		} catch (Exception e) {
			// Any failure, including JSON errors, is rethrown wrapped in a WTException.
			throw new WTException(e);
		}
		return cellJSON.toString();
	}

}
