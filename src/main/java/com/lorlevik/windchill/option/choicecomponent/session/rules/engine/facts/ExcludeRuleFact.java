package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * A mutually exclusive rule over a collection of member choices
 */
public class ExcludeRuleFact extends RuleFact {
	private static final long serialVersionUID = 1L;
	private Collection<ChoiceFact> members;
	
	public ExcludeRuleFact(String name, Collection<ChoiceFact> members) {
		// name and unique id are set the same
		super(name, name);
		setMembers(members);
	}
	
	/**
	 * Evaluates which choices should be disabled based on the current selections
	 * 
	 * @param allChoices - all choices for the option set
	 * @return Collection of choices that should now be disabled
	 */
	public Collection<ChoiceFact> choicesToDisable(Collection<ChoiceFact> allChoices) {
		Collection<OptionFact> optionsWithSelect = getOptionsWithSelects(allChoices);
		Collection<OptionFact> optionsWithoutSelect = getOptionsWithoutSelects(allChoices, optionsWithSelect);
		
		// When only one option is left without a selection, its choices are disabled
		Collection<ChoiceFact> toDisable = new ArrayList<ChoiceFact>(allChoices.size());
		// Choices are disabled only when exactly one option is still unselected. With options A,
		// B, C where A and B have selections, every choice of C is returned. With zero or two or
		// more unselected options, the result is empty.
		if (optionsWithoutSelect.size() == 1) {
			for (ChoiceFact choice : allChoices) {
				if (optionsWithoutSelect.contains(choice.getOption())) {
					toDisable.add(choice);
				}
			}
		}
		return toDisable;
	}
	
	/**
	 * Determines whether the provided selections violate this rule
	 * 
	 * @param selections - the selections in the session
	 * @return true, if the selections violates the rule; false, otherwise
	 */
	public boolean isViolation(Collection<ChoiceFact> selections) {
		// True when every option seen in the selections has a selected choice. An empty collection
		// yields no unselected options, so it also returns true.
		return getOptionsWithoutSelects(selections, getOptionsWithSelects(selections)).size() == 0;
	}
	
	/**
	 * Gets the number of unselected options
	 * @param selections - the selections in the session
	 * @return number of options with no selected choice
	 */
	public int unselectedOptionCount(Collection<ChoiceFact> selections) {
		return getOptionsWithoutSelects(selections, getOptionsWithSelects(selections)).size();
	}
	
	/**
	 * Each option is added once. Duplicates are detected with List.contains, so options that
	 * compare equal through OptionFact.equals count as one.
	 */
	private Collection<OptionFact> getOptionsWithSelects(Collection<ChoiceFact> choiceFacts) {
		Collection<OptionFact> optionsWithSelect = new ArrayList<OptionFact>(choiceFacts.size());
		// Collect each option that has a selected choice
		for (ChoiceFact choice : choiceFacts) {
			if (choice.isSelected()) {
				if (!optionsWithSelect.contains(choice.getOption())) {
					optionsWithSelect.add(choice.getOption());
				}
			}
		}
		return optionsWithSelect;
	}
	
	/**
	 * Each option appears once, in first-seen order. Options in optionsToIgnore are skipped even
	 * if some of their choices are unselected.
	 */
	private Collection<OptionFact> getOptionsWithoutSelects(Collection<ChoiceFact> allChoices, Collection<OptionFact> optionsToIgnore) {
		Collection<OptionFact> optionsWithoutSelect = new ArrayList<OptionFact>(allChoices.size());
		
		// Add all options not currently considered selected
		for (ChoiceFact choice : allChoices) {
			if (!optionsToIgnore.contains(choice.getOption()) && !optionsWithoutSelect.contains(choice.getOption())) {
				optionsWithoutSelect.add(choice.getOption());
			}
		}
		
		return optionsWithoutSelect;
	}

	/**
	 * @return the members
	 */
	public Collection<ChoiceFact> getMembers() {
		return members;
	}

	/**
	 * @param members the members to set
	 */
	public void setMembers(Collection<ChoiceFact> members) {
		// Stores the caller's collection itself. Changing it later alters equals and hashCode,
		// including while this fact sits in a hashed collection.
		this.members = members;
	}
	
	/**
	 * @return sorted unique names of the member choices
	 */
	public Collection<String> getUniqueNameForMembers() {
		// The TreeSet sorts the names and drops duplicates. Members must be non-null, and so must
		// each unique name, since a TreeSet with natural ordering rejects null.
		Collection<String> names = new TreeSet<String>();
		for (ChoiceFact choice : members) {
			names.add(choice.getUniqueName());
		}
		return names;
	}
	
	/**
	 * Get a sorted list of the option identifiers that are members of this rule
	 * @return collection of option ids
	 */
	public Collection<String> getMemberOptionIds() {
		Collection<String> optionIds = new TreeSet<String>();
		for (ChoiceFact choice : members) {
			String optionId = choice.getOptionId();
			if (!optionIds.contains(optionId)) {
				optionIds.add(optionId);
			}
		}
		return optionIds;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((members == null) ? 0 : members.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExcludeRuleFact other = (ExcludeRuleFact) obj;
		if (members == null) {
			if (other.members != null)
				return false;
		} else if (!members.equals(other.members))
			return false;
		return true;
	}	
}
