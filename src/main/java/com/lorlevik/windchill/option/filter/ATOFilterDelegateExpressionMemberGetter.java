package com.lorlevik.windchill.option.filter;

import java.util.Collection;

import wt.navigation.NavigationUnit;
import wt.option.ExpressionAssignable;
import wt.util.WTException;

/**
 * This is the interface you can use to provide the members for your
 * AbstractATONavigatedGraphFilterDelegate so that your delegate can address the
 * advanced filtering requirements relating to effectivity, etc.
 * 
 * You can use this interface if you want to provide the members described in
 * ATOFilterDelegateMemberGetter and in addition provide the supporting
 * expression holders.
 */
public interface ATOFilterDelegateExpressionMemberGetter extends ATOFilterDelegateMemberGetter {

	/**
	 * Returns the holders of supporting expressions for the navigation unit; the flag says whether
	 * item choice filtering is supported for it.
	 */
	Collection<ExpressionAssignable> getSupportingExpressionHolders(NavigationUnit navUnit,boolean isItemChoiceFilteringSupported) throws WTException;
}
