package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.builders.ChoiceDataFactory;
import com.lorlevik.windchill.option.expression.ExpressionPropertiesHelper;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ComplexExpressionData;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * This class is responsible to either create a ChoiceRule in OptionSet Context or edit an existing ChoiceRule
 * in ChoiceContext, by getting required data from parameters in NmCommandBean.
 */
public class ChoiceRuleFormProcessorHelper {
	private static final Logger logger = LogR.getLogger(ChoiceRuleFormProcessorHelper.class.getName());
	private static final String RESOURCE = optionResource.class.getName();

	/**
	 * This method takes a {@link ChoiceRule} and adds expression and its actionMembers input from the
	 * NmCommandBean and saves it through ChoiceRuleService, returning the saved object.
	 * <br>
	 * <i>Parameters read from NmCommandBean</i>:
	 * <ul>
	 * 		<li><b>hdnRuleMembers</b> - textParameter with the rule members in JSON format</li>
	 * </ul>
	 * The expression itself is read by {@link ExpressionFormProcessorHelper#getAdvancedExpressionData(NmCommandBean)}.
	 * @param _rule the Choice Rule to save
	 * @param _optionSet Option Set on which the choice masters of the action members are resolved
	 * @param _bean NmCommandBean
	 * @return saved choice rule
	 * @throws WTException
	 */
	public static ChoiceRule createEditChoiceRule(	final ChoiceRule _rule,
													final OptionSet _optionSet,
													final NmCommandBean _bean
	)
	throws WTException {
		// expression
		final ComplexExpressionData expressionData = ExpressionFormProcessorHelper.getAdvancedExpressionData(_bean);
		if (logger.isDebugEnabled()) logger.debug(" **** EXPRESSION STRING : " + expressionData.getExpression());

		// actionmembers
		final List<RuleActionData> actionMembers = getActionMembers(_bean, _optionSet, _rule.getContainerReference());

		// Callers should use this returned rule rather than _rule.
		final ChoiceRule rule = ChoiceRuleHelper.service.saveChoiceRule(_rule, _optionSet, expressionData,
				actionMembers);
		if (logger.isDebugEnabled()) logger.debug(" **** created choice rule  : " + rule);

		return rule;

	}

