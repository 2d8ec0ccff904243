package com.lorlevik.windchill.option.ocm.misc;

import com.lorlevik.core.components.util.OidHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.preference.PreferenceHelper;
import wt.session.SessionHelper;
import wt.type.TypedUtility;
import wt.util.WTException;

/**
 * Holds only static helpers and is never instantiated.
 */
public abstract class OCMHelper {
	
	public static final String OPTION_TYPE = "optionType";

	private static final Logger logger = LogR.getLogger(OCMHelper.class.getName());

	/**
	 * Resolved once when the class loads, from a new Option instance.
	 */
	private static final TypeIdentifier optionTypeIdentifier = TypeIdentifierUtility
			.getTypeIdentifier(new Option());
	
	/**
	 * Based on the option type identifier preference of the container.
	 * 
	 * If it is not set, or not one of the sub types of "Option", then assign the first sub type of "Option".
	 * The selected option type preference is updated with the assigned type.
	 * @param container
	 * @return the assigned option type
	 * @throws WTException
	 */
	public static String assignOptionType(WTContainerRef container) throws WTException {
		// Get Option Type Identifier preference
		String optionTypePref = OptionsPreferenceHelper.getOptionTypeIdentifierPreference(container);
		// The fallback takes element 0, so an empty subtype array makes this method throw.
		TypeIdentifier[] subTypes = TypedUtility.getSubtypes(optionTypeIdentifier, true, true, null);
		// By default set the first option type (fall back)
		String assignedOptionTypeStr = subTypes[0].toExternalForm();
		// Now prefer the one set as option type preference but must be one of the option sub types
		if (!isNullOrEmpty(optionTypePref)) {
			// The preference is kept only if it exactly matches a subtype's external form;
			// otherwise the first subtype stays assigned.
			for (TypeIdentifier typeIdentifier : subTypes) {
				if (optionTypePref.equals(typeIdentifier.toExternalForm())) {
					assignedOptionTypeStr = optionTypePref;
					break;
				}
			}
		}
		
		// Set the preference to either selected type or the assigned type
		updatePreferenceValue(optionTypePref, assignedOptionTypeStr);
		
		// The hidden selected type preference has been written only if the assigned type differs
		// from the identifier preference.
		return assignedOptionTypeStr;
	}
		
	/**
	 * Gets the option type to use from the NmCommandBean. If none is found then it is taken from the option type preference.
	 * Setting it on NmCommandBean automatically sets it on preference.
	 * @param cb
	 * @return the option type
	 * @throws WTException
	 */
	public static String getOptionType(NmCommandBean cb) throws WTException {
		String optionTypeStr = null;
		final boolean isTraceEnabled = logger.isTraceEnabled();
		// First check if option type is passed in the command bean
		String sSelectedOptionType = cb.getTextParameter(OPTION_TYPE);
		// always override with what is sent in cb.
		WTContainerRef containerRef = cb.getContainerRef();
		// A request value replaces the preference even when empty; an empty value is returned but
		// not written, because isSetPrefRequired rejects it.
		if (sSelectedOptionType != null) {
			optionTypeStr = sSelectedOptionType;
			OCMHelper.updatePreferenceValue(OptionsPreferenceHelper.getOptionTypeIdentifierPreference(containerRef), sSelectedOptionType);
			if (isTraceEnabled) logger.trace("From NmCommandBean optionType = "+ optionTypeStr);
		}

		// Reached only when the request carries no optionType parameter.
		if (optionTypeStr == null) {
			//get it from prefs
			optionTypeStr = OptionsPreferenceHelper.getOptionTypeIdentifierPreference(containerRef);
			if (isTraceEnabled) logger.trace("From preference optionType = "+optionTypeStr);
		}

		return optionTypeStr;
	}
	
	
	/**
	 * Writes SELECTED_OPTION_TYPE for the session principal, cast to WTUser; a failure is logged
	 * and not thrown to the caller.
	 */
	public static void updatePreferenceValue(String original, String current) {
		if (logger.isDebugEnabled()) {
			logger.debug("original = " + original);
			logger.debug("current = " + current);
		}
		
		if (isSetPrefRequired(original, current)) {
			try {
				// Update the preference with the selected option type
				PreferenceHelper.service.setValue(OptionsPreferenceHelper.OVPreference.SELECTED_OPTION_TYPE.getPreferenceName(), current, 
										 (WTUser) SessionHelper.getPrincipal());
			} catch (WTException e) {
				logger.error("Error setting hidden preference SELECTED_OPTION_TYPE", e);
			}
		}
	}
	
	
	/**
	 * Return true if current is set and differs from original
	 * @param original
	 * @param current
	 * @return
	 */
	private static boolean isSetPrefRequired(String original, String current) {
		// Example: original "a" with current "b" gives true, "a" with "a" gives false, and an
		// empty current always gives false.
		boolean bSetPref = false;
		if (isNullOrEmpty(current))
			bSetPref = false;
		else if (isNullOrEmpty(original))
			bSetPref = true;
		else
			bSetPref = !current.equals(original);

		return bSetPref;
	}
	
	/**
	 * Return true if a string is null or empty
	 * @param sStr
	 * @return
	 */
	private static boolean isNullOrEmpty(String sStr) {
		return sStr == null || sStr.isEmpty();
	}
	
	/**
	 * Option sets are keyed by their master's OID, so every iteration of one option set shares a
	 * cache key; other objects use the reference key.
	 */
	public static String getOCMCacheKey(NmCommandBean nmCommandBean) throws WTException{
		WTReference ref = nmCommandBean.getPrimaryOid().getWtRef();
		String key = ref.getKey().toString();
		
		if(OptionSet.class.isAssignableFrom(ref.getReferencedClass())){
			OptionSet oSet = (OptionSet)ref.getObject();
			key = PersistenceHelper.getObjectIdentifier(oSet.getMaster()).getStringValue();
		}
		return key;
	}
	
    /**
     * Resets the OCM tree root node to the selected object.
     * 
     * @param nmCommandBean
     * @param selectedObject
     * @throws WTException
     */
    public static void resetOCMTreeRootNode(NmCommandBean nmCommandBean, Persistable selectedObject) throws WTException {
        
        // On the OCM tab, we only want to reset the root to our object for option sets and containers; for any other object 
        // we simply leave the root untouched. 
        
        if(selectedObject instanceof OptionSet || selectedObject instanceof WTContainer) {
            
            // Get the OID of the selected object.
            String requestOidStr = OidHelper.getOidAsString(selectedObject); 
            
            // Reset the tree to have the object at the root of the OCM tree.
            nmCommandBean.getSessionBean().addExpandedNode(nmCommandBean, "optionmanager.mvc.treetable", requestOidStr);
        }
    }
}
