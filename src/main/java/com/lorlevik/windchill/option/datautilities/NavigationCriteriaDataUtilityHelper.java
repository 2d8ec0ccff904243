package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import wt.fc.ObjectNoLongerExistsException;
import wt.fc.ObjectReference;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.filter.NavigationFilter2;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.util.WTRuntimeException;

public class NavigationCriteriaDataUtilityHelper {
	public static final String ROOTIDENTIFIER_KEY = "rootIdentifier";
	private static final String OPTIONSET_KEY = "optionSet";
    
    /**
     * Returns the cached criteria only when the request map holds all four of ncId, sessionId,
     * moduleName and remoteAddr. If any is missing it returns null without calling the cache
     * service. The cache entry is found by ncId together with an id built from remote address,
     * session and module name.
     */
    public static NavigationCriteria getNavigationCriteria(ModelContext mc)throws WTException{
        HashMap<String,String> cmpdBeanValues = mc.getNmCommandBean().getMap();
        String ncId = cmpdBeanValues.get("ncId");
        String sessionId = cmpdBeanValues.get("sessionId");
        String moduleName = cmpdBeanValues.get("moduleName");
        String remoteAddr = cmpdBeanValues.get("remoteAddr");
       
        NavigationCriteria navigationCriteria = null;
        
        if(ncId != null && sessionId != null && moduleName != null && remoteAddr != null){
            NavCriteriaCacheId cacheId = new NavCriteriaCacheId(remoteAddr, sessionId, moduleName);
            navigationCriteria = NavigationCriteriaHelper.service.getCachedNavigationCriteria(ncId, cacheId);
        }
        return navigationCriteria;
    }
    
	/**
	 * Returns the ObjectReference to the Option Set applicable to the current
	 * context.
	 * <b>Exception:</b> WTException - Thrown in case of any errors
	 * @param mc the Model Context
	 * @return ObjectReference to the OptionSet if there is one applicable to
	 * the context, null in case no Option Set applicable
	 */
	public static ObjectReference getNavigationCriteriaOptionSetRef(ModelContext mc)throws WTException{
	    ObjectReference optionSetRef = null ;
		ReferenceFactory rf = new ReferenceFactory();
		
		// look for Option Set Object Reference in CmpdBean
		HashMap<String, String> cmpdBeanValues = mc.getNmCommandBean().getMap();
		// A value already stored under this key takes priority over the rootIdentifier lookup. It
		// is a reference string for ReferenceFactory.
		String versionedOptionSetRef = cmpdBeanValues.get(OPTIONSET_KEY);
		
		if (versionedOptionSetRef != null) {
			optionSetRef = (ObjectReference) rf.getReference(versionedOptionSetRef);
		}
		else {
			// no Option Set in CmpdBean. See if rootIdentifier applicable
			Object rootIdentifierObject = cmpdBeanValues.get(ROOTIDENTIFIER_KEY);
			// A rootIdentifier that is absent or an empty string is treated the same way, and the
			// result stays null.
			if (rootIdentifierObject != null && !rootIdentifierObject.toString().isEmpty()) {
				WTReference rootRef = rf.getReference(rootIdentifierObject.toString());
				// A root object that no longer exists is skipped, so no option set lookup is done
				// and null is returned.
				boolean isrootIdentifierDeleted = isDeleted(rootRef);
				if(!isrootIdentifierDeleted) {
				OptionSetDelegateResult optionSetDelRes = OptionHelper.service.getAssignedOptionSet(null, rootRef);
				if (optionSetDelRes != null) {
					optionSetRef = (ObjectReference) optionSetDelRes.getOptionSetRef(rootRef);
					
					// Also save the option set reference in command bean. This way we reuse the
					// existing reference for next time
					if ( optionSetRef != null )
					{
						// The stored key string is what the optionSet branch above parses on the
						// next call with this command bean. setMap writes the updated map back to
						// the bean.
						cmpdBeanValues.put(OPTIONSET_KEY, optionSetRef.getKey().toString() );
						mc.getNmCommandBean().setMap( cmpdBeanValues );
					}
					}
				}
			}
		}
		
   	   return optionSetRef;
    }
	
