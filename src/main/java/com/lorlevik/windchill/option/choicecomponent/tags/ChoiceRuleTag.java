/*
 * Configures the choice-rules table tag by fixing the table id and button flags and adding the
 * rule oid and the owning choice's reference string to the configuration map. The context oid is
 * worked out from the rule: a local rule resolves to its option set, and any other rule to the
 * container of the choice master it links to. In create mode there is no rule, so it resolves to
 * the element context's primary object.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Map;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.util.WTException;

public class ChoiceRuleTag extends OptionComponentTag {

	protected static final String CHOICE_TABLE_ID = "choicecomponent.choicesrules.table";
	public static final String CHOICE = "choice";
	public static final String CHOICE_RULE = "choiceRuleOid";
	
	/**
	 * Cached by getChoice after the first lookup that finds a choice; it stays null, and is looked
	 * up again, while neither oid is a choice.
	 */
	private String choice = null;

	@Override
	public String getTableId() {
		return CHOICE_TABLE_ID;
	}
	
	@Override
	public Boolean getDisplayTopPanel() {
		return false;
	}
	
	@Override
	public Boolean getHideInfoLinkBtn() {
		return true;
	}
	
	@Override
	public Boolean getHideOverrideBtn() {
		return true;
	}

	@Override
	public Boolean getTrackSelections() {
		return true;
	}
	
	@Override
	protected Map<String, Object> getConfiguration() throws Exception {
	    final Map<String, Object> config = super.getConfiguration();
	    config.put(CHOICE_RULE, getRuleOid());
	    config.put(CHOICE, getChoice());
		return config;
	}

	private Object getChoice() throws WTException {
		// The primary oid is tried first, then the action oid; each is used only if it refers to a
		// Choice.
		if (choice == null){
			//Get parent choice of local rule.
			choice = getChoiceRefString(getNmCommandBean().getPrimaryOid());
			if (choice == null){
			    // Get the choice on which we are invoking the action.
				choice = getChoiceRefString(getNmCommandBean().getActionOid());
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Choice reference: " + choice);
		}
		return choice;

	}

	/**
	 * @param choiceOid
	 * @return the reference string of the choice, or null if the oid is not a choice
	 * @throws WTException
	 */
	private String getChoiceRefString(NmOid choiceOid) throws WTException {
		String choiceRef = null;

		if (choiceOid != null && choiceOid.isA(Choice.class)) {
			choiceRef = choiceOid.getReferenceString();
		}
		return choiceRef;
	}

	@Override
	public String getContextOid() throws WTException {
		try {
			String contextOid = null;
			String ruleOid = getRuleOid();
			// getRuleOid returns the text 'null' when the page has no ruleOid attribute, so that
			// string is excluded along with null and empty.
			if (ruleOid != null && !ruleOid.isEmpty() && !"null".equals(ruleOid)) {
			    WTReference wtRef = factory.getReference(ruleOid);
				if (wtRef != null) {
					WTReference containerReference = null;
					ChoiceRule rule = (ChoiceRule) wtRef.getObject();
					if (rule.isLocal()) {
						containerReference = getOptionSetReference(getNmCommandBean(), rule);
					} else {
						containerReference = getContainerReference(rule);
					}
					if (containerReference != null) {
						contextOid = factory.getReferenceString(containerReference);
					}
				}
			} else if (getNmCommandBean().getActionOid() != null && getNmCommandBean().getActionOid().isA(Choice.class)) {
				// When creating a rule, there is no rule oid; use the context's primary object instead
				WTReference choiceRef = getNmCommandBean().getElementContext().getPrimaryOid().getWtRef();
				contextOid = factory.getReferenceString(ObjectReference.newObjectReference(choiceRef.getObject()));
			}
			// When no context could be derived, the value the inherited tag already holds is left
			// in place and returned.
			if (contextOid != null) {
				setContextOid(contextOid);
			}
			

		} catch (Exception e) {
			// Any failure, including a failed cast of the referenced object, is rethrown wrapped
			// in a WTException.
			throw new WTException(e);
		}
		return super.getContextOid();
	}

	/**
	 * Returns the OID of the choice rule
	 * @return the rule oid, or null in create mode
	 * @throws Exception
	 */
	public String getRuleOid() throws Exception {
	    // In create mode no rule exists yet, so null is returned and getContextOid takes the
	    // choice branch.
	    if ("CREATE".equals(String.valueOf(getPageContext().findAttribute("mode")))) {
        return null;
      }
		NmOid primaryOid = getNmCommandBean().getPrimaryOid();
		if (primaryOid.isA(ChoiceRule.class)) {
			return primaryOid.getReferenceString();
		}
		// Yields the string 'null' when the attribute is absent, because String.valueOf turns a
		// null result into that text.
		return String.valueOf(getPageContext().findAttribute("ruleOid"));
	}

	protected WTReference getContainerReference(ChoiceRule rule) throws Exception {
		ChoiceMaster choiceMaster = null;
		// Navigates from the rule across ChoiceMappableChoiceLink to its 'choiceMaster' role and
		// keeps only the first result.
		QueryResult result = PersistenceHelper.manager.navigate(rule, "choiceMaster", ChoiceMappableChoiceLink.class, true);
		if (result.hasMoreElements()) {
			choiceMaster = (ChoiceMaster) result.nextElement();
		}
		WTReference containerRef = choiceMaster.getContainerReference();
		return containerRef;
	}

	public WTReference getOptionSetReference(NmCommandBean cmdBean, ChoiceRule rule) throws Exception {
		OptionSet optionSet = OptionsClientHelper.getOptionSetForChoiceRule(rule);
		// Null when no option set is found for the rule, which leaves the context oid unset.
		return (optionSet != null) ? ObjectReference.newObjectReference(optionSet) : null;
	}

}