	/**
	 * Parses the action members input from the string input in its JSON format from a textParameter input in
	 * NmCommandBean and returns a list of RuleActionData.
	 * <br>
	 * The JSON format
	 * e.g.,
	 * 
	 * <pre>
	 *    {
	 *        "ruleMembers": [
	 *          {
	 *            "ruleAction": "Include",
	 *            "actionMembers": "4.self"
	 *          },
	 *          {
	 *            "ruleAction": "Exclude",
	 *            "actionMembers": "5.self"
	 *          }
	 *        ]
	 *     }
	 * </pre>
	 * 
	 * @param _bean NmCommandBean
	 * @param _optionSet OptionSet is the context in which the items are found
	 * @param _containerRef container reference of the ChoiceRule, used to decide whether items are given by name or number
	 * @return List<RuleActionData>
	 * @throws WTException if an item is listed more than once, an item is not found, or the input cannot be parsed
	 */
	private static List<RuleActionData> getActionMembers(
			final NmCommandBean _bean,
			final OptionSet _optionSet,
			final WTContainerRef _containerRef
	)throws WTException {
		final List<RuleActionData> ruleActionsList = new ArrayList<RuleActionData>();
		try {
			// Holds every distinct item across all rule members, so an item listed twice anywhere
			// is a duplicate. That includes an item listed under two different actions or twice in
			// one member. The same set is the lookup input for getChoiceMasters.
			final Set<String> duplicateRuleSet = new HashSet<String>();
			final String jsonStr = _bean.getTextParameter("hdnRuleMembers");
			if( logger.isDebugEnabled() ) {
				logger.debug("jsonStr >>>> : " + jsonStr);
			}
			StringBuilder duplicateItems = new StringBuilder();			
			// parsing the json
			final JSONArray jsonArr = new JSONObject(jsonStr).getJSONArray("ruleMembers");
			// Each row keeps the action and its item list, so all masters can be resolved in one
			// lookup once parsing is done.
			final Object RuleActionDatas[][] = new Object[jsonArr.length()][2];
			final int j = jsonArr.length();
			for( int i = 0; i < j; i++ ) {
				final JSONObject json = jsonArr.getJSONObject(i);
				final String ruleAction = json.getString("ruleAction");
				// optString gives an empty string when actionMembers is absent, which yields an
				// action with no members. A missing ruleAction throws.
				final String actionMember = json.optString("actionMembers");
				final RuleMemberAction action = RuleMemberAction.toRuleMemberAction(ruleAction);
				final List<String> actionData = new ArrayList<String>();				
				Iterator<String> iter = getTrimmedTokens( actionMember ).iterator(); 
				while( iter.hasNext() ){
					String item = iter.next();
					actionData.add(item);
					boolean flag = duplicateRuleSet.add(item);
					if(!flag){
						// Each repeat occurrence is appended, so an item seen three times is
						// listed twice.
						duplicateItems.append(item);
						duplicateItems.append(" ,");							
					}
				}
				
				RuleActionDatas[i][0] = action;
				RuleActionDatas[i][1] = actionData;				
			}

			//Throw exception when duplicate items found in rule members
			if(!duplicateItems.toString().isEmpty()){				
				// Drops the trailing separator, e.g. "4.self ,5.self ," becomes "4.self ,5.self".
				duplicateItems = duplicateItems.delete(duplicateItems.lastIndexOf(" ,"), duplicateItems.length());
				 Object obj[] = new String[1];
				 obj[0]= duplicateItems.toString();				 
				 throw new WTException(RESOURCE, "DUP_RULE_MEMBERS_FOUND", obj);
			}
			
			// proceed with retrieving the masters from given list of number and name formats

			// do we use names or numbers?
			final boolean isNameFormat = ExpressionPropertiesHelper.isNameFormat(_containerRef);
			StringBuilder notfounditems = new StringBuilder();
			// A single call resolves all distinct items. The map keys are the items as typed, in
			// name or number form depending on the container.
			final Map items = OptionHelper.service.getChoiceMasters(duplicateRuleSet, _optionSet,
					isNameFormat);
			// create rule actions using the action number/name from above and the list of masters
			for( int i = 0; i < RuleActionDatas.length; i++ ) {
				final RuleMemberAction ruleAction = (RuleMemberAction)RuleActionDatas[i][0];
				final List<String> actionData = (List<String>)RuleActionDatas[i][1];
				WTSet actionMembers = new WTHashSet();
				
				for( final String actionItem : actionData ) {
					final WTReference ref = (WTReference)items.get(actionItem);

					// Unknown items are gathered so that all of them are reported in one message.
					// The partly built list is discarded when that exception is thrown.
					if( ref == null ) {
						notfounditems.append(actionItem+",");
						continue;
					}
					actionMembers.add(ref);
				}				
				final RuleActionData actions = new RuleActionData(ruleAction, actionMembers);
				ruleActionsList.add(actions);				
			}           			
			// hold all not found items and return to UI
			if(!notfounditems.toString().isEmpty()){				
				// e.g. "A,B," becomes "A,B".
				notfounditems = notfounditems.delete(notfounditems.lastIndexOf(","), notfounditems.length());
				Object obj[] = new String[1];
				obj[0]= notfounditems.toString();				 
				throw new WTException(RESOURCE, "ITEMS_NOTFOUND", obj);		 
			}			 
		} catch( final Exception e ) {
			// Every failure, including the duplicate and not-found exceptions above, is rethrown
			// with only its localized message. The original exception is not kept as cause.
			throw new WTException( e.getLocalizedMessage() );
		} 			
		return ruleActionsList;			
	
	}
	
