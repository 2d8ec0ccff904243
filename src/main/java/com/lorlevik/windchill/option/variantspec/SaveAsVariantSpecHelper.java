/*
 * Copies the parts of one variant spec onto another during save-as: navigation criteria or config
 * spec, variant spec links, primary content, module variant select rules and soft attribute
 * values. Each public method covers one part and can be called on its own; the caller decides
 * which parts are copied and in what order. Navigation criteria are deep copied, saved under a
 * generated name and have their choice links copied across. The config spec is shared rather than
 * copied. If the source has neither, a default working-part criteria is created and saved for the
 * target.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.service.ModuleVariantSelectRuleService;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.beans.PropertyVetoException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentHolder;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.content.ContentServerHelper;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTValuedHashMap;
import wt.fc.collections.WTValuedMap;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.log4j.LogR;
import wt.occurrence.IBAHelper;
import wt.part.WTPartConfigSpec;
import wt.part.WTPartStandardConfigSpec;
import wt.services.ServiceFactory;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.PersistableConfigSpec;

public class SaveAsVariantSpecHelper {
	private static final Logger logger = LogR.getLogger(SaveAsVariantSpecHelper.class.getName());
	
	/**
	 * Only the navigation criteria is copied in depth; a config spec is assigned to the target as
	 * the same object.
	 */
	public static void deepCopyConfigSpec (VariantSpec sourceVarSpecObj, VariantSpec targetVarSpecObj)
		throws WTException, WTPropertyVetoException {
		NavigationCriteria  source_criteria  = sourceVarSpecObj.getNavigationCriteria();
		if(source_criteria != null){
			// Populates the source criteria before copying so the deep copy carries its full
			// contents.
			source_criteria=NavigationCriteriaHelper.service.getPopulatedNavigationCriteria(source_criteria);
			NavigationCriteria target_criteria = NavigationCriteriaHelper.service.getDeepCopy(source_criteria, targetVarSpecObj.getContainerReference());
			if(target_criteria != null) {
				target_criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
			}
			// The copy is saved before copyLinks runs, so its links are created against a
			// persisted target.
			target_criteria = NavigationCriteriaHelper.service.saveNavigationCriteria(target_criteria);
			// Links of this class found from the source through the "choiceMaster" role are
			// recreated on the target through the "choiceMappable" role.
			copyLinks(source_criteria, target_criteria, ChoiceMappableChoiceLink.class, "choiceMaster", "choiceMappable");
			targetVarSpecObj.setNavigationCriteria(target_criteria);
		}		
		PersistableConfigSpec currentConfigSpecPersistable = sourceVarSpecObj.getConfigSpec();
		if (currentConfigSpecPersistable != null) {
			targetVarSpecObj.setConfigSpec(currentConfigSpecPersistable);
		}
		// A target whose source had neither setting still gets navigation criteria, in this case
		// the default working-part one.
		if (source_criteria == null && currentConfigSpecPersistable == null) {
			targetVarSpecObj.setNavigationCriteria(getDefaultNavigationCriteria());
		}
	}

	public static void deepVariantSpecLinks(VariantSpec parentVarSpec, VariantSpec childVarSpec) throws WTException {	
		DocHelper.service.copyVariantSpecLinks(parentVarSpec, childVarSpec);
	}
	
	/**
	 * Copies the parent's primary file to the child under the same file name and description, as
	 * PRIMARY content. Every checked failure is logged at debug level and rethrown as WTException.
	 */
	public static void deepCopyContents(VariantSpec parentVS,VariantSpec childVS) throws WTException {
		InputStream is=null;
		ApplicationData cloneApplicationData=null;
		try{
			VariantSpec  vs_With_Content = (VariantSpec) ContentHelper.service.getContents(parentVS);
			ContentItem primary = vs_With_Content.getPrimary();
			// The clone descriptor is built only when the primary content is an ApplicationData;
			// otherwise it stays null.
			if(primary instanceof ApplicationData) {
				ApplicationData applicationDataOfSource = (ApplicationData)primary;
				cloneApplicationData = ApplicationData.newApplicationData(childVS);
				cloneApplicationData.setFileName(applicationDataOfSource.getFileName());
				cloneApplicationData.setDescription(applicationDataOfSource.getDescription());
				cloneApplicationData.setRole(ContentRoleType.PRIMARY);
			}
			is = getContentStream(vs_With_Content, ContentRoleType.PRIMARY);
			if (is != null)
		    	cloneApplicationData = ContentServerHelper.service.updateContent(childVS, cloneApplicationData, is);
	    }catch(PropertyVetoException e1){
	    	logger.debug("Failed to cloneContents");
	    	throw new  WTException(e1);
	    }catch(FileNotFoundException e2){
	    	logger.debug("Failed to cloneContents as file not found for source");
	    	throw new  WTException(e2);
	    } catch (IOException e3) {
	    	logger.debug("Failed to cloneContents due to IO exception");
	    	throw new  WTException(e3);
		} finally {
			// The stream is closed even after an upload failure, and a failed close is rethrown as
			// WTException.
			if (is  != null)
				try {
					is.close();
				} catch (IOException e) {
					logger.debug("Failed to close source stream while cloning contents");
					throw new  WTException(e);
				}
		}
	}

	/**
	 * The rule service is looked up on each call, not held in a field.
	 */
	public static void deepCopyModuleVariantSelectRules(VariantSpec parentVarSpec, VariantSpec childVarSpec) throws WTException {
		ModuleVariantSelectRuleService moduleVariantRuleService=(ModuleVariantSelectRuleService)ServiceFactory.getService(ModuleVariantSelectRuleService.class);
		moduleVariantRuleService.copyRules(parentVarSpec,childVarSpec);
	}
	
	public static void deepCopyIBAs (VariantSpec parentVarSpec,VariantSpec childVarSpec) throws WTException {		
		IBAHelper.copyIBAValues(parentVarSpec,childVarSpec);
	}
	
    /**
     * Copies every link of the given class from source to target, using a one-entry map from
     * source to target. The expand step finds the links through the source role, and the copy step
     * recreates them with the target role.
     */
    private static void copyLinks(Persistable source, 
	                                Persistable target, 
                                   Class<?> clazzOfLinks,
				   String sourcePrimarySideRoleName,
				   String targetPrimarySideRoleName)
				    throws WTException 
   {
		final int kNumLinks = 1;
		final WTValuedMap links = new WTValuedHashMap(WTValuedHashMap.getInitialCapacity(kNumLinks));
		links.put(source, target);    
		if(logger.isDebugEnabled()) {
			logger.debug("copyLinks entry with map " + links.size());
		}
		Map sourcetoLinkMap = null;

		// Bulk link copy
		try {
			// Any failure while finding the links is printed and rethrown as WTException, and
			// nothing is copied.
			sourcetoLinkMap = PersistenceServerHelper.expand(links.wtKeySet(), sourcePrimarySideRoleName, clazzOfLinks);
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new WTException(ex);
		}
		
		if (sourcetoLinkMap !=null)
			if(logger.isDebugEnabled()) {
				logger.debug("sourceToLinks size " + sourcetoLinkMap.size());
			}
		if (sourcetoLinkMap !=null)
			if(logger.isTraceEnabled()) {
				for(Object key:sourcetoLinkMap.keySet()){
					WTArrayList listOflinks=(WTArrayList)sourcetoLinkMap.get(key);
					for(Object listedLink:listOflinks){
						logger.trace( key + " -- has link -- " + listedLink);
					}
				}
			}
				
		PersistenceServerHelper.copyLinks(sourcetoLinkMap, targetPrimarySideRoleName, links);
		logger.debug("copyLinks exit");
	}
    
    /**
     * Returns the first content item of the given role, or null when the holder has none for that
     * role.
     */
    private static ApplicationData getAppData(ContentHolder ch,ContentRoleType contentRoleType)
    			throws WTException 
    {
	    QueryResult qr = ContentHelper.service.getContentsByRole(ch,  contentRoleType);
	    ApplicationData data  = null;
	    if (qr.hasMoreElements()) {
	        data = (ApplicationData) qr.nextElement();
	    }
	    if(logger.isDebugEnabled()) {
	    	logger.debug("Contents " + data);
	    }
	    return data;
    }
    
    private static InputStream getContentStream(ContentHolder ch, ContentRoleType contentRoleType)
    		throws WTException, PropertyVetoException 
    {
	    InputStream is = null;
	    // Contents are loaded again here, so a holder passed in without its contents loaded still
	    // works.
	    ApplicationData data = getAppData(ContentHelper.service.getContents(ch),contentRoleType);
	    if (data != null)
	    {
	         ContentServerHelper.service.skipDownloadEvents();
	         is = ContentServerHelper.service.findContentStream(data);
	    }
	    return is;
    }
    
  @SuppressWarnings("deprecation")
  private static NavigationCriteria getDefaultNavigationCriteria() throws WTException, WTPropertyVetoException{
    NavigationCriteria nc = null;
    WTPartStandardConfigSpec workingPartSpec = WTPartStandardConfigSpec.newWTPartStandardConfigSpec();
    workingPartSpec.setWorkingIncluded(true);
    WTPartConfigSpec wtPartConfigSpec = WTPartConfigSpec.newWTPartConfigSpec(workingPartSpec);
    wtPartConfigSpec = (WTPartConfigSpec)PersistenceHelper.manager.save(wtPartConfigSpec);

    nc =  NavigationCriteria.newNavigationCriteria();  
    List configSpecs = new ArrayList();
      configSpecs.add(wtPartConfigSpec);      
      
      nc.setConfigSpecs(configSpecs);
    nc.setName(DocHelper.service.autogenerateNavigationCriteriaName());
    nc = NavigationCriteriaHelper.service.saveNavigationCriteria(nc);
    
    return nc;
  }
}
