/*
 * Extends the default member getter with expression holders. For a navigation unit it returns a
 * list holding at most the unit's end node: that node is added when it is an ExpressionAssignable
 * and either includeAll is set or it is a configurable Genericizable. A null unit gives an empty
 * list.
 */
package com.lorlevik.windchill.option.filter;

import java.util.ArrayList;
import java.util.Collection;

import wt.fc.Persistable;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.navigation.NavigationUnit;
import wt.option.ExpressionAssignable;
import wt.util.WTException;

public class DefaultATOFilterDelegateExpressionMemberGetter extends DefaultATOFilterDelegateMemberGetter implements ATOFilterDelegateExpressionMemberGetter {
	
	@Override
	public Collection<ExpressionAssignable> getSupportingExpressionHolders(NavigationUnit unit, boolean includeAll) throws WTException {
		
		Collection<ExpressionAssignable> supportingExpressionHolders = new ArrayList<ExpressionAssignable>();	
		if(unit != null) {
			Persistable persistable = unit.getEndNode();
			boolean isExpressionAssignbale = persistable instanceof ExpressionAssignable;
			if(isExpressionAssignbale && (includeAll || isConfigurable(persistable))) {
				supportingExpressionHolders.add((ExpressionAssignable)persistable);
			}
		}
		return supportingExpressionHolders;
	}
	
	private static boolean isConfigurable(Object object) {
		return object instanceof Genericizable && GenericHelper.isConfigurable((Genericizable)object);
	}
}
