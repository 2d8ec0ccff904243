/*
 * Picks which members of a navigation unit take part in ATO filtering. getFilterables keeps every
 * Filterable element of the unit, except GenericizableUsageLink elements, which are kept only when
 * the unit's start node is a configurable Genericizable. getSupportingChoiceHolders returns the
 * unit's end node, or nothing, when that node is a choice holder for the current mode and either
 * includeAll is set or it is configurable.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import wt.fc.Persistable;
import wt.filter.Filterable;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableUsageLink;
import wt.navigation.NavigationUnit;
import wt.option.ChoiceMappable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;

public class DefaultATOFilterDelegateMemberGetter implements ATOFilterDelegateMemberGetter {
	
	@Override	
	public Set<Filterable> getFilterables(NavigationUnit unit) {
		
		// Unlike getSupportingChoiceHolders, this method needs a non-null unit.
		Set<Filterable> allFilterables = unit.getElements(Filterable.class, true);
		Set<Filterable> filtrerablesToUse = new HashSet<Filterable>();
		
		for(Filterable candidateFilterable : allFilterables) {
			if(candidateFilterable instanceof GenericizableUsageLink) {
				if(isConfigurable(unit.getStartNode())) {
					filtrerablesToUse.add(candidateFilterable);
				}				
			}
			else {
				filtrerablesToUse.add(candidateFilterable);				
			}
		}
		return filtrerablesToUse;
	}
	
	@Override
	public Collection<ChoiceMappable> getSupportingChoiceHolders(NavigationUnit unit, boolean includeAll) throws WTException {
		
		// Read once per call; when true, choice holders are IndependentExpressionAssignable
		// objects rather than ChoiceMappable ones.
		boolean indAssignedExp = OptionHelper.isIndAssignedExp();
		
		Collection<ChoiceMappable> supportingChoiceHolders = new ArrayList<ChoiceMappable>();	
		if(unit != null) {
			Persistable persistable = unit.getEndNode();

			if(isChoiceMappable(persistable,indAssignedExp) && (includeAll || isConfigurable(persistable))) {			
				supportingChoiceHolders.add((ChoiceMappable)persistable);
			}
		}
		return supportingChoiceHolders;
	}

	private static boolean isConfigurable(Object object) {
		return object instanceof Genericizable && GenericHelper.isConfigurable((Genericizable)object);
	}	

	
	private static boolean isChoiceMappable(Persistable p,boolean indAssignedExp) {
		// The mode flag decides which one of the two type tests applies, so one object can qualify
		// in one mode and not the other.
		return (!indAssignedExp && p instanceof ChoiceMappable) || (indAssignedExp && p instanceof IndependentExpressionAssignable);
	}
	
	
}
