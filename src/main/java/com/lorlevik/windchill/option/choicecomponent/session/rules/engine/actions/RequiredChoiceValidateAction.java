/*
 * Checks that each required choice group has at least one selected choice. If not, it returns a
 * failure whose HTML-formatted message lists the unmet options and rules. doAction walks the
 * session's RequiredChoicesInfo entries, gathering option names into a set and writing rule lines
 * through appendRequiredErrorMessageForRule. That helper picks name, number or both from container
 * preferences. The check runs only when checkRequiredOption is true.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RequiredChoicesInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceRuleFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.EngineFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.OptionFact;
import com.lorlevik.windchill.option.choicecomponent.session.rulesEngineResource;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import wt.inf.container.WTContainerRef;
import wt.util.WTMessage;

@ChoiceComponentActionType("choicecomp.validaterequired")
public class RequiredChoiceValidateAction  implements ChoiceComponentAction {

	static private final String RESOURCE = rulesEngineResource.class.getName();
	/**
	 * Defaults to false, so without the request flag or the three-argument overload doAction
	 * returns plain success; the value persists on the instance between calls.
	 */
	private boolean checkRequiredOption;
	
	@Override
	public String getName() {
		return "choicecomp.validaterequired";
	}

	/**
	 * Sets the flag before delegating, overriding whatever processParameters stored.
	 */
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale,boolean checkRequiredOption) throws Exception {
		this.checkRequiredOption = checkRequiredOption;
		return doAction(engineSession, locale);
	}
	
	@Override
	public RulesEngineResult doAction(RulesEngineSession engineSession, Locale locale) throws Exception {
		RulesEngineResult res = new RulesEngineResult();
		res.setResultStatus(RulesEngineResult.RulesEngineResultStatus.SUCCESS);
		if (this.checkRequiredOption) {
			try {
				Collection<RequiredChoicesInfo> requiredChoicesInfos = engineSession.getRequiredChoicesInfo();
				Collection<String> neededOptionSelects = new HashSet<String>();
				StringBuilder errorMsg = new StringBuilder();
				// An entry is satisfied if any listed choice is selected; an entry with no choices
				// is never satisfied.
				for (RequiredChoicesInfo info : requiredChoicesInfos) {
					EngineFact ownerFact = info.getOwner();
					Collection<String> choices = info.getChoices();
					boolean isSatisfied = false;
					for (String choiceId : choices) {
						if (engineSession.getChoiceFact(choiceId).isSelected()) {
							isSatisfied = true;
							break;
						}
					}

					// For unmet entries owned by an OptionFact, only the option name is recorded,
					// deduplicated by the set. ChoiceRuleFact owners get a full line each, and
					// other owner kinds add nothing.
					if (isSatisfied == false) {
						if (ownerFact instanceof OptionFact) {
							neededOptionSelects.add(((OptionFact) ownerFact).getName());
						} else if (ownerFact instanceof ChoiceRuleFact) {
							appendRequiredErrorMessageForRule(engineSession, errorMsg, info, locale);
						}
					}
				}
				
				// The option section comes first and the rule section after it; an empty combined
				// string leaves the preset SUCCESS.
				StringBuilder errorMsgForOptions = getRequiredErrorMessageForOption(neededOptionSelects, locale);
				errorMsgForOptions.append(errorMsg.toString());
				String finalErrorMsg = errorMsgForOptions.toString();
				if (!finalErrorMsg.isEmpty()){
					res.setResultStatus(RulesEngineResult.RulesEngineResultStatus.FAILURE);
					res.setErrorMessage(finalErrorMsg);
				}
			} catch (Exception e) {
				// Any exception during the check discards the partial messages and returns a
				// result built from its localized message.
				res = new RulesEngineResult(e.getLocalizedMessage());
			}
		}
		return res;
	}
	
	@Override
	public void processParameters(NmCommandBean commandBean) throws Exception {	
		Object temp = commandBean.getTextParameter("checkRequiredOption");
		if (temp!=null){
			// Accepts the parameter as a single String or as an array, using only its first
			// element; only a case-insensitive true enables the check.
			Object[] t = temp instanceof String ? new String[] { (String) temp } : (Object[]) temp;
		      this.checkRequiredOption = Boolean.valueOf((String) t[0]);
		} 
	}

	/**
	 * Appends one rule line: RULE_LABEL, the rule name, REQUIRES_LABEL, then the sorted choice
	 * labels joined by OR_LABEL, so choices B and A print as A, the or label, then B.
	 */
	private void appendRequiredErrorMessageForRule(RulesEngineSession engineSession, StringBuilder errorMsg,
			RequiredChoicesInfo info, Locale locale) {
		ChoiceRuleFact ruleFact = (ChoiceRuleFact) info.getOwner();
		// Preferences are read again for every unmet rule. A missing container gives empty strings
		// and false, which selects the number-only branch.
		String choiceFormatPreference = Objects.toString(getChoiceDisplayFormatPreferenceFromSession(engineSession), "");
		String numericChoiceFormatPreference = Objects.toString(getNumericChoiceDisplayFormatPreference(engineSession), "");
		boolean isFormatNameRuleAndExpression = getIsNameRuleAndExpressionFormat(engineSession);
		// The heading is written only before the first rule line, detected by the buffer still
		// being empty.
		if (errorMsg.toString().isEmpty()) {
			errorMsg.append("<br/>");
			errorMsg.append(WTMessage.getLocalizedMessage(RESOURCE, "REQUIRED_RULE_ERRORMSG", null, locale));
			errorMsg.append("</br>");
		}
		errorMsg.append(WTMessage.getLocalizedMessage(RESOURCE, "RULE_LABEL", null, locale));
		errorMsg.append(ruleFact.getName());
		errorMsg.append(" ");
		errorMsg.append(WTMessage.getLocalizedMessage(RESOURCE, "REQUIRES_LABEL", null, locale));
		errorMsg.append(" ");
		List<String> choiceIds = new ArrayList<String>(info.getChoices().size() * 2);
		for (String choiceId : info.getChoices()) {
			ChoiceFact choiceFact = engineSession.getChoiceFact(choiceId);
			// Names only when the name-rule format is on and neither preference mentions number;
			// numbers only when it is off and neither mentions name; otherwise name (number). E.g.
			// format on with preference number yields name (number).
			if ((isFormatNameRuleAndExpression && !choiceFormatPreference.contains("number"))
					&& !numericChoiceFormatPreference.contains("number")) {
				choiceIds.add(choiceFact.getChoiceName());
			} else if ((!isFormatNameRuleAndExpression && !choiceFormatPreference.contains("name"))
					&& !numericChoiceFormatPreference.contains("name")) {
				choiceIds.add(choiceFact.getChoiceNumber());
			} else {
				choiceIds.add(choiceFact.getChoiceName() + " (" + choiceFact.getChoiceNumber() + ")");
			}
		}
		Collections.sort(choiceIds);
		if (choiceIds != null) {
			int choiceIdsCount = 0;
			for (String choiceId : choiceIds) {
				if (choiceIdsCount++ > 0) {
					errorMsg.append(" ");
					errorMsg.append(WTMessage.getLocalizedMessage(RESOURCE, "OR_LABEL", null, locale));
					errorMsg.append(" ");
				}
				errorMsg.append(choiceId);
			}
		}
		errorMsg.append("</br>");
	}

	private boolean getIsNameRuleAndExpressionFormat(RulesEngineSession engineSession) {
		// Returns false when the option set has no container reference, without consulting
		// preferences.
		WTContainerRef preferenceRef = engineSession.getOptionSet().getContainerReference() == null ? null
				: engineSession.getOptionSet().getContainerReference();
		return preferenceRef == null ? false
				: OptionsPreferenceHelper.isNameRuleAndExpressionFormat(preferenceRef);
	}

	/**
	 * Null when there is no container reference; the caller turns null into an empty string.
	 */
	private String getNumericChoiceDisplayFormatPreference(RulesEngineSession engineSession) {
		WTContainerRef preferenceRef = engineSession.getOptionSet().getContainerReference() == null ? null
				: engineSession.getOptionSet().getContainerReference();
		return preferenceRef == null ? null
				: OptionsPreferenceHelper.getNumericChoiceFormatPreference(preferenceRef);
	}
	
	private String getChoiceDisplayFormatPreferenceFromSession(RulesEngineSession engineSession) {
		WTContainerRef preferenceRef = engineSession.getOptionSet().getContainerReference() == null ? null
				: engineSession.getOptionSet().getContainerReference();
		return preferenceRef == null ? null
				: OptionsPreferenceHelper.getChoiceDisplayFormatPreference(preferenceRef);
	}
	
	/**
	 * Builds the option section: empty when nothing is missing, otherwise the heading, a break,
	 * names joined by bare commas in the set's unspecified order, and a closing break; e.g. {X, Y}
	 * gives X,Y or Y,X.
	 */
	private StringBuilder getRequiredErrorMessageForOption(Collection<String> neededOptionSelects,
			Locale locale) {
		StringBuilder errorMsgForOptions = new StringBuilder("");
		if (!neededOptionSelects.isEmpty()) {
			errorMsgForOptions.append(WTMessage.getLocalizedMessage(RESOURCE, "REQUIRED_OPTION_ERRORMSG", null, locale));
			errorMsgForOptions.append("</br>");
			int optionCount = 0;
			for (String optionFactName : neededOptionSelects) {
				if (optionCount++ > 0) {
					errorMsgForOptions.append(",");
				}
				errorMsgForOptions.append(optionFactName);
			}
			errorMsgForOptions.append("</br>");
		}
		return errorMsgForOptions;
	}
}
