package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.ATONavigationFilterCacheHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.filter.Filterable;
import wt.log4j.LogR;
import wt.navigation.NavigationUnit;
import wt.util.WTException;

/**
 * Provides access to the filter delegate member getter and to the choice data,
 * with optional caching of the choice data.
 * 
 * The context is also responsible for just-in-time calculation of data per
 * navigation unit, such as the filterables and the supporting choice holders,
 * which are cached as they are calculated.
 */
public class ATOFilterContext
{
    private static final Logger logger = LogR.getLogger(ATOFilterContext.class.getName());
	// these elements will in turn be cached
	private ATOFilterDelegateMemberGetter memberGetter;
	private Boolean canFilterWithExpressions;
	private OptionSet optionSet;
	/**
	 * Per-unit info is created on first request and kept for the life of this context, so
	 * filterables and supporting holders are asked of the member getter at most once per
	 * navigation unit.
	 */
	private Map<NavigationUnit, NavUnitInfo> navUnitToNavUnitInfoMap = new HashMap<NavigationUnit, NavUnitInfo>();
	/**
	 * Filled only when cacheChoiceData is true. Holders found without data are stored with empty
	 * choice sets, so they are not queried again.
	 */
	private Map<ObjectReference, Set<ChoiceFilterData>[]> cachedChoiceDataMap = new HashMap<ObjectReference, Set<ChoiceFilterData>[]>();
	private boolean cacheChoiceData = false;

	/**
	 * Creates a context for the given option set which does not cache the
	 * choice data.
	 * 
	 * @param optionSet
	 * @throws WTException
	 */
	public ATOFilterContext(OptionSet optionSet) throws WTException {
		this(optionSet, false);
	}

	public ATOFilterContext(OptionSet optionSet, boolean cacheChoiceData) throws WTException {
		this.optionSet = optionSet;
		this.cacheChoiceData = cacheChoiceData;
	}

	
	/**
	 * The member getter set on this context.
	 * 
	 * @return
	 */
	public ATOFilterDelegateMemberGetter getMemberGetter() {
		return memberGetter;
	}

	/**
	 * Mutator for the member getter (setter).
	 * 
	 * @param memberGetter
	 */
	public void setMemberGetter(ATOFilterDelegateMemberGetter memberGetter) {
		this.memberGetter = memberGetter;
	}

	/**
	 * Get the filterables associated with a specific navigation unit from the
	 * member getter. These will be cached as they are calculated by
	 * navigation unit.
	 * 
	 * @param navUnit
	 * @return
	 * @throws WTException
	 */
	public Set<Filterable> getUnitFilterables(NavigationUnit navUnit) throws WTException
    {
        return getNavUnitInfo(navUnit).getUnitFilterables();
	}

	public Collection<Persistable> getSupportingChoiceHolders(NavigationUnit navUnit) throws WTException {
        return getNavUnitInfo(navUnit).getSupportingChoiceHolders();
	}

