/*
 * Finds the template a variant was made from by walking its generic-variant links and taking the
 * first generic or template that is not configurable. Any object that is not a Variant gives null,
 * and so does a variant with no such link.
 */
package com.lorlevik.wpcfg.family;

import com.lorlevik.wpcfg.variants.GenericVariantLink;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.io.Serializable;

import wt.fc.QueryResult;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.OVTemplate;
import wt.generic.Variant;
import wt.services.StandardManager;
import wt.util.WTException;

/** Reads an object's template from its generic-variant links. */
public class StandardFamilyService extends StandardManager implements FamilyService, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the service and runs initialize before returning it.
	 */
	public static StandardFamilyService newStandardFamilyService() throws WTException {
		StandardFamilyService service = new StandardFamilyService();
		service.initialize();
		return service;
	}

	@Override
	public OVTemplate getTemplate(Genericizable genericizable) throws WTException {
		if (genericizable instanceof Variant) {
			QueryResult links = VariantsHelper.service.getGenericsOfVariant((Variant) genericizable, false);
			while (links.hasMoreElements()) {
				OVTemplate genericOrTemplate = ((GenericVariantLink) links.nextElement()).getGenericOrTemplate();
				// Configurable generics are skipped, so the first non-configurable one in link
				// order wins.
				if (!GenericHelper.isConfigurable(genericOrTemplate)) {
					return genericOrTemplate;
				}
			}
		}
		return null;
	}
}
