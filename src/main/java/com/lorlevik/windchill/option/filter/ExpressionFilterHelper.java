package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.wpcfg.logic.BooleanExpressionEvaluator;
import com.lorlevik.wpcfg.logic.DefaultNumericOperatorConverter;
import com.lorlevik.wpcfg.logic.ExpressionTraverser;
import com.lorlevik.wpcfg.logic.NumericDataHelper;
import com.lorlevik.wpcfg.logic.bean.ChoiceMemberBean;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;
import com.lorlevik.wpcfg.logic.bean.OptionMemberBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import wt.fc.ObjectIdentifier;
import wt.option.ComplexExpressionData;
import wt.util.WTException;

/**
 * Helper class for expression filter related code
 *
 */
public class ExpressionFilterHelper {
	
	/**
	 * Evaluates the expression against the choices and numeric option values of the filter.
	 * Returns TRUE when there is nothing to evaluate.
	 */
	public static Boolean getExpressionValue(LogicalExpressionInfo expressionInfo, ATONavigationFilter filter, ExpressionTraverser traverser, boolean includeInactiveOptions) throws WTException {	
		Map<String, Set<String>> choiceFilterMap=filter.getChoiceMasterMap();
		Map<String, Double> numericOptionMap = filter.getNumericOptionMap();
		Boolean result = Boolean.TRUE;
		
		// members expressed as a map for evaluation
		Map<String, Object> exprVariablesMap = getOuterExpressionMemberValueMap(expressionInfo, choiceFilterMap, numericOptionMap, filter.getAliasInfoMap(), traverser, includeInactiveOptions);	

		try {
			// TRUE is also returned when no member produced a variable, when there is no
			// expression data, or when the expression string is blank. Any evaluation error is
			// rethrown as WTException.
			if(exprVariablesMap!=null && !exprVariablesMap.isEmpty()){
			// complex expression data
			ComplexExpressionData expressionData = expressionInfo.getExpressionData();
			if(expressionData != null) {
				String expressionString = expressionData.getExpression();				
				// if there is an expressionString, evaluate using the traverser
				if(expressionString != null && ! expressionString.trim().isEmpty()) {				
					result = BooleanExpressionEvaluator.evaluate(expressionString, exprVariablesMap, traverser);
				}
			}
		 }
		}catch(Exception e) {
			throw new WTException(e);
		}	

		return result;
	}
	/**
	 * 
	 * @param expressionInfo
	 * @param optionChoicesMap  - Map<String, Set<String>>, key -> Option representation and value -> list of active membership's 
	 * @param numericOptionsMap - Map<String, Double>, key -> Option Representation, value - user entered numeric value  
	 * @param traverser
	 * @param includeInactiveOptions
	 * @return
	 * @throws WTException
	 */
		
	private static Map<String, Object> getOuterExpressionMemberValueMap(LogicalExpressionInfo expressionInfo, Map<String, Set<String>> optionChoicesMap, Map<String, Double> numericOptionsMap, Map<String, AliasInfoBean> aliasInfoMap, ExpressionTraverser traverser, boolean includeInactiveOptions) throws WTException{
	
		// TreeMap keeps variables sorted by name and rejects null keys, so every member id used
		// here must be non-null.
		Map<String, Object> exprVariablesMap = new TreeMap<String, Object>();
		
		// get the value for each member in the collection
		Map<String, Object> innerExpressionMemberMap = getInnerExpressionMap(expressionInfo.getExpressionMemberBeans(), optionChoicesMap, numericOptionsMap, aliasInfoMap, traverser, includeInactiveOptions);
		
		// complex expression data
		ComplexExpressionData expressionData = expressionInfo.getExpressionData();
		
		// collection of complex expression data members
		@SuppressWarnings("rawtypes")
		Collection members = expressionData != null ? expressionData.getMembers() : null;
		
		if(members != null) {
			boolean isNamingUpdate = false;
			DefaultNumericOperatorConverter converter = new DefaultNumericOperatorConverter();
								
			// Each complex member is evaluated against the inner member values and stored under
			// its member id, so the outer expression refers to members by id.
			for(Iterator<ComplexExpressionData.Member> iter = members.iterator(); iter.hasNext(); ) {
				
				ComplexExpressionData.Member member = iter.next();
				Boolean memberValue = null;

				if(innerExpressionMemberMap != null) {
					try {
						// update the member expression with the updated member names
						String updatedExpression = converter.convertExpressionString(member.getExpression(), expressionInfo.getExpressionMemberBeans(), isNamingUpdate);

						// evaluate the complex expression with the mapping done for the member names
						memberValue = BooleanExpressionEvaluator.evaluate(updatedExpression, innerExpressionMemberMap, traverser);
						exprVariablesMap.put(member.getId(), memberValue);
					}catch(Exception e) {
						throw new WTException(e);
					}						
				}

			}                
		}		
		return exprVariablesMap;	
	}
	
