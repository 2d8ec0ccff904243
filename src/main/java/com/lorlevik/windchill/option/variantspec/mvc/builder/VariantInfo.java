/*
 * Wraps a WTPart as an NmSimpleOid whose oid string is the part's persistent object identifier. It
 * adds two flags, match and attached-to-spec, and both start false. newVariantInfo builds an
 * instance and sets match in one call, leaving attached-to-spec at false until setAttactedToSpec
 * is called.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.netmarkets.model.NmSimpleOid;

import wt.fc.PersistenceHelper;
import wt.part.WTPart;

public class VariantInfo extends NmSimpleOid {
	
	private WTPart variant;
	private boolean match = false;
	private boolean attactedToSpec = false;
	
	public boolean isAttactedToSpec() {
		return attactedToSpec;
	}
	public void setAttactedToSpec(boolean attactedToSpec) {
		this.attactedToSpec = attactedToSpec;
	}
	public VariantInfo(WTPart part) {
		super(PersistenceHelper.getObjectIdentifier(part).getStringValue());
		setVariant(part);
	}
	
	public static VariantInfo newVariantInfo(WTPart variant, boolean match){
		VariantInfo variantInfo = new VariantInfo(variant);
		variantInfo.setMatch(match);
		return variantInfo;
	}
	
	public void setVariant(WTPart variant) {
		this.variant = variant;
	}
	public WTPart getVariant() {
		return variant;
	}
	
	public void setMatch(boolean match) {
		this.match = match;
	}
	public boolean isMatch() {
		return match;
	}	
}
