package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HAFinderResult;

import wt.fc.PersistenceHelper;
import wt.identity.IdentityFactory;
import wt.part.WTPart;
import wt.util.WTException;

/**
 * A row object for the preview table. Its oid is the variant spec's object identifier, or
 * "HAFinderResult." followed by the finder result's oid, depending on which constructor is used.
 */
public class VariantSpecVariantInfo extends NmSimpleOid{
	
	/*
	 * Variables and data
	 */
	private VariantSpec variantSpec;
	private String variantName;
	private String variantRevision;
	private String variantNumber;
	private String variantOid;
	/**
	 * Kept as a Boolean so it stays null until a match is set.
	 */
	private Boolean variantMatch;
	private String variantDisplayIdentity;
	/**
	 * Only the VariantSpec constructor sets this.
	 */
	private String specDisplayIdentity;
	
	/**
	 * Constructor
	 * @param variantSpec
	 * @throws WTException
	 */
	public VariantSpecVariantInfo(VariantSpec variantSpec) throws WTException{
		super(PersistenceHelper.getObjectIdentifier(variantSpec).getStringValue());
		setVariantSpec( variantSpec);
		setSpecDisplayIdentity(IdentityFactory.getDisplayIdentity(variantSpec).toString());
	}
	

	public VariantSpecVariantInfo(HAFinderResult variantPart) throws WTException{
		// The prefix keeps these oids apart from the spec-based ones; a finder oid X becomes
		// "HAFinderResult.X".
		super("HAFinderResult."+variantPart.getOid());
		setVariantInfo(variantPart);
	}
	/** 
	 * static methods
	 */
	public static VariantSpecVariantInfo newVariantSpecVariantInfo(VariantSpec aVariantSpec, WTPart thePart,
			boolean isMatch) throws WTException {
		// Create the VSVI that wil be returned.  The constructor will set the
		// variant spec and the oid
		VariantSpecVariantInfo vsvi = new VariantSpecVariantInfo(aVariantSpec);
		// With a null part only the spec fields are filled, and the variant fields and match flag
		// stay null.
		if ( thePart != null)
		{
			vsvi.setVariantMatch(isMatch);
			vsvi.setVariantName(thePart.getName());
			vsvi.setVariantNumber(thePart.getNumber());
			// Version and iteration are joined with a dot, so version A, iteration 3 gives "A.3".
			vsvi.setVariantRevision(thePart.getVersionIdentifier().getValue() + "."
					+ thePart.getIterationIdentifier().getValue());
			vsvi.setVariantOid(PersistenceHelper.getObjectIdentifier(thePart).getStringValue());
			vsvi.setVariantDisplayIdentity(IdentityFactory.getDisplayIdentity(thePart).toString());
		}
			
		return vsvi;
	}
	
	/**
	 * static methods
	 */
	public static VariantSpecVariantInfo newVariantSpecVariantInfo(
			HAFinderResult aHAFinderResult,boolean isMatch) throws WTException {
		// Create the VSVI that will be returned.  The constructor will set the
		// variant info
		VariantSpecVariantInfo vsvi = new VariantSpecVariantInfo(aHAFinderResult);
		vsvi.setVariantMatch(isMatch);

		return vsvi;
	}

	/**
	 * Gets the variantDisplayIdentity.
	 * @return Returns a String.
	 */
	public String getVariantDisplayIdentity(){
		return variantDisplayIdentity;
	}

	/**
	 * Sets the variantDisplayIdentity.
	 * @param variantDisplayIdentity The variantDisplayIdentity to set.
	 */
	public void setVariantDisplayIdentity(String variantDisplayIdentity){
		this.variantDisplayIdentity = variantDisplayIdentity;
	}

	/**
	 * Gets the specDisplayIdentity.
	 * @return Returns a String.
	 */
	public String getSpecDisplayIdentity(){
		return specDisplayIdentity;
	}

	/**
	 * Sets the specDisplayIdentity.
	 * @param specDisplayIdentity The specDisplayIdentity to set.
	 */
	public void setSpecDisplayIdentity(String specDisplayIdentity){
		this.specDisplayIdentity = specDisplayIdentity;
	}

	/**
	 * Sets the variant info from an HAFinderResult.
	 * @param variantOption The part to set info from.
	 */
	public void setVariantInfo(HAFinderResult variantOption){
		setVariantName(variantOption.getName());
		setVariantNumber(variantOption.getNumber());
		// Uses the same version.iteration format as the WTPart path.
		setVariantRevision(variantOption.getVersion() + "."
				+ variantOption.getIteration());
		setVariantOid(variantOption.getOid());
	}

	/**
	 * Gets the variantName.
	 * @return Returns a String.
	 */
	public String getVariantName(){
		return variantName;
	}
	
	/**
	 * Sets the variantName.
	 * @param variantName The variantName to set.
	 */
	public void setVariantName( String variantName ){
		this.variantName = variantName;
	}

	/**
	 * Gets the variantRevision.
	 * @return Returns a String.
	 */
	public String getVariantRevision(){
		return variantRevision;
	}
	
	/**
	 * Sets the variantRevision.
	 * @param variantRevision The variantRevision to set.
	 */
	public void setVariantRevision( String variantRevision ){
		this.variantRevision = variantRevision;
	}

	/**
	 * Gets the variantNumber.
	 * @return Returns a String.
	 */
	public String getVariantNumber(){
		return variantNumber;
	}
	
	/**
	 * Sets the variantNumber.
	 * @param variantNumber The variantNumber to set.
	 */
	public void setVariantNumber( String variantNumber ){
		this.variantNumber = variantNumber;
	}

	/**
	 * Sets the variantSpec.
	 * @param variantSpec The variantSpec to set.
	 */
	public void setVariantSpec(VariantSpec variantSpec){
		this.variantSpec = variantSpec;
	}
	
	/**
	 * Gets the variantSpec.
	 * @return Returns a VariantSpec.
	 */
	public VariantSpec getVariantSpec(){
		return variantSpec;
	}
	
	/**
	 * Sets the variantMatch.
	 * @param variantMatch The variantMatch to set.
	 */
	public void setVariantMatch( boolean variantMatch ){
		this.variantMatch = Boolean.valueOf(variantMatch);
	}
	
	/**
	 * Gets the variantMatch.
	 * @return Returns a Boolean.
	 */
	public Boolean getVariantMatch(){
		return variantMatch;
	}

	public void setVariantOid(String variantOid) {
		this.variantOid = variantOid;
	}

	public String getVariantOid() {
		return variantOid;
	}
	
	/**
	 * Returns an empty string instead of null when no spec is set, as with rows built from an
	 * HAFinderResult.
	 */
	public String getVariantSpecOid(){
		String oid = "";
		if (variantSpec != null){
			oid = PersistenceHelper.getObjectIdentifier(variantSpec).getStringValue();
		}
		return oid;
	}
}
