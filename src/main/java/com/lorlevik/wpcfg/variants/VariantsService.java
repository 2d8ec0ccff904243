package com.lorlevik.wpcfg.variants;

import java.util.Set;

import wt.fc.QueryResult;
import wt.generic.OVTemplate;
import wt.generic.Variant;
import wt.part.WTPart;
import wt.util.WTException;

/**
 * Variants of generic parts and templates: found by matching, attached, detached and validated,
 * each held by a {@link GenericVariantLink}.
 */
public interface VariantsService {

	/**
	 * Finds the parts of the generic's classification and attaches those that match it; one state
	 * each (matched and attached, not matching, or already attached).
	 */
	VariantsAttacherState[] findVariants(WTPart generic) throws WTException;

	/** Attaches each part that matches the generic as its variant; one state a part. */
	VariantsAttacherState[] attach(WTPart generic, Set parts) throws WTException;

	/** Removes the links between any of the generics and any of the variants. */
	void detachVariants(Set<WTPart> generics, Set<WTPart> variants) throws WTException;

	/**
	 * Validates the links, and every link of the parts, among the objects; each link keeps
	 * whether its variant still matches.
	 */
	VariantsAttacherState[] validate(Set<Object> objects) throws WTException;

	/**
	 * Validates the part with each of the objects (links, or parts on the other side of the part),
	 * or every link of the part when there are none.
	 */
	VariantsAttacherState[] validate(WTPart part, Set<Object> objects) throws WTException;

	/** The links (GenericVariantLink) of the variants of the generic or template. */
	QueryResult getVariants(OVTemplate genericOrTemplate, boolean onlyValid) throws WTException;

	/** The links (GenericVariantLink) of the generics and templates the variant is a variant of. */
	QueryResult getGenericsOfVariant(Variant variant, boolean onlyValid) throws WTException;
}