	/**
	 * Outputs the tokens of action members from the string source where each token is
	 *  the trimmed string between a delimiter of type "," (comma) or a double quote (")
	 * i.e.  "ab cd" is one token. Its output as ab cd (without double quotes)
	 * i.e. abc,"df" : are coming out as 2 tokens, abc and df
	 * i.e. "abc",6  : are coming out as 2 tokens, abc and 6
	 * A comma inside a double quoted sequence is kept as part of the token. A backslash escapes
	 * a following double quote or backslash, which is then kept as input.
	 * @param source the action members string. Each token is trimmed to remove any surrounding spaces,
	 * however a token could have spaces in between.
	 * e.g., 
	 * 1. "ab cd" is one action member, output as ab cd
	 * 2. 456, "67 89" : are two action members (separated by a comma)
	 * e.g., outputs two tokens, 456 and 67 89.
	 * @return Collection<String>
	 * @throws NullPointerException if source is null
	 */
	private static Collection<String> getTrimmedTokens(String source){
		
		if( logger.isDebugEnabled() ) {
			logger.debug("getTrimmedTokens source=" + source);
		}
		
		Collection<String> tokens = new ArrayList<String>(10);
	    String currentToken = "";
	    // tokenStartedWithQuote to identify whether we are inside a double quoted sequence
	    boolean tokenStartedWithQuote = false;
	    // escapedDoubleQuotes to identify that the previous character was an escaping backslash
	    boolean escapedDoubleQuotes = false;

	    // we read the string one character at a time from the input
	    for( int i = 0; i < source.length(); ++i) {
	        final char currentChar = source.charAt(i);
	        switch(currentChar){
	        case ',':
	            // a comma separates the tokens unless it's inside a double quoted sequence or follows an escape
	            if (tokenStartedWithQuote || escapedDoubleQuotes) {
	                currentToken += currentChar;
	    	        if( logger.isDebugEnabled() ) {
		                logger.debug("Found comma as input");
	                }
	            } else {
	                // Blank pieces are skipped, so ,,a, gives only a.
	                if (!currentToken.trim().isEmpty()) {  // move on to next token only if we have data
	                    tokens.add(currentToken.trim());
	                    currentToken = "";  // reset the current one
	    	        	if( logger.isDebugEnabled() ) {
			                logger.debug("Found comma as separator");
		                }
	                }
	            }
	            escapedDoubleQuotes = false;
	            break;
	        case '\\':
	            // a backslash escapes the next character; an escaped backslash is kept as input
	            if (escapedDoubleQuotes) {
	                // found back slash as input after an escaping back slash
	                currentToken += currentChar;
	    	        if( logger.isDebugEnabled() ) {
		                logger.debug("Found backslash as input");
	                }
	            } else {
		    	    // remember the back slash to possibly escape the next double quote
	            	if( logger.isDebugEnabled() ) {
	            		logger.debug("Found backslash as escape character");
	            	}
	            }
	            // Toggling means \\ keeps one backslash and clears the flag. A backslash before
	            // any other character is dropped, so a\b gives ab.
	            escapedDoubleQuotes = !escapedDoubleQuotes;
	            break;
	        case '"':
	            // quotation markers - used as separators and use of it as input
	            if (escapedDoubleQuotes) {
	                currentToken += currentChar;
	                escapedDoubleQuotes = false;  // reset
	            	if( logger.isDebugEnabled() ) {
		                logger.debug("Found double quote as input");
	                }
	            } else {
	                // add the current token to tokens
	            	if (!currentToken.trim().isEmpty()) {
	                    tokens.add(currentToken.trim());
	                    currentToken = ""; 
	                }
	            	// The quote state toggles even with no data, so "" yields nothing. A quote in
	            	// mid-token splits it: ab"cd" gives ab and cd. An unclosed quote simply runs
	            	// to the end of the string.
	            	tokenStartedWithQuote = !tokenStartedWithQuote;
	            	if( logger.isDebugEnabled() ) {
		                logger.debug("Found double quote as separator");
	                }
	            }
	            break;
	        default:
	            // append the current char to our current token
	            currentToken += currentChar;
            	if( logger.isDebugEnabled() ) {
	                logger.debug("Found character=" + currentChar);
                }
	            escapedDoubleQuotes = false;
	            break;
	        }
	        // if this is the last char in source, then we should add it last token to tokens
	        if (i+1 == source.length() && !currentToken.trim().isEmpty() ) {
                    tokens.add(currentToken.trim());
		    currentToken = "";
	        }
	    }
        	if( logger.isDebugEnabled() ) {
        		logger.debug("getTrimmedTokens result=" + tokens);
	        	for( final String token : tokens ) {
	                logger.debug("getTrimmedTokens token=" + token);
	        	}
	    }
	    return tokens;
	}

