package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.validator.ContentDownloadFilter;
import com.lorlevik.windchill.option.variantspec.mvc.builder.VariantInfo;
import com.lorlevik.windchill.option.variantspec.mvc.builder.VariantSpecVariantInfo;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.VariantSpecFinder;
import com.lorlevik.wpcfg.engine2.finder2.FinderFactory;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelTools;
import com.lorlevik.wpcfg.engine2.model.xmlmodel.XmlModelDocument;
import com.lorlevik.wpcfg.hadb.DBFriend;
import com.lorlevik.wpcfg.pdmabstr.HAFinderResult;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HostEnvironment;
import com.lorlevik.wpcfg.pdmabstr.InitializationException;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTKeyedMap;
import wt.filter.NavigationCriteria;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.Mastered;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;

/**
 * Class which is responsible for getting matching Variant spec for selected
 * parts
 *
 */

public class VariantSpecVariantMatcher {

	
	/** Logger */
	private static final Logger logger = LogR.getLogger(VariantSpecVariantMatcher.class.getName());
	
	
	
	 /**
	  * Built once at class load. If the driver cannot be obtained, the class fails to initialize
	  * and every later use of it throws NoClassDefFoundError.
	  */
	 private static HostEnvironment hostEnv = null; 
	 static{
		try {
			  hostEnv = HostEnvironment.windchillDriver();
		} catch (InitializationException ex) {
			ex.printStackTrace();
			throw new ExceptionInInitializerError(ex);
		}
	}


	/**
	 * Returns the matching Variant spec oid's for the selected part in the client
	 * @param bean - NmcommandBean 
	 * @return Collection of matching variant spec oid's
	 * @throws WTException
	 */
	public static Collection<String> getMatchingVariantSpecOids(NmCommandBean bean ) throws WTException{
	
		Collection<String> variantSpecOids = null;		
		Model clientModel = SessionUtility.getCurrentSolutionModel(bean);
		WTPart part = SessionUtility.getTopPart(bean);
		
		try {	
			// With no top part, a null root oid is passed to the finder.
			variantSpecOids = VariantSpecFinder.getMatchingVariantSpecs(clientModel, part !=null ? PersistenceHelper.getObjectIdentifier(part).getStringValue() : null);
		} catch (Exception e) {
			throw new WTException(e);
		}
		
		return variantSpecOids;		
	}
	
