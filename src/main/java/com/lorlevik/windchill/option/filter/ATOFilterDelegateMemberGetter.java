package com.lorlevik.windchill.option.filter;

import java.util.Collection;
import java.util.Set;

import wt.filter.Filterable;
import wt.navigation.NavigationUnit;
import wt.option.ChoiceMappable;
import wt.util.WTException;

/**
 * This is the interface you can use to provide the members for your
 * AbstractATONavigatedGraphFilterDelegate so that your delegate can address
 * only the simple standard filtering requirement. 
 */
public interface ATOFilterDelegateMemberGetter {
    /**
     * Get the filterable items within a design structure or as part of a
     * product structure. For a design structure, these are the items which may
     * be filtered out. For a product structure, these are the items whose
     * associations may have choices or expressions which may be used to filter
     * out. These are the items for which the filtering algorithm is to be
     * applied.
     * 
     * @param navUnit
     *            the navigation unit for which to retrieve the filterable items.
     * @return the result of the query
     * @throws WTException
     *             for any server-related error
     */
    Set<Filterable> getFilterables(NavigationUnit navUnit) throws WTException;
	
	/**
	 * Get the supporting members within a design structure or as part of a
	 * product structure. For a product structure, these are the items which will
	 * contain the choice data as applicable. For a design structure, there is
	 * no need for these items.
	 * 
	 * @param navUnit
	 *            the navigation unit for which to retrieve the supporting members.
	 * @param isItemChoiceFilteringSupported
	 *            whether item choice filtering is supported
	 * @return the result of the query
	 * @throws WTException
	 *             for any server-related error
	 */
	Collection<ChoiceMappable> getSupportingChoiceHolders(NavigationUnit navUnit,boolean isItemChoiceFilteringSupported) throws WTException;
}
