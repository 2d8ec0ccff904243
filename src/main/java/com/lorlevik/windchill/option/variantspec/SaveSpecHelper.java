/*
 * Supports saving and reopening variant specs from the configurator UI. The configurator engine
 * session is used when one exists, and the request parameters are used otherwise. On save, the
 * config source is taken from the engine state or, failing that, from the cached navigation
 * criteria; it is stored on the variant spec before the save handler runs, and the session is
 * disposed only when the spec is checked in. Cached criteria that are not yet persistent are given
 * a name, stripped of filter classes listed in the engine properties and saved.
 * enableCreateNewVariant decides from the session and the existing deliverables whether a new
 * variant may be created.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.EngineSession;
import com.lorlevik.wpcfg.engine2.XMLEngineState;
import com.lorlevik.wpcfg.family.EnginePropertiesHelper;
import com.lorlevik.wpcfg.hadb.DBFriend;
import com.lorlevik.wpcfg.pdmabstr.CommunicationException;
import com.lorlevik.wpcfg.pdmabstr.HAConfigSpec;
import com.lorlevik.wpcfg.pdmabstr.HAMutable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.filter.NavigationFilter2;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.PersistableConfigSpec;

public class SaveSpecHelper {
  
  /**
   * Stays true when there is no session. With a session it is true when the solution changed or
   * the spec has no deliverables. Any exception leaves the value reached so far; for example, it
   * stays false if the deliverable lookup fails after the solution check.
   */
  public static boolean enableCreateNewVariant(NmCommandBean commandBean) {
    boolean enable = true;  
    try {
      com.lorlevik.wpcfg.engine2.EngineSession session = SessionUtility.getSession(commandBean);
      if(session != null) {
        enable = session.getState().hasSolutionChangedDuringSession();
        
        if(!enable) {
          // Also enable if the variant spec has no deliverables yet.
          VariantSpec variantSpec = getVariantSpec(commandBean);
          enable = DeliverablesMakerHelper.service.listDeliverables(variantSpec, Boolean.valueOf(true)).size() == 0;
        }
      }
    }catch(Exception e) {
       // Keep the value determined so far.
     }
    return  enable;
  }
  
  /**
   * Returns null when the primary object is not a VariantSpec or one of its subclasses.
   */
  private static VariantSpec getVariantSpec(NmCommandBean commandBean) throws Exception {
    VariantSpec thisVarSpec = null;
    NmOid primaryOid = commandBean.getPrimaryOid();
     WTReference wtRef =  NmOid.newNmOid(primaryOid.getOidObject()).getWtRef();
     Class  clazz= wtRef.getReferencedClass(); 
     if ( VariantSpec.class.isAssignableFrom(clazz ) ) {  
         thisVarSpec = (VariantSpec) wtRef.getObject();
     }
    return thisVarSpec;
  }
    

  /**
   * Example: checkInVariantSpec " TRUE " is trimmed and gives true; "yes", an empty value or a
   * missing one gives false.
   */
  public static VariantSpec saveVariantSpec(VariantSpec variantSpec, NmCommandBean commandBean) throws WTException {
    VariantSpec persistedVariantSpec = null;
    
    EngineSession session = null;
    
    HttpServletRequest request = commandBean.getRequest();
    
    session = SessionUtility.getSession(commandBean);
    
    XMLEngineState state = session != null ? session.getState() : null;   
    
    String chkOutVSStr = commandBean.getTextParameter("checkInVariantSpec");
    boolean checkedInAfterSave = Boolean.valueOf(chkOutVSStr != null && !chkOutVSStr.isEmpty() ? chkOutVSStr.trim() :  "false");
    try {
      // The config spec is set before handleSave so that the saved spec carries it.
      setConfigSpec(variantSpec, commandBean, state); 
      persistedVariantSpec = VariantSpecSaveHandler.handleSave(variantSpec, state, checkedInAfterSave);
    }
    catch(WTPropertyVetoException e) {
      throw new WTException(e);
    }
    
    // The session is disposed only if checkInVariantSpec is true.
    
    if((session != null) && checkedInAfterSave)      
      SessionUtility.disposeSession(request, session);
    
    return  persistedVariantSpec;
  } 
  
  public static String setVariantSpec(String variantSpecOid, NmCommandBean commandBean) throws WTException {
    String newVarSpecOid = null; 
    // With engine state, the engine resets to the spec and returns the new identifier. Without it,
    // the spec is checked out directly and the checked-out copy's identifier is returned.
    com.lorlevik.wpcfg.engine2.EngineSession session = SessionUtility.getSession(commandBean);
    XMLEngineState state = session != null ? session.getState() : null;
    
    if(state != null) {
      try {
        newVarSpecOid = state.resetVariantSpec(variantSpecOid); 
      }
      catch(CommunicationException e) {
        // Rethrows the underlying cause when there is one, so callers see the engine's real error.
        Throwable cause = e.getCause();
        throw new WTException( cause != null ? cause : e  );
      }
    }
    else {
      ReferenceFactory rf = new ReferenceFactory();
      WTReference wtRef = rf.getReference(variantSpecOid); 
      VariantSpec variantSpec = (VariantSpec)wtRef.getObject();  
      
      try {
        variantSpec = VariantSpecSaveHandler.checkoutVariantSpec(variantSpec);
        newVarSpecOid = PersistenceHelper.getObjectIdentifier(variantSpec).getStringValue();
      }
      catch(Exception e) {
        throw new WTException(e);
      }     
    }
    
    return newVarSpecOid;
  }
  
  /**
   * Precedence: the engine state's config spec first, then the cached navigation criteria. If
   * neither is found, the variant spec is left as it was.
   */
  private static void setConfigSpec(VariantSpec variantSpec, NmCommandBean commandBean, XMLEngineState state)
    throws WTException, WTPropertyVetoException {
    Persistable configPersistable = null;
    if (state != null) {
      try {
        HAConfigSpec haConfigSpec = (HAConfigSpec) state.getConfigSpec();
        if(haConfigSpec != null)
          configPersistable = DBFriend.getPersistable((HAMutable)haConfigSpec);
      }
      catch(Exception e) {
        throw new WTException(e);
      }
    } 
    if(configPersistable == null) { 
      configPersistable = getNavigationCriteria(commandBean); 
    }
    if(configPersistable != null)
      setConfigSpecObject(variantSpec, configPersistable); 
  }
  
  /**
   * The cache key is built from the remotehost, sessionid and appname request parameters, and the
   * lookup also uses ecid.
   */
  private static NavigationCriteria getNavigationCriteria(NmCommandBean commandBean) 
    throws WTException, WTPropertyVetoException {
  
  String remoteHost = commandBean.getTextParameter("remotehost");
  String sessionId = commandBean.getTextParameter("sessionid");
  String appName = commandBean.getTextParameter("appname");
  String ecid = commandBean.getTextParameter("ecid");
  
  NavCriteriaCacheId navCriteriaCacheId = new NavCriteriaCacheId(remoteHost, sessionId, appName);
  NavigationCriteria navCriteria =
             (NavigationCriteria) NavigationCriteriaHelper.service.getCachedNavigationCriteria(ecid, navCriteriaCacheId);
   String[] skippedFilters = EnginePropertiesHelper.getSkippedFilters();
     // Persisted criteria are replaced by a deep copy only when skipped filters are configured;
     // persisted criteria without skipped filters are returned unchanged.
     if (navCriteria != null &&
         PersistenceHelper.isPersistent(navCriteria) && skippedFilters != null &&
         skippedFilters.length > 0) 
     {
       navCriteria = (NavigationCriteria)NavigationCriteriaHelper.service.getDeepCopy(navCriteria);
     }
     
     // Criteria that are not persistent are named, filtered and saved, so the result is persisted
     // whenever the save succeeds.
     if ((navCriteria != null) && (!PersistenceHelper.isPersistent(navCriteria))) {
         navCriteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
         updateNCFilters(navCriteria);
         navCriteria = (NavigationCriteria)NavigationCriteriaHelper.service.saveNavigationCriteria(navCriteria);
       }
  
  return navCriteria;
}

