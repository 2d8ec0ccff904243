/*
 * Connects ATO filtering to navigated graph filtering by overriding the delegate's hooks so that
 * each one forwards to the ATOFilterContext for filterables, choice holders, choice data and
 * whether expressions can be used. The constructor and setFilterContext both install this
 * delegate's member getter on the context, so whichever context is current uses the getter from
 * getDelegateMemberGetter. shouldFilter decides whether a filter is applied at all.
 * markAsFilteredOut records each dropped object in a list that callers read back through
 * getFilteredOutObjects.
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

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.filter.Filterable;
import wt.navigation.NavigationUnit;
import wt.util.WTException;

public class MatrixBOMNavigatedGraphFilterLogic  extends AbstractATONavigatedGraphFilterDelegate {

        private static final long serialVersionUID = 1L;
        

        // context that holds the information relevant for ATO filtering.
        private ATOFilterContext filterContext = null;
      
        // objects that have been filtered out
        private List<Object> filteredOutObjects = null;
        
        /**
         * The context must be non-null, since it is dereferenced to receive the member getter.
         */
        public MatrixBOMNavigatedGraphFilterLogic(ATOFilterContext filterContext) {
                this.filterContext = filterContext;
                this.filteredOutObjects = new ArrayList<Object>();

                this.filterContext.setMemberGetter(getDelegateMemberGetter());
        }

        /**
         * @return the filterContext
         */
        public ATOFilterContext getFilterContext() {
                return filterContext;
        }

        /**
         * @param filterContext
         *            the filterContext to set
         */
        public void setFilterContext(ATOFilterContext filterContext) {
                this.filterContext = filterContext;

                // Re-installing the getter keeps a replacement context set up like one given to
                // the constructor; a null argument throws here.
                this.filterContext.setMemberGetter(getDelegateMemberGetter());
        }
        
        public List<Object> getFilteredOutObjects() {
                return this.filteredOutObjects;
         }

         /**
          * Replaces the list that markAsFilteredOut appends to, so a null list makes later marks
          * throw.
          */
         public void setFilteredOutObjects(List<Object> objs) {
                this.filteredOutObjects = objs;
         }

        /**
         * A non-empty filter is always applied. An empty one is applied only when its strategy has
         * undefined missing expression policies, or when the context can filter with expressions
         * and the filter has an effectivity date; an empty filter with a date is skipped when
         * expressions are unavailable.
         */
        @Override
        protected boolean shouldFilter( ATONavigationFilter filter ) throws WTException{
                
                // An empty filter is only applied when the strategy has undefined missing expression policies
                // or expressions can be filtered with an effectivity date
                if( !isFilterEmpty( filter ) ) {
                        return true;
                } else {
                        return FilterStrategyHelper.getFilterStrategy( filter ).hasUndefinedMissingExpressionPolicies() || (filterContext.canFilterWithExpressions() && filter.getEffectivityDate() != null);
                }
        }
        
        @Override
        protected Set<Filterable> getUnitFilterables(NavigationUnit unit) throws WTException {
                return filterContext.getUnitFilterables(unit);
        }

        @Override
        protected Collection<Persistable> getSupportingChoiceHolders(NavigationUnit unit, boolean includeAll) throws WTException {
                // includeAll is not passed on, so the context alone decides which holders are
                // returned.
                return filterContext.getSupportingChoiceHolders(unit);
        }

        @Override
        protected Map<ObjectReference, Set<ChoiceFilterData>[]> getChoiceData(List<Persistable> objects, ATONavigationFilter filter) throws WTException {
                return filterContext.getChoiceData( objects , filter);
        }

        @Override
        protected boolean canFilterWithExpressions() throws WTException {
                return filterContext.canFilterWithExpressions();
        }

        @Override
        public void markAsFilteredOut(Object filteredObject, NavigationUnit unit) {
                
                // The unit is not recorded, and an object marked twice appears twice in the list.
                this.filteredOutObjects.add(filteredObject);
        }

}
