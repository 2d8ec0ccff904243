/*
 * Static helpers that read option-choice state from form parameters: the table id, the container
 * reference, the rules engine session and the rules-enabled flag. getChoiceInfoBeans takes choice
 * beans from the rules session when one exists, and otherwise from an option set. It keeps only
 * the beans whose choice id is among the selected references. getChoiceDisplayString picks a
 * format preference by data type, and getCustomChoiceDisplayString fills that format's tokens from
 * an attribute map.
 */
package com.lorlevik.windchill.option.choicecomponent;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.windchill.option.choicecomponent.session.manager.StandardEngineSessionManager;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

import wt.fc.ObjectReference;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceComponentHelper {

	public static final String UPDATE_USER_SELECTIONS = "updateUserSelections";

	public static final String OPTION_TABLE_ID = "optionTableId";
	public static final String RULES_SESSION_ID = "rulesSessionId";
	public static final String NULL = "null";
	public static final String RULES_ENABLED = "rulesEnabled";

	public static final Logger logger = LogR.getLogger(ChoiceComponentHelper.class.getName());

	/**
	 * Tries optionTableId, then tableId, then tableID, and keeps the first non-empty value; when
	 * all three are absent, the last lookup's null or empty value is returned.
	 */
	public static String getTableId(FormDataHolder formDataHolder) {
		String tableId = formDataHolder.getTextParameter(OPTION_TABLE_ID);
		if(tableId == null || tableId.isEmpty()){
			tableId = formDataHolder.getTextParameter("tableId");
		}

		if(tableId == null || tableId.isEmpty()){
			tableId = formDataHolder.getTextParameter("tableID");
		}

		if(logger.isDebugEnabled()){
			logger.debug("using table id: " + tableId );
		}

		return tableId;
	}

	/**
	 * Get the WTContainerRef from parameter: optionContainerOid
	 * @param formDataHolder
	 * @return WTContainerRef
	 * @throws WTException
	 */
	public static WTContainerRef getWTContainerRef(FormDataHolder formDataHolder) throws WTException{
		WTContainerRef ref = null;
		// An absent or empty optionContainerOid yields null instead of a reference.
		String containerOid = formDataHolder.getTextParameter("optionContainerOid");
		if(containerOid != null && !containerOid.isEmpty()){
			ReferenceFactory factory = new ReferenceFactory();
			ref = (WTContainerRef) factory.getReference(containerOid);
		}
		return ref;
	}


	public static RulesEngineSession getRuleEngineSesssion(FormDataHolder formDataHolder) {
		String rulesSessionId = formDataHolder.getTextParameter(RULES_SESSION_ID);
		return getRuleEngineSesssion(rulesSessionId);
	}

	/**
	 * A null or empty id becomes -1 before the lookup; a non-numeric id makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public static RulesEngineSession getRuleEngineSesssion(String rulesSessionId) {
		if(rulesSessionId == null || rulesSessionId.isEmpty()){
			rulesSessionId = "-1";
		}

		return (RulesEngineSession) StandardEngineSessionManager.getEngineSessionManager().getEngineSession( Long.parseLong(rulesSessionId));
	}


	/**
	 * Defaults to true: a null holder, or a missing, empty or literal "null" parameter, leaves
	 * rules on. Any other value goes through Boolean.valueOf, so only a case-insensitive "true"
	 * keeps them on; for example "yes" turns them off.
	 */
	public static boolean isRulesEnabled(FormDataHolder formDataHolder) {
		boolean rulesEnabled = true;
		if(formDataHolder != null){
			String rulesEnabledStr = formDataHolder.getTextParameter(RULES_ENABLED);
			if(rulesEnabledStr != null && !"".equals(rulesEnabledStr) && !NULL.equals(rulesEnabledStr)){
				rulesEnabled = Boolean.valueOf(rulesEnabledStr);	
			}				
		}
		return rulesEnabled;
	}

	/**
	 * selectedChoiceIdRefs must not be null. A WTException is logged, and the beans matched so far
	 * are returned.
	 */
	public static Set<ChoiceInfoBean> getChoiceInfoBeans(String rulesSessionId, Set<WTReference> selectedChoiceIdRefs, ObjectReference optionSetRef ){
		Set<ChoiceInfoBean> choices = new HashSet<ChoiceInfoBean>();
		try{
			RulesEngineSession session = ChoiceComponentHelper.getRuleEngineSesssion(rulesSessionId);
			Collection<ChoiceInfoBean> choiceInfoBeans = null;			
			if(session != null){
				choiceInfoBeans = session.getChoiceInfoBeans();
			}else{
				choiceInfoBeans = getInfoBeansFromOptionSet(optionSetRef);
			}
			ReferenceFactory factory = new ReferenceFactory();
			// Each bean's choice id string is resolved to a reference, so it can be compared with
			// the selected references by WTReference equality.
			for(ChoiceInfoBean bean : choiceInfoBeans){
				String choiceIdRefOid = bean.getChoiceId();
				WTReference choiceIdRef = (WTReference) factory.getReference(choiceIdRefOid);				
				if(selectedChoiceIdRefs.contains(choiceIdRef)){
					choices.add(bean);
				}
			}
		} catch (WTException e) {
			logger.error("Unable to generate selected choices from session.", e);
		}
		return choices;

	}

	/**
	 * A null option set reference gives the immutable empty list instead of loading any option
	 * set.
	 */
	private static Collection<ChoiceInfoBean> getInfoBeansFromOptionSet(ObjectReference optionSetRef) throws WTException {
		Collection<ChoiceInfoBean> infoBeans =  new HashSet<ChoiceInfoBean>();
		if(optionSetRef != null){
			OptionSet optionSet = (OptionSet) optionSetRef.getObject();
			infoBeans = ChoiceComponentUtility.getChoiceInfoBeans(optionSet);
		}else{
			infoBeans = Collections.EMPTY_LIST;
		}
		return infoBeans;
	}


	/**
	 * Null when the reference is not to a VariantSpec or when no option set is found for it.
	 */
	public static WTReference getOptionSetRefFromVarSpec(WTReference varSpecRef) throws WTException {
		WTReference optionSetRef = null;
		OptionSet optionSet = getOptionSetFromVarSpec(varSpecRef);
		if(optionSet != null){
			ReferenceFactory factory = new ReferenceFactory();
			optionSetRef = (WTReference) factory.getReference(optionSet);				
		}
		return optionSetRef;
	}

	/**
	 * Checks the referenced class before loading, so only a VariantSpec or a subclass is fetched.
	 * Its option set comes from the delegate result for the spec's genericizable reference.
	 */
	public static OptionSet getOptionSetFromVarSpec(WTReference varSpecRef) throws WTException {
		OptionSet optionSet = null;
		Class<?> theClass = varSpecRef.getReferencedClass();
		if(VariantSpec.class.isAssignableFrom(theClass)){
			VariantSpec spec = (VariantSpec) varSpecRef.getObject();
			optionSet = ChoiceComponentUtility.getOptionSetDelegateResult(spec.getGenericizableReference(), null).getOptionSet();
		}
		return optionSet;
	}


	public static String getChoiceDisplayString(WTContainerRef containerRef, Map<String, String> attributeMap,
			OptionDataType optionDataType) {
		String choiceFormat;
		// Only NUMERIC uses the numeric format preference; every other type, including null, uses
		// the general display format.
		if (OptionDataType.NUMERIC.equals(optionDataType)) {
			choiceFormat = OptionsPreferenceHelper.getNumericChoiceFormatPreference(containerRef);
		} else {
			choiceFormat = OptionsPreferenceHelper.getChoiceDisplayFormatPreference(containerRef);
		}
		return getCustomChoiceDisplayString(choiceFormat, attributeMap).toString();
	}

	/**
	 * Replaces the name, number, description and value tokens in the format with the mapped values.
	 * @param choiceFormat
	 * @param attributeMap
	 * @return the formatted display string
	 */
	public static StringBuilder getCustomChoiceDisplayString(String choiceFormat, Map<String, String> attributeMap) {
		// Tokens are replaced one after another in this order by plain substring replacement. A
		// value put in for an earlier token is therefore scanned again for later token words. For
		// example, "number - name" with name "A" and number "7" gives "7 - A".
		String[] tokens = {"name", "number", "description", "value"};
		String preferenceString = choiceFormat;
		for(String token : tokens){
			preferenceString = StringUtils.replace(preferenceString, token, attributeMap.get(token));
		}

		return new StringBuilder(preferenceString);

	}

}
