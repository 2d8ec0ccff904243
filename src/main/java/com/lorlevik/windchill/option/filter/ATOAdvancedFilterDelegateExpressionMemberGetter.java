package com.lorlevik.windchill.option.filter;

import java.util.Collection;

import wt.fc.Persistable;
import wt.navigation.NavigationUnit;
import wt.util.WTException;

/**
 * This is the interface you can use to provide the members for your
 * AbstractATONavigatedGraphFilterDelegate so that your delegate can address the
 * advanced filtering requirements relating to effectivity, etc.
 * 
 * You can use this interface if you want to provide the members described in
 * ATOFilterDelegateMemberGetter and in addition provide the choice mappables
 * described in ATOAdvancedFilterDelegateMemberGetter as well as the assignables
 * described in ATOFilterDelegateExpressionMemberGetter.
 */
public interface ATOAdvancedFilterDelegateExpressionMemberGetter extends ATOAdvancedFilterDelegateMemberGetter, ATOFilterDelegateExpressionMemberGetter {

	/**
	 * Get the filterable items within a design structure or as part of a
	 * product structure which may hold expressions. These are the items for
	 * which the filtering algorithm is to be applied.
	 * 
	 * @param navUnit
	 *            the navigation unit for which to retrieve the filterable items.
	 * @return the result of the query
	 * @throws WTException
	 *             for any server-related error
	 */
	Collection<Persistable> getFilterableExpressionHolders(NavigationUnit navUnit) throws WTException;
}
