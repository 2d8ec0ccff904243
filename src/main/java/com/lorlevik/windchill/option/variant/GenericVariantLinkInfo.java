/*
 * Holds one generic-variant link for UI use: the constructor hands the link's variant to the NmOid
 * superclass as its object identity, then copies the variant, the validity flag and the variant
 * source into fields. Instances order by variant number through ComparatorUtility.compare, so
 * sorting a list of them arranges rows by that number.
 */
package com.lorlevik.windchill.option.variant;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.service.ComparatorUtility;
import com.lorlevik.wpcfg.variants.GenericVariantLink;
import com.lorlevik.wpcfg.variants.VariantSource;

import wt.generic.Variant;
import wt.util.WTException;

/**
 * Place where all the information of a each variant link will be stored. this class can have many additional function, or
 * information that can be used in the UI.
 * 
 *
 */
public class GenericVariantLinkInfo extends NmOid implements Comparable<GenericVariantLinkInfo> {

	private Variant variant;
	private VariantSource variantSource;
	private boolean valid;

	public GenericVariantLinkInfo(GenericVariantLink gvl) throws WTException {
		super(gvl.getVariant());
		setVariant(gvl.getVariant());
		setValid(gvl.isValid());
		setVariantSource(gvl.getSource());
	}

	@Override
	public int compareTo(GenericVariantLinkInfo gvl) {
		return ComparatorUtility.compare(getVariantNumber(), gvl.getVariantNumber());
	}
	
	
	
	/**
	 * Looks up a public no-argument getNumber on the variant's runtime class by reflection; any
	 * exception, such as a missing method or a non-String result, makes the variant's toString the
	 * number instead.
	 */
	private String getVariantNumber() {
		String variantNumber = "";
		try {
			Variant variant = getVariant();
			variantNumber = (String)variant.getClass().getMethod("getNumber", (Class[])null).invoke(variant, (Object[])null);
		}
		catch (Exception e) {
			variantNumber = getVariant().toString();
		}
		return variantNumber;
	}

	public Variant getVariant() {
		return variant;
	}

	public void setVariant(Variant variant) {
		this.variant = variant;
	}


	public VariantSource getVariantSource() {
		return this.variantSource;
	}
	
	public void setVariantSource(VariantSource variantSource) {
		this.variantSource = variantSource;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean status) {
		this.valid = status;
	}

}