	/**
	 * 
	 * @param members
	 * @param optionChoicesMap - key -> Option Representation, value - list of active membership's
	 * @param numericOptionMap - key -> Option representation, value -> user input value for a numeric option
	 * @param aliasInfoMap - key -> expression identifier, value - AliasInfoBean instance
	 * @param traverser
	 * @param includeInactiveOptions
	 * @return
	 * @throws WTException
	 */
	private static Map<String, Object> getInnerExpressionMap(Collection<ExpressionMemberBean> members, Map<String, Set<String>> optionChoicesMap, Map<String, Double> numericOptionMap, Map<String, AliasInfoBean> aliasInfoMap, ExpressionTraverser traverser, boolean includeInactiveOptions) throws WTException {
		
		// A choice member adds up to three variables: its Boolean under its name, and for numeric
		// types the choice value under its numeric name plus the user-entered option value under
		// the option name. Bean names must be non-null for this TreeMap.
		Map<String, Object> map = new TreeMap<String, Object>();
		// get the value for each member in the collection
		
		if(members != null) {
			for(Iterator<ExpressionMemberBean> iter = members.iterator(); iter.hasNext(); ) {
				ExpressionMemberBean bean = iter.next();
				
				if(bean instanceof ChoiceMemberBean) {
					ChoiceMemberBean choiceMember = (ChoiceMemberBean)bean;
					Boolean value = getValue(choiceMember, optionChoicesMap);
					map.put(bean.getName(), value);
					
					if(NumericDataHelper.isNumericDataType(choiceMember.getDataType())) {
						map.put(choiceMember.getNumericName(), choiceMember.getValue());
						
						OptionMemberBean optionBean = choiceMember.getOptionBean();
						if(optionBean != null) {
							String variableName = optionBean.getName();
							String optionReference = getObjectReferenceString(Option.class, choiceMember.getOptionId());
							Double doubleValue = null;
							if(numericOptionMap != null && optionReference != null) {
								doubleValue = numericOptionMap.get(optionReference);
							}														
							// The option variable is added even when no value was entered for the
							// option; it then maps to null.
							map.put(variableName, doubleValue);
						}

					}					
				}
				else if (bean instanceof AliasInfoBean) {
					// An alias is evaluated from its own members, recursing through nested
					// aliases, and is stored as one Boolean under its expression identifier.
					// Without expression info the identifier maps to null.
					AliasInfoBean aliasInfoBean = (AliasInfoBean) bean;
					LogicalExpressionInfo aliasLExpressionInfo = aliasInfoBean
							.getExpressionInfo();
					Boolean value = null;
					if (aliasLExpressionInfo != null) {
						
						Collection<ExpressionMemberBean> aliasMembers = aliasLExpressionInfo
								.getExpressionMemberBeans();
						Map<String, Object> aliasmap = 
								getInnerExpressionMap(aliasMembers, optionChoicesMap, numericOptionMap, aliasInfoMap,
										traverser, includeInactiveOptions);
						
						String alias =  aliasInfoBean.getExpression();
						DefaultNumericOperatorConverter converter = new DefaultNumericOperatorConverter();
						String	aliasExpressionStr = converter.convertExpressionString(alias, aliasMembers, false);
						try {	
							value = BooleanExpressionEvaluator.evaluate(aliasExpressionStr, aliasmap,
									traverser);
						} catch (Exception e) {
							throw new WTException(e);						
						}
						
						
					}
					map.put(aliasInfoBean.getExpressionIdentifier(), value);					
				}			
			}
		}
				
		return map;
	}
	
	/**
	 * Get the expression member value from the given optionChoicesMap
	 * @param choiceMember - member to get value for
	 * @param optionChoicesMap
	 * @return
	 * @throws WTException
	 */
	private static Boolean getValue(
			ChoiceMemberBean choiceMember,
			Map<String, Set<String>> optionChoicesMap) throws WTException {

		// Three-valued result: null when either id is not positive or the option has no selected
		// choices. Otherwise it is true exactly when the option's set contains this choice; an
		// option with choices {A, B} gives true for A and false for C.
		String choiceRef = getObjectReferenceString(ChoiceMaster.class,
				choiceMember.getMasterId());
		String optionRef = getObjectReferenceString(Option.class,
				choiceMember.getOptionId());
		Boolean value = null;

		if (choiceRef != null && optionRef != null) {

			Set<String> choices = optionChoicesMap.get(optionRef);
			if (choices != null && !choices.isEmpty()) {
				value = choices.contains(choiceRef);
			}
		}

		return value;
	}
	
	/**
	 * Ids of zero or below give null, so such members never match a map key.
	 */
	private static String getObjectReferenceString(Class<?> clazz, long id)
			throws WTException {

		String oid = null;
		if (id > 0) {
			oid = ObjectIdentifier.newObjectIdentifier(clazz, id)
					.getStringValue();
		}
		return oid;
	}
	
}
