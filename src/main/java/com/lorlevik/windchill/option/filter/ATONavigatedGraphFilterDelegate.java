/*
 * Filters a navigated structure using the member getter held by the base delegate. Choice-based
 * filtering is applied when the filter has choices, when the strategy defines policies for
 * undefined or missing expressions, or when expression filtering is allowed and an effectivity
 * date is set. Filterables and supporting choice holders come straight from the member getter, and
 * their choice data is fetched without any caching. Rejected members are marked FILTERED on their
 * navigation unit.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.service.FilterStrategyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.facade.netmarkets.RoleHelper;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.filter.Filterable;
import wt.filter.FilteredStatus;
import wt.inf.container.WTContainer;
import wt.navigation.NavigationUnit;
import wt.org.WTUser;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * Get the filterables and supporting members of selected structures and apply
 * filter, the filtering algorithm will be the same for every types of
 * structures.
 * 
 */
public class ATONavigatedGraphFilterDelegate extends AbstractATONavigatedGraphFilterDelegate {

    private static final long serialVersionUID = 1L;

    @Override
    protected boolean shouldFilter(ATONavigationFilter atoNavFilter) throws WTException
    {
        // The three conditions are tried in order, so canFilterWithExpressions, and with it the
        // platform-structures user check, runs only when the filter has no choices and the
        // strategy has no undefined or missing policies.
        FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(atoNavFilter);
        return !isFilterEmpty(atoNavFilter)
            || filterStrategy.hasUndefinedMissingExpressionPolicies()
            || (canFilterWithExpressions() && atoNavFilter.getEffectivityDate() != null);
    }

    @Override
    protected Set<Filterable> getUnitFilterables(NavigationUnit navUnit) throws WTException
    {
        return getDelegateMemberGetter().getFilterables(navUnit);
    }

    @Override
    public Collection<Persistable> getSupportingChoiceHolders(NavigationUnit navUnit, boolean isItemChoiceFilteringSupported) throws WTException
    {
        // Copying into a fresh list turns a null result from the getter into an empty collection
        // and widens the ChoiceMappable elements to Persistable.
        Collection<Persistable> choiceHolders = new ArrayList<Persistable>();

        Collection sources = getDelegateMemberGetter().getSupportingChoiceHolders(navUnit, isItemChoiceFilteringSupported);
        if (sources != null)
        {
            choiceHolders.addAll(sources);
        }
        return choiceHolders;
    }

    @Override
    protected Map<ObjectReference, Set<ChoiceFilterData>[]> getChoiceData(List<Persistable> target, ATONavigationFilter navFilter) throws WTException
    {
        // Unlike ATOFilterContext with caching on, every call queries again; a null or empty
        // target gives an empty map without a query.
        return ATOFilterDelegateHelper.getChoiceData(target, navFilter);
    }

	@Override
	protected boolean canFilterWithExpressions()  throws WTException{
		// Recomputed on every call, whereas ATOFilterContext computes this once and keeps the
		// result.
		return PlatformStructuresFacade.isPlatformStructuresUser()
				&& getDelegateMemberGetter() instanceof ATOFilterDelegateExpressionMemberGetter;
	}


	@Override
	protected void markAsFilteredOut(Object member, NavigationUnit navigationUnit) {
		navigationUnit.setFilteredStatus(member, FilteredStatus.FILTERED, null);

	}

	/*
     * (non-Javadoc)
     *
     * @see
     * com.lorlevik.windchill.option.filter.AbstractATONavigatedGraphFilterDelegate#
     * shouldEnableDelegate(wt.inf.container.WTContainer)
     */
    @Override
    protected boolean shouldEnableDelegate(WTContainer container) throws WTException
    {
        // The cast expects the session principal to be a WTUser; the delegate is enabled only
        // where the role facade renders FILTER_CONFIGURABLE_STRUCTURES for that user in the
        // container.
        return RoleHelper.getFacade().shouldRender((WTUser) SessionHelper.getPrincipal(), container, "FILTER_CONFIGURABLE_STRUCTURES");
    }

}
