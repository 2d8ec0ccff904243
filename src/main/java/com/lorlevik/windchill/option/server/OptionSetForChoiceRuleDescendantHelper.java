/*
 * Finds the latest option sets related to a choice rule. A local rule is delegated to
 * OptionSetForChoiceRuleHelper's explicit-relationship lookup. Any other rule runs two queries
 * together as one CompositeQuerySpec. One finds option sets whose member choices the rule's choice
 * links reference; the other finds option sets linked to the rule directly. Both branches pass
 * their result through buildDistinctOptionSetCollection, so each option set appears once.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMappingMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import java.util.Collection;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.pds.StatementSpec;
import wt.query.CompositeQuerySpec;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;

/**
 * Stateless; all behaviour is in static methods.
 */
public class OptionSetForChoiceRuleDescendantHelper {

	/**
	 * @param choiceRule
	 * @return The collection of distinct latest OptionSets related to the given ChoiceRule.
	 * @throws WTException
	 *             Thrown if the OptionSets cannot be queried.
	 */
	public static Collection<OptionSet> getOptionSetForChoiceRule(ChoiceRule choiceRule) throws WTException {
		QueryResult qr = null;
		// Local rules are found only through explicit relationships; the membership queries below
		// are skipped.
		if (choiceRule.isLocal()) {
			qr = OptionSetForChoiceRuleHelper.getExplicitlyRelatedOptionSets(choiceRule);
		} else {
			final CompositeQuerySpec finalQuerySpec = new CompositeQuerySpec();
			finalQuerySpec.setAdvancedQueryEnabled(true);
			
			// Query for OptionSets whose members are referenced by the ChoiceRule
			StatementSpec hasOptionSetDependentSpec = getReferencedOptionSetSpec(choiceRule);
			finalQuerySpec.addComponent(hasOptionSetDependentSpec);

			QuerySpec hasOptionSetForChoiceRuleSpec = new QuerySpec();
			// The link class is joined but not selected, while OptionSet is selected, so the rows
			// carry only option sets.
			final int choiceRuleLinkClassIndex = hasOptionSetForChoiceRuleSpec.appendClassList(
			                OptionSetChoiceRuleLink.class, false);
			final int optionSetInfoClassIndex = hasOptionSetForChoiceRuleSpec.appendClassList(OptionSet.class, true);

			// Matches links whose role A is this rule, joins their role B to the option set's id,
			// and keeps only latest option set iterations.
			SearchCondition optionSetForChoiceRule = new SearchCondition(OptionSetChoiceRuleLink.class,
			                "roleAObjectRef.key.id", "=", PersistenceHelper.getObjectIdentifier(choiceRule).getId());
			hasOptionSetForChoiceRuleSpec
			                .appendWhere(optionSetForChoiceRule, new int[] { choiceRuleLinkClassIndex });
			hasOptionSetForChoiceRuleSpec.appendAnd();
			optionSetForChoiceRule = new SearchCondition(OptionSetChoiceRuleLink.class, "roleBObjectRef.key.id",
			                OptionSet.class, "thePersistInfo.theObjectIdentifier.id");
			hasOptionSetForChoiceRuleSpec.appendWhere(optionSetForChoiceRule, new int[] { choiceRuleLinkClassIndex,
			                optionSetInfoClassIndex });
			hasOptionSetForChoiceRuleSpec.appendAnd();

			final SearchCondition optionSetLatest = new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE");
			hasOptionSetForChoiceRuleSpec.appendWhere(optionSetLatest, new int[] { optionSetInfoClassIndex });

			finalQuerySpec.addComponent(hasOptionSetForChoiceRuleSpec);

			qr = PersistenceServerHelper.manager.query(finalQuerySpec);
		}
		// Duplicates can arise when an option set matches both components, or through several
		// links; they are removed here.
		return OptionSetForChoiceRuleHelper.buildDistinctOptionSetCollection(qr);
	}