	/**
	 * This method returns the list of variant specs from the list of oids,
	 * skipping checked out specs
	 * @param variantSpecOids
	 * @return List of variant spec objects
	 * @throws WTException
	 */
	static List<VariantSpec> getVariantSpecFromIds(Collection<String> variantSpecOids) throws WTException{
		List<VariantSpec> returnlist = new ArrayList<VariantSpec>();
		// One id per oid, kept in input order. An empty input returns an empty list without
		// querying. Duplicate oids produce duplicate ids, but the IN condition still returns each
		// row once, and the result order is not tied to the input order.
		long[] ids = new long[variantSpecOids.size()];
		int index = 0;
		if(logger.isDebugEnabled()){
			logger.debug( " ids.size *** " + variantSpecOids.size());
		}
		for (String oid : variantSpecOids) {
			ObjectIdentifier ident = ObjectIdentifier.newObjectIdentifier(oid);
            ids[index++] = ident.getId();
        }
		if (ids.length == 0) {
            return returnlist;
        }

        QuerySpec qs = new QuerySpec(VariantSpec.class);
        qs.appendWhere(new SearchCondition(VariantSpec.class, "thePersistInfo.theObjectIdentifier.id", ids), new int[]{0});
        // Rows in the CHECKED_OUT state are excluded. Other checkout states still match.
        SearchCondition searchCondition = new SearchCondition(VariantSpec.class, "checkoutInfo.state", "<>", WorkInProgressState.CHECKED_OUT);
        qs.appendAnd();
        qs.appendWhere( searchCondition, new int[]{0} );
        if(logger.isDebugEnabled()){
        	logger.debug(" QUERY SPEC : " + qs);
        }
        
        QueryResult qr= PersistenceHelper.manager.find(qs);
        while( qr.hasMoreElements()){
        	VariantSpec spec = (VariantSpec)(qr.nextElement());
        	returnlist.add(spec);
        }

		return returnlist;
	}
	
	
	/**
	 * This method returns the WTpart objects from the list of given oids.
	 * @param variantPartOids - List of oids of variant parts which needs to be get from database
	 * @return List of WTParts
	 * 
	 */
	static List<WTPart> getPartsFromIds(Collection<String> variantPartOids) throws WTException{
		List<WTPart> returnlist = new ArrayList<WTPart>();
		long[] ids = new long[variantPartOids.size()];
		int index = 0;
		for (String oid : variantPartOids) {
			ObjectIdentifier ident = ObjectIdentifier.newObjectIdentifier(oid);
            ids[index++] = ident.getId();
        }
		if (ids.length == 0) {
            return returnlist;
        }

        QuerySpec qs = new QuerySpec(WTPart.class);
        qs.appendWhere(new SearchCondition(WTPart.class, "thePersistInfo.theObjectIdentifier.id", ids), new int[]{0});
        
        if(logger.isDebugEnabled()){
        	logger.debug(" **** QuerySpec : " + qs + " **** ");
        }
        
        QueryResult qr= PersistenceHelper.manager.find(qs);
        
        if(logger.isDebugEnabled()){
        	logger.debug(" **** QueryResult Size  : " + qr.size() + " **** ");
        }
        while( qr.hasMoreElements()){
        	WTPart part = (WTPart)(qr.nextElement());
        	// Keeps one iteration per part from the current user's view. If that user has it
        	// checked out, only the working copy is kept. Otherwise any working copy is skipped
        	// and the original is kept.
        	if(WorkInProgressHelper.isCheckedOut(part, SessionHelper.getPrincipal())){
        		if(!WorkInProgressHelper.isWorkingCopy(part)){
        			continue;
        		}
        	}else if(WorkInProgressHelper.isWorkingCopy(part)){
        		continue;
        	}
        	
        	returnlist.add(part);
        }

		return returnlist;
	}	
	
	
	
	
	/**
	 * Returns the matching Variants created from the given VariantSpecs selected in the table
	 * @param clientModel - Selected products structure retrieved from the current view / from the client
	 * @param variantSpec - Variant spec whose own master is skipped, may be null
	 * @param navigationCriteria - The navigation criteria from the current view / client
	 * @param rootPartOid - Root part for which the Variant specs are being rendered
	 * @param forDocView - whether unmatched variants are appended to the result
	 * @return list of VariantSpecVariantInfo objects which contains the matching variant info if any
	 * @throws WTException
	 */
	static List<VariantSpecVariantInfo> getVariantSpecVariantInfo(Model clientModel, VariantSpec variantSpec, NavigationCriteria navigationCriteria, String rootPartOid, boolean forDocView) throws WTException {
		List<VariantSpecVariantInfo> returnVector = new ArrayList<VariantSpecVariantInfo>();	
		try {
		
		// The steps below work on a copy, so nothing they do to the model reaches the caller's
		// instance.
		Model clonedClientModel = (Model) clientModel.clone();
		Model variantModel = null;
		Collection<String> variantSpecOids = new ArrayList<String>();
		long timebefore = System.currentTimeMillis();
		variantSpecOids = VariantSpecFinder.getMatchingVariantSpecs(clonedClientModel,rootPartOid);
		if (logger.isDebugEnabled()) {
			logger.debug(" matching spec oids **** " + variantSpecOids);
		}
		List<VariantSpec> allvariantSpecs = getVariantSpecFromIds(variantSpecOids);
		// Only specs whose filters agree with the navigation criteria are kept.
		Collection<VariantSpec> variantSpecs = DocHelper.service.getVariantSpecsWithMatchingFilters(navigationCriteria, allvariantSpecs);
		long navigationTime = System.currentTimeMillis() - timebefore;
		long timebefore1 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("******* Matching variant specs size " + variantSpecs.size());
		}

		// With no specs left, the collapse and finder steps are skipped entirely.
		if (variantSpecs.isEmpty()) {
			return returnVector;
		}

		variantModel= ModelTools.handleCollapsibles(clonedClientModel,hostEnv);
		// A null collapsed model or a null finder map becomes an empty map. Every lookup then
		// returns null and each spec is reported as unmatched.
		Map<String, HAFinderResult[]> doVariantModels = (variantModel==null) ? null : FinderFactory.getFinder().getMatchingVariantMap(hostEnv, variantModel);
		if(doVariantModels == null){
			doVariantModels = new HashMap<String, HAFinderResult[]>();
		}
		long finderTime = System.currentTimeMillis() - timebefore1;
		long timebefore2 = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("******* Matching variants size " + doVariantModels.size());
		}
		WTKeyedMap variantSpecAndTopPartMap = VariantSpecHelper.service.getTopVariantsofVariantSpecs(new WTArrayList(variantSpecs), true);
		List<HAFinderResult> remainingVariants = new ArrayList<HAFinderResult>();
		for (VariantSpec vSpec : variantSpecs) {
			// Skips every spec that shares a master with the given spec, so none of its iterations
			// list themselves.
			if(variantSpec != null && variantSpec.getMaster().equals(vSpec.getMaster())){
				continue;
			}
			WTPart topPart = (WTPart) variantSpecAndTopPartMap.get(vSpec);
			HAFinderResult[] faResult = null;
			if(topPart != null ){
				// The finder map is keyed by top part number, not by oid.
				faResult = doVariantModels.get(topPart.getNumber());
			}
			// Also collects the results that belong to no spec's top part, for the document view
			// below.
			boolean foundVariantMatch = matchAndFilterOrphanVariants(topPart, faResult, remainingVariants);
			if(topPart != null && logger.isDebugEnabled()) logger.debug("******* Variant matched for " + topPart.getNumber() + " = " + foundVariantMatch);
			VariantSpecVariantInfo variantInfo = VariantSpecVariantInfo.newVariantSpecVariantInfo(vSpec, topPart, foundVariantMatch);
			if (logger.isDebugEnabled()) {
				logger.debug("******* Creating VariantSpecVariantInfo for " + variantInfo.getVariantSpec().getNumber());
			}
			returnVector.add(variantInfo);
		}
		// Unmatched variants come after all spec entries and are flagged true.
		if(forDocView){
			for (HAFinderResult faResult : remainingVariants) {
				returnVector.add(VariantSpecVariantInfo.newVariantSpecVariantInfo(faResult, true));
			}
		}
		long timeafter2 = System.currentTimeMillis() - timebefore2;
		long timeafterall = System.currentTimeMillis() - timebefore;
		if(variantModel!=null && logger.isDebugEnabled()){
			// Timing line in milliseconds. The fields are model number, spec lookup with filter
			// check, finder step, spec loop, and total.
			logger.debug(variantModel.getNumber() + "," + navigationTime + "," + finderTime + "," + timeafter2 + "," + timeafterall);
		}
		}catch (Exception e) {
			throw new WTException(e);
		}
		return returnVector;		
	}
	
	/**
	 * Falls back to the spec's own stored model when the session has none.
	 */
	public static List<VariantInfo> getMatchingVariantsInfo(NmCommandBean bean, VariantSpec spec) throws WTException{
		Model model = null;
		List<VariantInfo> list = new ArrayList<VariantInfo>();
	
		try {
			model = SessionUtility.getCurrentSolutionModel(bean);
			if(model == null) {
				model = VariantSpecVariantMatcher.getVariantSpecModel(spec);
			}
			if(model == null) {
				return list;
			}
			model = ModelTools.handleCollapsibles((Model) model.clone(), hostEnv);
			Map<String, HAFinderResult[]> finderResult = FinderFactory.getFinder().getMatchingVariantMap(hostEnv, model);

			if(logger.isDebugEnabled())logger.debug(" **** What is finderresult **** " +finderResult);
			if (finderResult == null) {
				finderResult = new HashMap<String, HAFinderResult[]>();
			}	
			Collection<String> idents = new ArrayList<String>();
			// Flattens the oids under every key. Keys with a null array are skipped.
			for (String faID : finderResult.keySet()) {
				HAFinderResult[] haResults = finderResult.get(faID);
				if( haResults == null ) { continue; }
				for ( HAFinderResult haResult : haResults )
				{
	 				idents.add(haResult.getOid());
	 				
				}							
			}
			List<WTPart> parts = getPartsFromIds(idents);
			if(logger.isDebugEnabled())logger.debug(" **** What is idents size  **** " +idents.size());
			if(logger.isDebugEnabled())logger.debug(" **** What is parts size  **** " +parts.size());
			List<Mastered> partMasterList = new ArrayList<Mastered>(parts.size());
			for (WTPart varientSpecPart : parts) {
				// Only an original checked out by the current user is dropped here. An original
				// checked out by another user, which getPartsFromIds kept, stays in the list.
				if (WorkInProgressHelper.isCheckedOut(varientSpecPart, SessionHelper.getPrincipal())
						&& !WorkInProgressHelper.isWorkingCopy(varientSpecPart)) {
					continue;
				} else {
					list.add(VariantInfo.newVariantInfo(varientSpecPart, true));
					partMasterList.add(varientSpecPart.getMaster());
				}
			}

			if(logger.isDebugEnabled())logger.debug(" **** info size @266  **** " +list.size());
			
			if (spec != null) {
				WTArrayList list2 = new WTArrayList();
				list2.add(spec);
				WTKeyedMap varientSpecAndPartMap = VariantSpecHelper.service.getTopVariantsofVariantSpecs(list2, true);
				WTPart varient = (WTPart)varientSpecAndPartMap.get(spec);
				if(logger.isDebugEnabled())logger.debug(" **** What is VARIANT  **** " +varient);
				// The spec's own top variant is added only if its master is not already listed. It
				// is flagged false and marked as attached to the spec.
				if (varient != null && !partMasterList.contains(varient.getMaster())) {
					VariantInfo info = VariantInfo.newVariantInfo(varient, false);
					info.setAttactedToSpec(true);
					list.add(info);
				}
			}
			
			if(logger.isDebugEnabled())logger.debug(" **** Matching variants size @280 **** " +list.size());
			
		} catch (Exception e) {
			throw new WTException(e);
		}

		return list;
	}
	
	
	/**
	 * Retrieves all the matching VariantSpecs for the selected product structure
	 * The spec and its corresponding matching variant part is wrapped in a VariantSpecVariantInfo
	 * 
	 * @param bean - NmCommandBean from UI
	 * @return A List of VariantSpecVariantInfo objects each containing a spec and a its corresponding variant part
	 * 			The VariantSpecVariantInfo objects are returned for all the variant specs whether it matched or not the current structure
	 * @throws WTException
	 */
	public static List<VariantSpecVariantInfo> getMatchingVariantSpecVariantInfo(NmCommandBean bean) throws WTException{
					
		Model clientModel = SessionUtility.getCurrentSolutionModel(bean, false);
		if(clientModel == null) {
			return new ArrayList<VariantSpecVariantInfo>();
		}
		WTPart part = SessionUtility.getTopPart(bean);
		
		String rootPartOid = null;
		if (part != null) {
			rootPartOid = PersistenceHelper.getObjectIdentifier(part).getStringValue();
		}
		
		NavigationCriteria navigationCriteria = SessionUtility.getNavigationCriteria(bean);	
		if(logger.isDebugEnabled())logger.debug("Got model "+clientModel);
		// The PRIMARYOID request parameter takes precedence. The bean's primary oid is used only
		// when the parameter is missing or empty.
		String oid = bean.getTextParameter("PRIMARYOID");
		// regular form submit
        if ((oid == null) || oid.isEmpty()) {
			oid = (String) bean.getPrimaryOid().getOidObject().getStringValue();
		}
		VariantSpec spec = null;
		ReferenceFactory referenceFactory = new ReferenceFactory();
		WTReference wtref = referenceFactory.getReference(oid);
		Class cls = wtref.getReferencedClass();
		// spec stays null unless the oid refers to a VariantSpec. In that case no master is
		// skipped later.
		if(VariantSpec.class.isAssignableFrom(cls)){
			spec = (VariantSpec) wtref.getObject();
		}
		return getVariantSpecVariantInfo(clientModel, spec, navigationCriteria, rootPartOid, false);
	}
	/**
	 * 
	 * @param spec - VariantSpec object which is used for getting the Variant and using the variant get the spec for the selected part
	 * @return A List of VariantSpecVariantInfo objects each containing a spec and a its corresponding variant part
	 * 			The VariantSpecVariantInfo objects are returned for all the variant specs whether it matched or not the current structure
	 * @throws WTException
	 */	
	public static List<VariantSpecVariantInfo> getMatchingVariantSpecVariantInfo(VariantSpec spec) throws WTException{
		List<VariantSpecVariantInfo> returnVector = new ArrayList<VariantSpecVariantInfo>();
		// An empty spec has no model. Its compatible specs are filtered by its navigation criteria
		// and each is reported as matched with no top part.
		if(DocHelper.isEmptyVariantSpec(spec)){
			returnVector = getMatchingVariantInfoForEmptyVariantSpec(spec);
		}else{
			Model clientModel = VariantSpecVariantMatcher.getVariantSpecModel(spec);
			// With no model, for example when download is disabled, the result is an empty list.
			if(clientModel!=null){
				ObjectReference spectopref = spec.getGenericizableReference();
				String rootpartoid = (spectopref == null)?null:spectopref.getKey().toString();
				returnVector = getVariantSpecVariantInfo(clientModel, spec, spec.getNavigationCriteria(), rootpartoid, true);	
				
			}
		}
		
		
		return returnVector;
		
	}
	
	
	private static List<VariantSpecVariantInfo> getMatchingVariantInfoForEmptyVariantSpec(VariantSpec spec) throws WTException {
		Collection<VariantSpec> compatibleVariantSpecs = DocHelper.service.getCompatibleVariantSpecs(spec);
		Collection<VariantSpec> matchingVariantSpecs = DocHelper.service.getVariantSpecsWithMatchingFilters(spec.getNavigationCriteria(), compatibleVariantSpecs);
		List<VariantSpecVariantInfo> vector = new ArrayList<VariantSpecVariantInfo>(matchingVariantSpecs.size());
		for (VariantSpec vSpec : matchingVariantSpecs) {
			vector.add(VariantSpecVariantInfo.newVariantSpecVariantInfo(vSpec, null, true));
		}
		return vector;
	}


	static Model getVariantSpecModel(VariantSpec spec) throws WTException {
		Model model = null;
		// A null spec or disabled download returns a null model.
		if(spec!=null && !ContentDownloadFilter.isDownloadDisabled(spec)){
			Reader reader = null;
			try {
			 	reader = (((HAVariantSpec) DBFriend.getHaWrapper(hostEnv, spec)).getSpecificationReader());			 	
			 	model = (Model) XmlModelDocument.getXmlModel(reader);
			   
			} catch (Exception e) {
				 throw new WTException(e);
			} finally {
				// A failure to close is only printed, so it never replaces the parsed model or the
				// original exception.
				try{
			 		if(reader != null){
			 			reader.close();
			 		}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return model;
	}
	
	/**
	 * Returns true when any finder result has the oid of topPart. Every other result is added to
	 * remainingVariants once, compared by equals. A null array returns false and leaves the list
	 * unchanged. topPart must not be null when vResults is not null; the caller only looks up
	 * results when a top part exists.
	 */
	static boolean matchAndFilterOrphanVariants(WTPart topPart, HAFinderResult[] vResults, List<HAFinderResult> remainingVariants){
		boolean matched = false;
		if(vResults == null){
			return matched;
		}
		for (HAFinderResult vResult : vResults) {
			if(vResult.getOid().equals(PersistenceHelper.getObjectIdentifier(topPart).getStringValue())){
				matched = true;
			}else if(!remainingVariants.contains(vResult)){
				remainingVariants.add(vResult);
			}
		}
		return matched;
	}

}
