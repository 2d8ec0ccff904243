package com.lorlevik.windchill.option.filter;

import java.util.Collection;

import wt.navigation.NavigationUnit;
import wt.option.ChoiceMappable;
import wt.util.WTException;

/**
 * This is the interface you can use to provide the members for your
 * AbstractATONavigatedGraphFilterDelegate so that your delegate can address the
 * advanced filtering requirements relating to the additional objects that may
 * be to be considered for filterability and which are not on the navigation
 * path.
 * 
 * You can use this interface if you want to provide the members described in
 * ATOFilterDelegateMemberGetter and in addition provide the filterable choice
 * mappables.
 */
public interface ATOAdvancedFilterDelegateMemberGetter extends ATOFilterDelegateMemberGetter {
	/**
	 * Get the filterable items within a design structure or as part of a
	 * product structure which may hold choices. These are the items for which
	 * the filtering algorithm is to be applied.
	 * 
	 * @param navUnit
	 *            the navigation unit for which to retrieve the filterable items.
	 * @return the result of the query
	 * @throws WTException
	 *             for any server-related error
	 */
	Collection<ChoiceMappable> getFilterableChoiceHolders(NavigationUnit navUnit) throws WTException;

}