/**
 * Does nothing unless both the skip list and the filter list are non-empty; otherwise it keeps
 * only the filters that isValidFilter accepts, in their original order.
 */
private static void updateNCFilters(NavigationCriteria navCriteria)
  throws WTException, WTPropertyVetoException {
  String[] skipClassAttributes = EnginePropertiesHelper.getSkippedFilters();
  Collection filterList = navCriteria.getFilters();
      if ((skipClassAttributes != null) && (skipClassAttributes.length > 0) && 
          (filterList != null) && (!filterList.isEmpty())) {
        ArrayList validFiltersList = new ArrayList();
        for (Iterator iter = filterList.iterator(); iter.hasNext(); ) {
          NavigationFilter2 navFilter = (NavigationFilter2)iter.next();
          if (isValidFilter(navFilter, skipClassAttributes))
            validFiltersList.add(navFilter);
        }
        navCriteria.setFilters(validFiltersList);
      }
}

/**
 * Example: with the skip list {null, " a.B "}, a filter of class a.B gives false and any other
 * class gives true; null entries are passed over.
 */
private static boolean isValidFilter(NavigationFilter2 navFilter, String[] skipClassAttributes)
{
  boolean isValidFilter = true;
  String className = navFilter.getClass().getName();
    for (int i = 0; i < skipClassAttributes.length; i++) {
      String skipClassAttr = skipClassAttributes[i];
      if (skipClassAttr != null)
        isValidFilter = !className.equals(skipClassAttr.trim());
      if (!isValidFilter)
        break;
    }
    return isValidFilter;
  }
 /**
  * Navigation criteria go to setNavigationCriteria and config specs to setConfigSpec; other types
  * are ignored.
  */
 private static void setConfigSpecObject(VariantSpec variantSpec, Persistable configPersistable) throws WTException, WTPropertyVetoException {
   Class<?> persistableClass = configPersistable.getClass();
   if(NavigationCriteria.class.isAssignableFrom(persistableClass))
     variantSpec.setNavigationCriteria((NavigationCriteria)configPersistable);
   else if(PersistableConfigSpec.class.isAssignableFrom(persistableClass))
     variantSpec.setConfigSpec((PersistableConfigSpec)configPersistable);
 }
}