    protected static FormResult setResultNextAction(final FormResult result, final NmCommandBean commandBean, final List<ObjectBean> objectBeans)
        throws WTException {
        // The next action is set only on success. Outside an OptionSet context the OCM next action
        // applies. In an OptionSet context the opener is reloaded with the option set's info page.
        if (result.getStatus().equals(FormProcessingStatus.SUCCESS)) {
            WTReference primaryOwnerRef = commandBean.getPrimaryOid().getWtRef();
            if (!OptionSet.class.isAssignableFrom(primaryOwnerRef.getReferencedClass())) {
                AbstractOCMFormProcessor.getOCMNextAction(result, commandBean, null);
            } else {
                result.setNextAction(FormResultAction.LOAD_OPENER_URL);
            	Object object = primaryOwnerRef.getObject();
                result.setURL(OptionsClientHelper.getInfoPageURL((Persistable) object));
            }
        }
    	return result;
    }

	protected static void initializeAttributes(final ChoiceRule choiceRule, final NmCommandBean commandBean)
	throws WTException {
		// number and description are read directly from the form fields
		try {
			String numberString = (String)commandBean.getText().get("number_col_number");
			// A blank number leaves the rule's current number unchanged. The description is set
			// even when it is null.
			if( numberString != null && ! numberString.isEmpty()) {
				choiceRule.setNumber(numberString);
			}
			choiceRule.setDescription((String)commandBean.getTextArea().get("description_col_description"));
			WTReference primaryOwnerRef = commandBean.getPrimaryOid().getWtRef();
			// The local flag is set only for a new rule, true when it is created from an
			// OptionSet. Editing an existing rule never changes it.
			if (!PersistenceHelper.isPersistent(choiceRule)) {
				choiceRule.setLocal(OptionSet.class.isAssignableFrom(primaryOwnerRef.getReferencedClass()));
			}
		} catch (WTPropertyVetoException e) {
			throw new WTException(e);
		}
	}


	/**
	 * Helper method to return WTCollection of ChoiceRule target Choices.
	 *
	 * @param commandBean - NmCommandBean
	 * @return target Choices collection
	 * @throws WTException
	 */
	protected static WTCollection getTargetChoices( final NmCommandBean commandBean ) throws WTException {
		// A set, so a choice selected more than once appears once.
		WTCollection result = new WTHashSet();
		ChoiceDataFactory factory = ChoiceDataFactory.newInstance( commandBean );
		Set<ChoiceInfoBean> actionMembers = factory.getSelectedChoices();
		for( final ChoiceInfoBean choiceInfoBean : actionMembers ) {
			WTReference reference = NmOid.newNmOid(choiceInfoBean.getChoiceId()).getWtRef();
			result.add(reference);
		}
		return result;
	}

	protected static ChoiceRule getChoiceRuleInChoiceContext( final NmCommandBean commandBean ) throws WTException {
	    ChoiceRule choiceRule = null;
		final String choiceRuleOidString = commandBean.getTextParameter("choiceRuleOid");
		// Returns null when no choiceRuleOid is given. Otherwise it returns the object from
		// CheckOutHelper.doCheckOut, which callers should edit instead of the fetched rule.
		final boolean hasOid = choiceRuleOidString != null && ! choiceRuleOidString.isEmpty();
		if( hasOid ) {
			choiceRule = (ChoiceRule)new ReferenceFactory().getReference(choiceRuleOidString).getObject();
			choiceRule = (ChoiceRule) CheckOutHelper.doCheckOut(choiceRule);
		}
		return choiceRule;
	}
}