    /**
     * Returns true only when getObject fails with a WTRuntimeException whose cause is
     * ObjectNoLongerExistsException. Any other WTRuntimeException is swallowed and reported as not
     * deleted. Other exceptions propagate to the caller.
     */
    private static boolean isDeleted(WTReference rootRef) {
    	boolean isrootIdentifierDeleted=false;
    	try {
			rootRef.getObject();
		} catch (WTRuntimeException wtre) {
					 if (wtre.getCause() instanceof ObjectNoLongerExistsException) {
						 isrootIdentifierDeleted = true;
					}

		}
    	return isrootIdentifierDeleted;
	}

	/**
	 * Returns an ObjectReference to the current OptionSet, if any.
	 * 
	 * @param mc
	 *            the ModelContext
	 * @return an ObjectReference to the current OptionSet, or null if the
	 *         primary object of the element context isn't an OptionSet
	 */
	public static ObjectReference getModelContextOptionSetRef(ModelContext mc) throws WTException {
		// Null when there is no element context or primary oid. Also null when the primary
		// object's class is neither OptionSet nor a subclass of it.
		ObjectReference objRef = null;
		NmContext ctx = mc.getNmCommandBean().getElementContext();
		if (ctx != null) {
			NmOid oid = ctx.getPrimaryOid();
			if (oid != null && OptionSet.class.isAssignableFrom(oid.getReferencedClass())) {
				objRef = ObjectReference.newObjectReference(oid.getOid());
			}
		} 
		return objRef;
	}
	
	/**
	 * gets a ATONavigationfilter object from the NavigationCriteria object. If there
	 * is no NavigationCriteria object or no ATONavigationFilter, one is created using the 
	 * current Option Set in the ModelContext
	 */
	public static ATONavigationFilter getATONavigationFilter(ModelContext mc) throws WTException {
		ATONavigationFilter ATONavigationFilter = null;
		// This lookup runs before the criteria check. It may therefore store the option set key in
		// the command bean even when a cached filter is used.
		ObjectReference optionSetReference = getNavigationCriteriaOptionSetRef(mc);
     	NavigationCriteria nc = getNavigationCriteria(mc);
     	// The first ATONavigationFilter in the cached criteria wins. If there is no criteria, no
     	// option set, or no such filter, a new filter is built. In the no-option-set case that
     	// filter gets a null option set reference.
     	if (nc != null && optionSetReference != null) {
     		Collection filters = nc.getFilters();
     		if (filters != null && !filters.isEmpty()) {
     			Iterator iter = filters.iterator();
     			while (iter.hasNext()){
     				NavigationFilter2 filter = (NavigationFilter2) iter.next();	
     				if (filter instanceof ATONavigationFilter){
     					ATONavigationFilter = (ATONavigationFilter) filter;
     					break;
     				}
     			}
     		}
     		if (ATONavigationFilter == null) {
     			ATONavigationFilter = getATONavigationFilter(optionSetReference);
     		}
     	}
     	else {
     		
     		ATONavigationFilter = getATONavigationFilter(optionSetReference);
     	}
     	
     	
     	return ATONavigationFilter;
	}
	
	//return a ATONavigationfilter  for the specified OptionSetRef
	static ATONavigationFilter getATONavigationFilter(ObjectReference OptionSetRef) throws WTException {
		ATONavigationFilter atoNavigationFilter = ATONavigationFilter.newATONavigationFilter();
		try {
				atoNavigationFilter.setOptionSetReference(OptionSetRef);
				return atoNavigationFilter;
	     	} catch (WTPropertyVetoException wtpe) {
			throw new WTException(wtpe);
		}
	}
}
