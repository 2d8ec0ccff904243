/*
 * Declares the remotely callable operations for options, choices and choice rules. It covers query
 * specs for groups and options, and collections of info objects for options, choices, constraints,
 * mappings, enable rules and conditional rules. Most lookups come as overloads keyed by a
 * container reference, an option set, or a product-holder reference with a type identifier, and
 * the rule lookups also take a ChoiceRuleScope. Other operations report whether choice rules can
 * be reverted, map rules to rules, and build TypeInstances from a command bean and component
 * descriptor.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.netmarkets.model.NmNamedObject;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainerRef;
import wt.method.RemoteInterface;
import wt.pds.StatementSpec;
import wt.type.TypeDefinitionReference;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * This is the main interface for Options client Service.
 */

@RemoteInterface
public interface OptionsClientService {
	
	/**
	 * Returns a StatementSpec, a query for the caller to run, rather than a result collection;
	 * getOptionsSpecs below does the same.
	 */
	public StatementSpec getGroupSpecs(WTReference primaryOid, TypeIdentifier inTypeId, boolean isProductTab, boolean familyBased) throws WTException;

	/**
	 * Unlike getGroupSpecs, this takes a secondary reference next to the primary one and three
	 * flags instead of two.
	 */
	public StatementSpec getOptionsSpecs(WTReference primaryOid, WTReference secondaryOid, TypeIdentifier inTypeId, boolean isContextual, boolean isProductsTab, boolean canUseAhead) throws WTException;
	
	/**
	 * First of three getOptionInfo overloads, which differ only in where they start: a container,
	 * one option set, or a product holder with an option-set reference, type and product-tab flag.
	 */
	public Collection<OptionInfo> getOptionInfo (WTContainerRef container) throws WTException;

	public Collection<OptionInfo> getOptionInfo (OptionSet optionSet) throws WTException;
	
	public Collection<OptionInfo> getOptionInfo (WTReference productHolder, WTReference optSet, TypeIdentifier inTypeId, boolean isProductTab) throws WTException;
	
	/**
	 * Kept apart from the getOptionInfo overloads and takes only a primary reference, a type and
	 * the canUseAhead flag.
	 */
	public Collection<OptionInfo> getUnaffiliatedOptionInfo (WTReference primaryOid, TypeIdentifier inTypeId, boolean canUseAhead) throws WTException;
	
	public TypeIdentifier getChoiceTypeTypeIdentifier(TypeIdentifier optiontypeTypeId) throws WTException ;
	
	public String getExternalChoiceType(Option option) throws WTException ;

	/**
	 * Five getChoiceInfo overloads: the four-argument container and option-set forms add
	 * filterAssociated, and the last one takes a product holder and option-set reference with the
	 * type at the end.
	 */
	public Collection<ChoiceInfo> getChoiceInfo (WTContainerRef container, TypeIdentifier typeIdentifier, boolean isGlobalChoice) throws WTException ;
	
	public Collection<ChoiceInfo> getChoiceInfo (WTContainerRef container, TypeIdentifier typeIdentifier, boolean isGlobalChoice, boolean filterAssociated) throws WTException ;
	
	public Collection<ChoiceInfo> getChoiceInfo (OptionSet optionSet, TypeIdentifier typeIdentifier, boolean isChoiceTab) throws WTException ;
	
	public Collection<ChoiceInfo> getChoiceInfo (OptionSet optionSet, TypeIdentifier typeIdentifier, boolean isProductTab, boolean filterAssociated) throws WTException ;
	
	public Collection<ChoiceInfo> getChoiceInfo(WTReference productHolder, WTReference optSetRef, boolean isProductTab, TypeIdentifier inTypeId) throws WTException ;
	
	/**
	 * Returns NmObject rows rather than ChoiceInfo, looked up from a single product-holder
	 * reference.
	 */
	public Collection<NmObject> getDuplicateChoices(WTReference choiceProductHolder) throws WTException;
	
	/**
	 * The constraint lookups follow the container, option set, product holder pattern, and only
	 * the product-holder form takes a ChoiceRuleScope.
	 */
	public Collection<ChoiceConstraintInfo> getChoiceConstraintInfo(WTContainerRef container, TypeIdentifier ruleTypeId) throws WTException;

	public Collection<ChoiceConstraintInfo> getChoiceConstraintInfo(OptionSet optionSet, TypeIdentifier typeIdentifier) throws WTException;
	
	public Collection<ChoiceConstraintInfo> getChoiceConstraintInfo(WTReference productHolder, TypeIdentifier typeIdentifier, ChoiceRuleScope scope) throws WTException;
	
	/**
	 * The candidate and ignored-candidate forms take only an option set and are separate calls
	 * with the same return type.
	 */
	public Collection<ChoiceConstraintInfo> getCandidateChoiceConstraintInfo(OptionSet optSet) throws WTException;
	
	public Collection<ChoiceConstraintInfo> getIgnoredCandidateChoiceConstraintInfo(OptionSet optSet) throws WTException;

	/**
	 * Builds a TypeInstance from the command bean and component descriptor;
	 * getChoiceMappingTypeInstance and getChoiceEnableTypeInstance have the same shape.
	 */
	public TypeInstance getConstraintInstance(NmCommandBean nmcmdbean, ComponentDescriptor compdes) throws WTException;
	
	/**
	 * The mapping lookups repeat the constraint pattern, plus one overload that works on a single
	 * Choice.
	 */
	public Collection<ChoiceMappingInfo> getChoiceMappingInfo(WTContainerRef container, TypeIdentifier typeIdentifier) throws WTException;

	public Collection<ChoiceMappingInfo> getChoiceMappingInfo(OptionSet optSet) throws WTException;