	/**
	 * Selects latest option sets that use explicit choice rule membership and have a member choice
	 * that also appears as role B of a ChoiceMappableChoiceLink whose role A is this rule.
	 */
	private static StatementSpec getReferencedOptionSetSpec(ChoiceRule choiceRule) throws WTException {
		QuerySpec hasOptionSetDependentSpec = new QuerySpec();
		final int choiceMappedChoiceLinkIndex = hasOptionSetDependentSpec.appendClassList(ChoiceMappableChoiceLink.class,
		                false);
		final int optionSetInfoIndex = hasOptionSetDependentSpec.appendClassList(OptionSet.class, true);
		// Base member-link alias, used by the joins that follow the mapping branch.
		final int optionSetMemberIndex = hasOptionSetDependentSpec.appendClassList(OptionSetMemberLink.class, false);
		// A ChoiceMapping adds a second member-link alias, restricted to its source choice's
		// master id. This alias is also joined to the option set. The trailing appendAnd joins it
		// to the conditions that follow.
		if (ChoiceMapping.class.isAssignableFrom(choiceRule.getClass())) {
			final int optionSetMemberIndexForSourceChoiceMapped = hasOptionSetDependentSpec
			                .appendClassList(OptionSetMemberLink.class, false);
			// For a mapping rule, the source choice comes from the mapping master, and member
			// links are matched against that choice's master id.
			ChoiceMappingMaster mapMaster = (ChoiceMappingMaster) choiceRule.getMaster();
			Choice sourceChoice = mapMaster.getSourceChoice();
			SearchCondition optionSetMemberForSourceChoiceMappedJoin = new SearchCondition(OptionSetMemberLink.class,
				                "roleBObjectRef.key.id", "=", ((ObjectIdentifier) sourceChoice.getMasterReference().getKey()).getId());
			hasOptionSetDependentSpec.appendWhere(optionSetMemberForSourceChoiceMappedJoin, new int[] {optionSetMemberIndexForSourceChoiceMapped});
			hasOptionSetDependentSpec.appendAnd();
			SearchCondition optionSetToSourceChoiceMemberCondition = new SearchCondition(OptionSetMemberLink.class,
			                "roleAObjectRef.key.id", OptionSet.class, "thePersistInfo.theObjectIdentifier.id");
			hasOptionSetDependentSpec.appendWhere(optionSetToSourceChoiceMemberCondition, new int[] {
			                optionSetMemberIndexForSourceChoiceMapped, optionSetInfoIndex });
			hasOptionSetDependentSpec.appendAnd();
		}
		// Matches a member link's choice to the choice linked from the rule.
		SearchCondition optionSetMemberForSourceChoiceMappedJoin = new SearchCondition(OptionSetMemberLink.class,
		                "roleBObjectRef.key.id", ChoiceMappableChoiceLink.class, "roleBObjectRef.key.id");

		hasOptionSetDependentSpec.appendWhere(optionSetMemberForSourceChoiceMappedJoin, new int[] { optionSetMemberIndex, choiceMappedChoiceLinkIndex });

		// Each condition after the first is joined with appendAnd, so all of them must hold
		// together.
		hasOptionSetDependentSpec.appendAnd();
		// Restricts the choice links to those whose role A is this rule's id.
		SearchCondition choiceRuleCondition = new SearchCondition(ChoiceMappableChoiceLink.class, "roleAObjectRef.key.id", "=", PersistenceHelper
		                .getObjectIdentifier(choiceRule).getId());
		hasOptionSetDependentSpec.appendWhere(choiceRuleCondition, new int[] { choiceMappedChoiceLinkIndex });
		hasOptionSetDependentSpec.appendAnd();
		// Ties the member link back to the selected option set row.
		SearchCondition optionSetToMemberCondition = new SearchCondition(OptionSetMemberLink.class,
		                "roleAObjectRef.key.id", OptionSet.class, "thePersistInfo.theObjectIdentifier.id");
		hasOptionSetDependentSpec.appendWhere(optionSetToMemberCondition, new int[] { optionSetMemberIndex,
		                optionSetInfoIndex });
		hasOptionSetDependentSpec.appendAnd();
		// Only option sets that use explicit choice rule membership are returned by this
		// component.
		SearchCondition useOptionSetExplicitARDependentsJoin = new SearchCondition(OptionSet.class, "useExplicitChoiceRuleMembership", "TRUE");
		hasOptionSetDependentSpec.appendWhere(useOptionSetExplicitARDependentsJoin, new int[] { optionSetInfoIndex });
		hasOptionSetDependentSpec.appendAnd();
		// Keeps only the latest iteration of each option set, as the direct-link component does.
		final SearchCondition optionSetLatest = new SearchCondition(OptionSet.class, "iterationInfo.latest", "TRUE");
		hasOptionSetDependentSpec.appendWhere(optionSetLatest, new int[] { optionSetInfoIndex });
		
		return hasOptionSetDependentSpec;
	}
	
}
