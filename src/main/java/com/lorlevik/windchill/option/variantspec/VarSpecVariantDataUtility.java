/*
 * Fills a table column that shows, for each variant spec row, a link to its top variant part. When
 * setModelData receives the table's rows, it keeps the variant specs and fetches all their top
 * variants in one batch call into the cache map, keyed by spec. getDataValue then reads each row's
 * part from that map, or, if the cache was never filled, looks the variant up for that single
 * spec. getLabel supplies the localized header for the "varSpecVariant" column only.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTKeyedMap;
import wt.fc.collections.WTList;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This is the data utility for the Variant column
 * 
 *
 */
public class VarSpecVariantDataUtility extends AbstractDataUtility {
	
    private static final String RESOURCE = variantspecResource.class.getName(); 	
	private static final Logger logger = LogR.getLogger(VarSpecVariantDataUtility.class.getName());

	
	// Maps each variant spec to its top variant part
	private WTKeyedMap cache = null;

	@Override
	@SuppressWarnings("rawtypes")
	public void setModelData(String componentId, List modelData, ModelContext mc) throws WTException {
		logger.debug("ENTERING setModelData");
		if (logger.isTraceEnabled()) {
			logger.trace(" -->component_id:" + componentId);
			logger.trace(" -->objects:" + modelData);
			logger.trace(" -->mc:" + mc);
		}
		// Returning early leaves the cache null, so getDataValue falls back to looking up each
		// row's variant on its own.
		if (modelData == null || modelData.isEmpty()) {
			return;
		}
		// Only the first element is checked, so the whole list is skipped when it starts with a
		// non-persistable entry.
		if (! (modelData.get(0) instanceof Persistable)) {
			return; 
		}
		// Keep only the variant specs of the model data
		WTList modelList = new WTArrayList(modelData);
		// Non-spec rows are dropped here; for example, two specs and one part give a collection of
		// the two specs.
		WTCollection objects = modelList.subCollection(VariantSpec.class);
		if (objects.isEmpty()) {
			return; 
		}
		
		// Each call replaces the previous map rather than merging into it.
		cache = VariantSpecHelper.service.getTopVariantsofVariantSpecs(objects, false);

		if (logger.isTraceEnabled()) {
			logger.trace("Used multi-object Folder API for component: " + componentId);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("EXITING setModelData: " + cache);
		}
		
	}
	/**
	 * Lets subclasses read the spec-to-variant map built by setModelData.
	 */
	protected WTKeyedMap getCache() {
		return cache;
	}
	

	@Override
	public String getLabel(String component_id, ModelContext mc) throws WTException {
		if ("varSpecVariant".equals(component_id)) {
			Locale l = SessionHelper.getLocale();
			return WTMessage.getLocalizedMessage(RESOURCE, "48", null, l);
		}
		return null;
	}
	
	@Override
	public Object getDataValue(String component_id, Object datum, ModelContext mc) throws WTException {
		logger.debug("\n\nENTERING getDataValue");
		if (logger.isTraceEnabled()) {
			logger.trace(" -->component_id:" + component_id);
			logger.trace(" -->datum:" + datum);
			logger.trace(" -->mc:" + mc);
		}
		Object result = null;
		WTPart datumVariant = null;
		
		// In this fallback the datum must be a VariantSpec, or the cast fails.
		if (cache==null) {
		// no cached variants, look up the variant directly
		datumVariant = DeliverablesMakerHelper.getVariant((VariantSpec) datum);
		} else {
			// With a cache present, a spec missing from the map gets null here and a blank cell,
			// with no per-row lookup.
			datumVariant = (WTPart) cache.get(datum);			
		}
		// The link points to the variant part
		if (datumVariant!=null) {
			NmOid nmOid = null; 
			// The "view" action's icon is cleared so that the part's identity text alone forms the
			// link.
			NmAction nmAction = NmActionServiceHelper.service.getAction("object", "view");
			nmAction.setIcon(null);
			nmAction.setDesc(datumVariant.getIdentity());
			nmAction.setContextObject(new NmOid(datumVariant));
			return nmAction;
		} else {
			return "";
		}
	}
		
	
}