	public Collection<ChoiceMappingInfo> getChoiceMappingInfo(WTReference productHolder, TypeIdentifier typeIdentifier, ChoiceRuleScope scope) throws WTException;
	
	/**
	 * Unlike its overloads, returns one ChoiceInfo for one Choice, scoped by a ChoiceRuleScope and
	 * the reference holding the rules.
	 */
	public ChoiceInfo getChoiceMappingInfo(Choice choice, ChoiceRuleScope scope, WTReference choiceRuleHolder) throws WTException;
	
	public Collection<ChoiceMappingInfo> getCandidateChoiceMappingInfo(OptionSet optSet) throws WTException;
	
	public Collection<ChoiceMappingInfo> getIgnoredCandidateChoiceMappingInfo(OptionSet optSet) throws WTException;
	
	public TypeInstance getChoiceMappingTypeInstance(NmCommandBean nmcmdbean, ComponentDescriptor compdes) throws WTException;

	/**
	 * The enable-rule lookups repeat the mapping pattern, including the single-Choice overload
	 * that returns one ChoiceInfo.
	 */
	public Collection<ChoiceEnableInfo> getChoiceEnableInfo(WTContainerRef container, TypeIdentifier typeIdentifier) throws WTException;
	
	public Collection<ChoiceEnableInfo> getChoiceEnableInfo(OptionSet optSet) throws WTException;
	
	public Collection<ChoiceEnableInfo> getChoiceEnableInfo(WTReference productHolder, TypeIdentifier typeIdentifier, ChoiceRuleScope scope) throws WTException;
	
	public ChoiceInfo getChoiceEnableInfo(Choice choice, ChoiceRuleScope scope, WTReference choiceRuleHolder) throws WTException ;
	
	public Collection<ChoiceEnableInfo> getCandidateChoiceEnableInfo(OptionSet optSet) throws WTException;
	
	public Collection<ChoiceEnableInfo> getIgnoredCandidateChoiceEnableInfo(OptionSet optSet) throws WTException;

	public TypeInstance getChoiceEnableTypeInstance(NmCommandBean nmcmdbean, ComponentDescriptor compdes) throws WTException; 

	/**
     * To fetch the option sets assigned to the product
     * @param productRefs - The product whose option sets need to be listed.
     * @return Collection of OptionSets or version of option sets.
	 */
	public Collection<NmNamedObject> listAssignedOptionSet(WTReference productRefs) throws WTException;

	/**
	 * Answers for a whole ChoiceRule subclass on a holder, while isRuleAvailableToRevert answers
	 * for one given rule.
	 */
	public boolean areRulesAvailableToRevert(WTReference productHolderRef, Class<? extends ChoiceRule> rule, boolean isChoiceExtTab) throws WTException ;
	
	public boolean isRuleAvailableToRevert(WTReference hostRefs, ChoiceRule choiceRule, boolean isProductTab) throws WTException;
	
	/**
	 * Returns a map from ChoiceRule to ChoiceRule for the given set of rules on the product
	 * holder.
	 */
	public Map<ChoiceRule, ChoiceRule> getRulesToRevert(WTReference productHolderRef, Set<ChoiceRule> rules, boolean isChoiceExtTab) throws WTException;
	
	public Collection<OptionSet> getOptionSetForChoiceRule(ChoiceRule choiceRule) throws WTException;
	
	public WTCollection getPartsWithOptionReference(Option option) throws WTException;
	
	public TypeDefinitionReference getChoiceTypeDefinitionReference(Option option) throws WTException;

	/**
	 * The only operation here not declared to throw WTException, and it returns a raw List.
	 */
	public List getManageChoicesContext(OptionSet optSet, WTContainerRef wtcontainerref);

	/**
	 * Also declares WTPropertyVetoException, which no other operation here does.
	 */
	public Collection<ConditionalRuleInfo> getConditionalRuleInfo(WTReference productHolder, ChoiceRuleScope scope) throws WTException, WTPropertyVetoException;

	/**
	 * Single-reference form; getConditionalRuleInfos takes a WTCollection of references instead.
	 */
	public ConditionalRuleInfo getConditionalRuleInfo(ObjectReference conditionalRuleRef) throws WTException;
	
	public Collection<ConditionalRuleInfo> getConditionalRuleInfos(WTCollection conditionalRuleRefs) throws WTException;
	
	public Collection<ConditionalRuleInfo> getCandidateConditionalRuleInfo(OptionSet optSet) throws WTException;

	public Collection<ConditionalRuleInfo> getIgnoredConditionalRuleInfo(OptionSet optSet) throws WTException;
	 
	/**
	 * Both rule-on-source-choice lookups return a WTHashSet restricted to the ChoiceRule subclass
	 * passed in.
	 */
	public WTHashSet getLocalRulesOnSourceChoiceForOptionSet(OptionSet optSet, Choice sourceChoice, Class<? extends ChoiceRule> choiceRule) throws WTException;
	  
	public WTHashSet getGlobalIncludeEnableRuleOnSourceChoice(Choice sourceChoice, Class<? extends ChoiceRule> choiceRule) throws WTException;
	  
	/**
	 * The three getOptionSetInfo overloads identify the option set by config spec name, by
	 * reference or by the object, and each also receives the existing config spec list.
	 */
	public OptionSetInfo getOptionSetInfo (String configSpecName, List<ATORuleConfigSpec> existingConfigSpecList) throws WTException;
	  
	public OptionSetInfo getOptionSetInfo (WTReference optionSetRef, List<ATORuleConfigSpec> existingConfigSpecList) throws WTException;
	  
	public OptionSetInfo getOptionSetInfo (OptionSet optionSet, List<ATORuleConfigSpec> existingConfigSpecList) throws WTException;
}
