package com.lorlevik.windchill.option.server;

/**
 * Enumeration to identify the membership action of a ChoiceRule-OptionSet pair.
 *
 */
public enum ChoiceRuleMembershipAction {
	/**
	 * The int values are the form that toChoiceRuleMembershipAction looks up. Renumbering them
	 * changes which constant a stored int maps back to.
	 */
	ADD(0), UPDATE(1), REMOVE(2);

	private final int internalValue;

	ChoiceRuleMembershipAction(final int internalValue) {
		this.internalValue = internalValue;
	}

	/**
	 * Gets the integer value for the action
	 *
	 * @return The internal value.
	 */
	public int getInternalValue() {
		return internalValue;
	}

	/**
	 * Returns null for any int that no constant carries, for example 3 or -1.
	 */
	public static ChoiceRuleMembershipAction toChoiceRuleMembershipAction(final int value) {
		for (final ChoiceRuleMembershipAction o : values()) {
			if (o.getInternalValue() == value) {
				return o;
			}
		}
		return null;
	}

	public static void main(final String[] args) {
		for(ChoiceRuleMembershipAction action : values()){
			System.out.println("Action :"+ ChoiceRuleMembershipAction.toChoiceRuleMembershipAction(action.getInternalValue()));
		}
	}
}