	/**
	 * Gets the choice data of the given choice holders. When caching is
	 * enabled, the data already retrieved is taken from the cache and only the
	 * remaining choice holders are queried; choice holders without data get
	 * empty choice sets.
	 * 
	 * @param choiceHolders
	 * @param navFilter
	 * @return
	 * @throws WTException
	 */
	public Map<ObjectReference, Set<ChoiceFilterData>[]> getChoiceData(List<Persistable> choiceHolders, ATONavigationFilter navFilter)
			throws WTException {
		// Without caching, every call goes straight to the helper and nothing is stored.
		if (!cacheChoiceData) {
			return ATOFilterDelegateHelper.getChoiceData(choiceHolders, navFilter);
		}
		// Works on a copy because cached holders are removed while iterating, which leaves the
		// caller's list unchanged. Example: holders A, B and C with A cached leave only B and C to
		// query.
		List<Persistable> listToProcess = new ArrayList<Persistable>(choiceHolders);
		Map<ObjectReference, Set<ChoiceFilterData>[]> choiceDataMap = new HashMap<ObjectReference, Set<ChoiceFilterData>[]>();
		for (Iterator<Persistable> it = listToProcess.iterator(); it.hasNext();) {
			ObjectReference choiceHolderOR = ObjectReference.newObjectReference(it.next());
			Set<ChoiceFilterData>[] choiceDataSets = cachedChoiceDataMap.get(choiceHolderOR);
			if (choiceDataSets != null) {
				choiceDataMap.put(choiceHolderOR, choiceDataSets);
				it.remove();
			}
		}
		if (!listToProcess.isEmpty()) {
			// only those remaining in the list need further processing
			Map<ObjectReference, Set<ChoiceFilterData>[]> retrievedDataMap = ATOFilterDelegateHelper.getChoiceData(listToProcess, navFilter);
			for (Persistable persistable : listToProcess) {
				ObjectReference choiceHolderOR = ObjectReference.newObjectReference(persistable);
				Set<ChoiceFilterData>[] choiceDataSets = retrievedDataMap.get(choiceHolderOR);
				// A holder the query returned nothing for gets empty sets, so every requested
				// holder has an entry in the result.
				if(choiceDataSets==null){
					choiceDataSets = ATONavigationFilterCacheHelper.getEmptyChoiceSets();
				}
				choiceDataMap.put(choiceHolderOR, choiceDataSets);
				cachedChoiceDataMap.put(choiceHolderOR, choiceDataSets);
			}
		}
		return choiceDataMap;
	}

	/**
	 * Determines whether or not the member getter enables the current user to
	 * potentially do configurable filtering. This is determined by checking if
	 * the member getter is of the advanced member getter (which uses
	 * expressions) and the results of testing for the plstruct role.
	 * 
	 * @return
	 * @throws WTException
	 */
	public boolean canFilterWithExpressions() throws WTException {
		// Computed once and kept for this context, so the member getter must be set before the
		// first call; setting it later does not change the answer.
		if (canFilterWithExpressions == null) {
			// calculate assumes that the member getter has already been set
			this.canFilterWithExpressions = new Boolean(PlatformStructuresFacade.isPlatformStructuresUser()
					&& memberGetter instanceof ATOFilterDelegateExpressionMemberGetter);
		}
		return this.canFilterWithExpressions;
	}

	private NavUnitInfo getNavUnitInfo(NavigationUnit navUnit) {
		NavUnitInfo navUnitInfo = navUnitToNavUnitInfoMap.get(navUnit);
		if (navUnitInfo == null) {
			navUnitInfo = new NavUnitInfo(navUnit);
			navUnitToNavUnitInfoMap.put(navUnit, navUnitInfo);
		}
		return navUnitInfo;
	}

	/**
	 * Inner class designed to provide a cache object for other derived data
	 * that may be cached per navigation unit.
	 */
	class NavUnitInfo {
		NavigationUnit navUnit;
		Set<Filterable> filterables;
		Collection<Persistable> supportingChoiceHolders;

		public NavUnitInfo(NavigationUnit navUnit) {
			this.navUnit = navUnit;
		}

		public Collection<Persistable> getSupportingChoiceHolders() throws WTException {
			// The member getter must be set before this runs. A null answer becomes an empty list,
			// so null here only means not yet computed.
			if (supportingChoiceHolders == null) {
				boolean isItemChoiceFilteringSupported = optionSet.isSupportItemChoiceFiltering();
				supportingChoiceHolders = new ArrayList<Persistable>();
				Collection supportingHolders = memberGetter.getSupportingChoiceHolders(navUnit,isItemChoiceFilteringSupported);
				if (supportingHolders != null) {
					supportingChoiceHolders.addAll(supportingHolders);
				}
			}
			return this.supportingChoiceHolders;
		}

		public Set<Filterable> getUnitFilterables() throws WTException {
			// A null answer is stored as an empty set, so the member getter is asked once per unit
			// even when it finds nothing.
			if (filterables == null) {
				filterables = memberGetter.getFilterables(navUnit);
				if (filterables == null) {
					filterables = new HashSet<Filterable>();
				}
			}
			return this.filterables;
		}
	}
}
