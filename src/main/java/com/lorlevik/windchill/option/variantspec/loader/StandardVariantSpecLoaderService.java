/*
 * Loads variant specs from loader beans. Each bean is validated and filled in from an existing
 * spec, its part or its option set. Its navigation criteria are then saved, and the user's option
 * choices are expanded by rules on the ATO navigation filter and linked to that filter. Finally
 * the spec is created or updated. A failure on one bean is written to that bean's load status and
 * processing moves on, so the same list comes back as a report. Existing specs named by number are
 * fetched in one query before the loop, option-set data is cached per option set for the whole
 * call, and variants are generated for flagged specs only after every bean is done.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.OptionSetDataBean;
import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadNavCriteriaBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantSpecLoadOutputBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.DroolsEngineHelper;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.utilities.OptionsUtilityHelper;
import com.lorlevik.windchill.option.variantspec.VariantSpecSaveHandler;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerStrategyEnum;
import com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfo;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecMaster;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.folder.Folder;
import wt.folder.FolderHelper;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.identity.IdentityFactory;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.part.WTPartConfigSpec;
import wt.query.ArrayExpression;
import wt.query.ClassAttribute;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.wipResource;

/**
 * This service class provides persistence operations (primarily save related)
 * for entities used by the VariantSpec Loader.
 *
 */
public class StandardVariantSpecLoaderService extends StandardManager	implements VariantSpecLoaderService, Serializable {

	/**
	 * Returned by the deprecated getConceptualClassname.
	 */
	private static final String CLASSNAME = StandardVariantSpecLoaderService.class.getName();
	/**
	 * Bundle name for the checked-out error raised by getWTPart.
	 */
	private static final String WIP_RESOURCE = wipResource.class.getName();
	/**
	 * Resource bundle that holds every localized loader message key used in this class.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	private static final Logger log = LogR.getLogger(StandardVariantSpecLoaderService.class.getName());
	
	
	@Deprecated
	public String getConceptualClassname() {
		return CLASSNAME;
	}

	/**
	 * Creates a new instance of {@link StandardVariantSpecLoaderService} and
	 * initializes it.
	 * 
	 * @throws WTException
	 */
	public static StandardVariantSpecLoaderService newStandardVariantSpecLoaderService()
			throws WTException {

		// The factory runs initialize so the returned instance has completed its StandardManager
		// setup before any caller uses it.
		StandardVariantSpecLoaderService instance = new StandardVariantSpecLoaderService();
		instance.initialize();
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#loadVariantSpecs(java.util.List)
	 */
	public List<VariantSpecLoadOutputBean> loadVariantSpecs(
			List<VariantSpecLoadOutputBean> variantSpecBeans) 
			throws WTException, WTPropertyVetoException, Exception {

		if(log.isDebugEnabled()) {
			log.debug("StandardVariantSpecLoaderService.loadVariantSpecs : IN");
			if(variantSpecBeans == null) {
				log.debug("==> Found no variantSpecBeans");
			}
		}

		// Saved specs, keyed by the bean's row number.
		Map<Long,VariantSpec> specsToHandleBulkSave = new HashMap();
		// Specs queued for variant generation after the loop, keyed by row number, so two beans
		// with the same row number would leave only the later spec queued.
		Map<Long, VariantSpec> specsCreateVariants = new HashMap<Long, VariantSpec>();
		// One query up front for all spec numbers in the list. The map is null when no bean
		// carries a number or nothing matches, and validation treats that as an unknown number.
		Map<String,VariantSpec> existingSpecsMap = getExistingVariantSpecsMap(variantSpecBeans);
		// Cache of option-set data keyed by option-set reference, shared by all beans so each
		// option set is read once per call.
		HashMap optionSetDataMap = new HashMap();
		for (VariantSpecLoadOutputBean bean : variantSpecBeans) {
			try {
				if(log.isDebugEnabled()) {
					log.debug("==> processing bean : " + bean.toString());
				}
				/*1. validate bean. If failed, set validation error message to the bean load status. do not process such beans further.
				*2. process the nav criteria.
				*3. process rules.
				*4. create choice mappable choice links for the ATO filter if required
				*5. process variant spec save 
				*/
				boolean isValid = validateAndRepopluateSpecBean(bean,existingSpecsMap,optionSetDataMap);
				// A false result means the reason is already in the bean's load status; the bean
				// is skipped and nothing is saved for it.
				if(!isValid) {
					continue;
				}

				// process the nav criteria.
				loadNavCriteria(bean);
	
				//process rules.
				ATONavigationFilter atoNavFilter = applyATORules(bean);
	
				//now persist choice mappable links as ATO is not null
				if(atoNavFilter != null) {
					// Links every choice in the filter's final choice map, user-chosen plus
					// rule-selected, to the filter before the spec itself is saved.
					createChoiceMappableChoiceLinks(atoNavFilter);
				}
	
				//process variant spec save
				VariantSpec retVSpec = saveVariantSpec(bean,existingSpecsMap);
				//add into specs to handle bulk save
				specsToHandleBulkSave.put(bean.getRowNo(),retVSpec);
	
				//fill up the load status with variant.
				bean.getLoadStatus().setVariantSpecNumber(retVSpec.getNumber());
				// Number, name and display identity are all read from the spec returned by the
				// save, not from the populated input object.
				bean.getLoadStatus().setVariantSpecName(retVSpec.getName());
				String displayIdentifier = IdentityFactory.getDisplayIdentity(retVSpec).toString();
				bean.getLoadStatus().setVariantSpecDisplayIdentifier(displayIdentifier);
				
				//collect the specs whose variants are to be created, otherwise record why no variant is created.
				boolean isEmptyVariantSpec = DocHelper.isEmptyVariantSpec(retVSpec);
				boolean isCheckedOut =false;
	
				if(!isEmptyVariantSpec && WorkInProgressHelper.isCheckedOut((WTPart)retVSpec.getGenericizable())) {
					isCheckedOut=true;
				}
				// Variants are queued only when they are requested, the spec is not empty and its
				// part is not checked out. Otherwise a requested variant turns into a warning.
				// Example: createVariants true on an empty spec leaves the bean with the
				// empty-spec warning and no variant.
				if(bean.isCreateVariants() && !isEmptyVariantSpec && !isCheckedOut){
					specsCreateVariants.put(bean.getRowNo(),retVSpec);
				}else if(bean.isCreateVariants()){
					StringBuilder messageBuilder=null;
					// An existing warning is kept and the new text is appended after a ';'
					// separator, so "W1" becomes "W1;" followed by the new message.
					if(bean.getLoadStatus().getValidationWarningMessage() != null && !bean.getLoadStatus().getValidationWarningMessage().isEmpty() ){
						messageBuilder = new StringBuilder(bean.getLoadStatus().getValidationWarningMessage());
						messageBuilder.append(";");
					}else{
						messageBuilder = new StringBuilder();
					}
					
					String errorMessage=null;
					// The checkout test only runs for non-empty specs, so at most one of these two
					// messages applies.
					if(isCheckedOut){
						errorMessage=WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_VARIANT_NOT_CREATED_PART_CHECKED_OUT", null);
					}
					if(isEmptyVariantSpec){
						errorMessage=WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_VARIANT_NOT_CREATED_EMPTY_VARIANT_SPEC", null);
					}
					messageBuilder.append(errorMessage);
					bean.getLoadStatus().setValidationWarningMessage(messageBuilder.toString());
					
				}
				
				
			} catch(Exception e) {
				// Any exception from validation, rules, linking or saving ends up here, including
				// the single-selection, option and choice errors thrown during validation. The
				// message and the exception go into the bean's load status and the loop continues.
				// This block does not roll back anything already saved for the bean.
				if(log.isDebugEnabled()) {
					log.debug("==> Exception processing bean: " + bean.getRowNo(), e);
				}
				//an exception happened in processing this bean. Set the bean's error message to exception and continue.
				String errorMessage = e.getMessage();
				bean.getLoadStatus().setValidationErrorMessage(errorMessage);
				bean.getLoadStatus().setException(e);
			}
		}

		//Create variants of the specs
		createDeliverables(specsCreateVariants);
		
		// The returned list is the input list itself, now carrying the load statuses. An exception
		// from createDeliverables above is not caught per bean and would bypass this return.
		log.debug("StandardVariantSpecLoaderService.loadVariantSpecs : OUT");
		return variantSpecBeans;
	}

   /* (non-Javadoc)
    * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#updateVariantSpec(com.lorlevik.wpcfg.doc.VariantSpec, boolean)
    */
   public VariantSpec updateVariantSpec(VariantSpec spec, boolean session) throws WTException, WTPropertyVetoException   {
		// Delegates entirely to VariantSpecUpdateHelper and passes the session flag through
		// unchanged.
		return VariantSpecUpdateHelper.updateVariantSpec( spec, session ); 
   }
	
	/**
	 * get the map of existing variant spec numbers to variant specs which will be reconfigured by this load request.
	 * This will be used if the data row has variant spec number
	 * @param variantSpecBeans
	 * @return
	 * @throws WTException
	 */
	private Map<String,VariantSpec> getExistingVariantSpecsMap(List<VariantSpecLoadOutputBean> variantSpecBeans) throws WTException {
		//first get the variant spec numbers from the list of beans.
		if(variantSpecBeans == null || variantSpecBeans.size() == 0) {
			// Returns null rather than an empty map; validation checks for null before any lookup.
			return null;
		}
		
		// A set drops duplicate numbers so each one appears once in the IN query.
		Set<String> variantSpecNumbers = new HashSet<String>(variantSpecBeans.size());
		
		for(VariantSpecLoadOutputBean bean : variantSpecBeans) {
			// Beans without a number describe new specs and need no lookup.
			if(bean.getVariantSpecNumber() != null) {
				variantSpecNumbers.add(bean.getVariantSpecNumber());
			}
		}
		
		return getVariantSpecs(variantSpecNumbers.toArray(new String[variantSpecNumbers.size()]));
	}


	/**
	 * 1. validate the spec bean.
	 * 2. if valid, populate optionset, navigation criteria etc. based on variant spec number/name if corresponding properties are found null.
	 * 3. if invalid, show the errorMsg.
	 * 4. check if warning if any apply rules is set with rule checking disabled.
	 * @param bean
	 * @return
	 * @throws WTException
	 */
	private boolean validateAndRepopluateSpecBean(VariantSpecLoadOutputBean bean, Map<String,VariantSpec> existingSpecNumber, Map<ObjectReference,OptionSetDataBean> optionSetDataMap) throws WTException {
		if(log.isDebugEnabled()) {
			log.debug("StandardVariantSpecLoaderService.validateSpecBean : IN : Bean error state : " + bean.getLoadStatus().getValidationErrorMessage()
					+ "; " + bean.getLoadStatus().getValidationWarningMessage());
		}
		//if base validation is false, then do not proceed for this bean further.
		if(bean.getLoadStatus().isStatusError()) {
			return false;
		}
		boolean isValid = true;
		// Set from the ATO filter below; when true, the single-selection check is skipped.
		boolean disableRuleCheck = false;
		OptionSet optionSet = bean.getOptionSet();
		NavigationCriteria navCrit = bean.getNavigationCriteria();
		WTPart part = bean.getVariantSpecPart();
		// The checks in this chain exclude each other, so only the first failing check records its
		// message. Example: a bean with neither name nor number reports only that error, even if
		// its navigation criteria are also null.
		if(isStringEmptyOrNull(bean.getVariantSpecName()) && isStringEmptyOrNull(bean.getVariantSpecNumber())) {
			//empty name and number is found.
			String errorMsg = WTMessage.getLocalizedMessage(RESOURCE ,"VS_LOADER_INVALID_SPEC_NAME_OR_NUMBER" , null);
			bean.getLoadStatus().setValidationErrorMessage(errorMsg);
			isValid = false;
		} else if(bean.getVariantSpecDescription()!= null && bean.getVariantSpecDescription().length()>2000) {
			// length of variant spec description exceeds the limit of 2000
			String errorMsg = WTMessage.getLocalizedMessage(RESOURCE ,"VS_LOADER_DESCRIPTION_LIMIT_EXCEEDED" , null);
			// The limit is exclusive: a 2000-character description passes and a 2001-character one
			// fails.
			bean.getLoadStatus().setValidationErrorMessage(errorMsg);
			isValid = false;
		}else if(optionSet == null && part == null && !isStringEmptyOrNull(bean.getVariantSpecName())) {
			//both are null and name is provided.
			String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_PART_OPTIONSET_NULL");
			// Only a named, new spec needs a part or an option set at this point. A bean with only
			// a number gets them from the existing spec further down.
			bean.getLoadStatus().setValidationErrorMessage(errorMsg);
			isValid = false;
		} else if(navCrit == null) {
			//nav criteria is null
			String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_NAV_CRITERIA_NULL");
			bean.getLoadStatus().setValidationErrorMessage(errorMsg);
			isValid = false;
		}else if(!isStringEmptyOrNull(bean.getVariantSpecName()) && bean.getVariantSpecFolder()==null){//if the variant spec name is provided then the folder must be specified
			// A new spec must have a folder, because populateVariantSpec assigns its location from
			// it.
			String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_SPEC_FOLDER_NULL");
			bean.getLoadStatus().setValidationErrorMessage(errorMsg);
			isValid = false;
		}
		// A number means the bean updates an existing spec. The number must be in the prefetched
		// map, the bean must not also give a part, and the existing spec's generic must be a part;
		// every other case becomes an error.
		if(isValid && !isStringEmptyOrNull(bean.getVariantSpecNumber())) {
			//validate variant spec number with list of specs with that number.
			if(existingSpecNumber!=null && existingSpecNumber.get(bean.getVariantSpecNumber()) != null ){
			  if(bean.getVariantSpecPart()!=null){
				  //an existing variant spec referenced by number cannot be given a part.
				  String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_INVALID_EDIT_SPEC" );
				  bean.getLoadStatus().setValidationErrorMessage(errorMsg);
				  isValid = false;
			  }else if(!(existingSpecNumber.get(bean.getVariantSpecNumber()).getGenericizable() instanceof WTPart)){
				  //if the genricizable is not part then we have to reconfigure the empty variant spec to associate the part with it.
				  String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_INVALID_EMPTY_SPEC_RECONFIGURE", new Object[]{bean.getVariantSpecNumber()} );
				  bean.getLoadStatus().setValidationErrorMessage(errorMsg);
				  isValid = false;
			  }
			
			}else{
				// Reached when the map is null or lacks the number, meaning no latest spec with
				// that number was found.
				String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_INVALID_SPEC_NUMBER", new Object[]{bean.getVariantSpecNumber()} );
				bean.getLoadStatus().setValidationErrorMessage(errorMsg);
				isValid = false;
			}
			//get the optionset or part.
			if(isValid){
				// Copies the existing spec's part into the bean so the part checks below run on
				// it, including the lookup of its assigned option set.
				Genericizable existingVS = existingSpecNumber.get(bean.getVariantSpecNumber()).getGenericizable();
				if(existingVS instanceof WTPart){
					bean.setVariantSpecPart((WTPart)existingVS);
					part = bean.getVariantSpecPart();
				}else if(existingVS instanceof OptionSet){
					bean.setOptionSet((OptionSet)existingVS);
					optionSet = bean.getOptionSet();
				}
			}
		}
		
		//validate part and optionset
		if(isValid) {
			// Part path: the part must be persisted and its master configurable, and the option
			// set assigned to the part replaces whatever option set the bean carried.
			if(part != null) {
				if(!PersistenceHelper.isPersistent(part)) {
					//part provided is not a persistant object.
					String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_INVALID_PART" , 
							new Object[]{part.getNumber() , part.getVersionIdentifier().getValue() , part.getIterationIdentifier().getValue()});
					bean.getLoadStatus().setValidationErrorMessage(errorMsg);
					isValid = false;
				} else {
					
					//populate the optionset as per the part.					
					WTReference partRef = new ReferenceFactory().getReference(part);

					// The configurable test runs on the part's master reference, not on this
					// iteration.
					if(!GenericHelper.service.isConfigurablePartMaster(part.getMasterReference())) {
						String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_PART_NOT_CONFIGURABLE" );
						bean.getLoadStatus().setValidationErrorMessage(errorMsg);
						isValid = false;
					}

					if(isValid) {

						// Resolves the option set assigned to this part; null means none is
						// assigned and the bean fails.
						OptionSet ptOptionSet = 
								OptionHelper.service.getAssignedOptionSet(partRef, null).getOptionSetValue(part);

						if(ptOptionSet == null) {
							//no assigned optionset found for the part.
							String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_PART_NO_ASSIGNED_OPTIONSET" , 
									new Object[]{part.getNumber()});
							bean.getLoadStatus().setValidationErrorMessage(errorMsg);
							isValid = false;
						} else {
							// Overrides any option set named in the input row.
							bean.setOptionSet(ptOptionSet);
						}
					}

				}
			} else if(part == null && optionSet != null) {
				// Option-set-only path, which makes an empty variant spec: the option set must be
				// persisted, and criteria that apply to the top-level object are rejected.
				if(!PersistenceHelper.isPersistent(optionSet)) {
					//optionset object provided in the bean is not persistant
					String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_INVALID_OPTIONSET" , 
							new Object[]{optionSet.getName() , optionSet.getVersionIdentifier().getValue() , optionSet.getIterationIdentifier().getValue()});
					bean.getLoadStatus().setValidationErrorMessage(errorMsg);
					isValid = false;
				} 
				if(isValid && bean.getNavigationCriteria().isApplyToTopLevelObject()){
					//if apply to top level is set then it is not applicable for a empty variant spec
					String errorMsg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_APPLY_TO_TOP_EMPTY_VARIANT_SPEC" );
					bean.getLoadStatus().setValidationErrorMessage(errorMsg);
					isValid = false;
				}
			}

			if(isValid) {
				//check for ATO navigation filter in nav crit and read whether its rule checking is disabled.
				Collection atoFilters = navCrit.getFiltersByClass(ATONavigationFilter.class);
				if(atoFilters != null && atoFilters.size() > 0) {
					log.debug("==> ATO filter found for criteria.");
					if(atoFilters.iterator().hasNext()) {
						ATONavigationFilter filter = (ATONavigationFilter) atoFilters.iterator().next();
						disableRuleCheck = filter.isRuleCheckingDisabled();
						if(log.isDebugEnabled()) {
							log.debug("==> ATO filter isRuleCheckingDisabled: " + disableRuleCheck );
						}
						try {
							filter.setOptionSet(bean.getOptionSet());
						}
						catch(WTPropertyVetoException e) {
							// Wraps the veto so callers see only WTException.
							throw new WTException(e);
						}
					}
				}
			}
		}
		
		// Fetched only for valid beans. The null kept for invalid beans is never dereferenced,
		// because every later block also tests isValid.
		OptionSetDataBean optionSetData=isValid ? getOptionSetData(optionSetDataMap,bean.getOptionSet()) : null;
		
		if(isValid){
			//if single selection we should not select multiple choices for it.
			Map<String,List<String>> userSelectedOptionChoices = bean.getUserSelectedOptionChoiceNameMap();	
			// A single-selection option given more than one choice throws: choices [A, B] fail
			// while [A] passes. The whole check is skipped when rule checking is disabled.
			Set<String> singleSelectionOptions = optionSetData.getSingleSelectionOptions();
			if(!singleSelectionOptions.isEmpty() && !disableRuleCheck){
				Set<Map.Entry<String, List<String>>> userSelectedOptionAndChoicesSet = userSelectedOptionChoices.entrySet();
				for(Map.Entry<String, List<String>> userSelectedOptionAndChoices : userSelectedOptionAndChoicesSet){
					String option = userSelectedOptionAndChoices.getKey();
					if(singleSelectionOptions.contains(option)){
						List<String> choices = userSelectedOptionAndChoices.getValue();
						if(choices!=null && choices.size()>1){
							String msg = WTMessage.getLocalizedMessage(RESOURCE , "VS_LOADER_SINGLE_SELECT_OPTION_ERROR",new Object[]{option});
							// Thrown rather than recorded, so the caller's catch writes the
							// message onto the bean.
							throw new WTException(msg);
						}
					}
					
				}
					
			}
		}
			
		
		if(isValid) {
			//populate the map of option object identifier strings to the choice id strings.
			Map displayValueToOidMap 
				= optionSetData.getOptionChoiceIdMap(bean.getUserSelectedOptionChoiceNameMap());
			
			// Option and choice names from the input are translated to object-id strings;
			// applyATORules later reads and extends this map.
			bean.setUserSelectedOptionChoiceOidMap(displayValueToOidMap);
			// Runs after the id map is set. A failure throws, so the caller's catch still drops
			// the bean even though isValid was true.
			validateOptionsAndChoices(bean.getUserSelectedOptionChoiceNameMap(), optionSetData.getOptionChoiceNameMap());
		}
		if(log.isDebugEnabled()) {
			log.debug("StandardVariantSpecLoaderService.validateSpecBean : OUT : isValid : " + isValid + "; loadStatus : " + bean.getLoadStatus().getValidationErrorMessage()
					+ "; " + bean.getLoadStatus().getValidationWarningMessage());
		}
		return isValid;
	}
	
	/**
	 * Looks up cached data by a reference to the option set, and on a miss loads and stores it.
	 * The cache lives only for one loadVariantSpecs call.
	 */
	private static  OptionSetDataBean getOptionSetData(Map<ObjectReference,OptionSetDataBean> optionSetDataMap, OptionSet optionSet) throws WTException{
		ObjectReference optionSetRef=ObjectReference.newObjectReference(optionSet);
		OptionSetDataBean optionSetData = optionSetDataMap.get(optionSetRef);
		if(optionSetData==null){
			//Map for caching to avoid loading option set choices again and again
			optionSetData = OptionHelper.service.getOptionSetData(optionSet);
			optionSetDataMap.put(optionSetRef, optionSetData);
		}
		return optionSetData;
		
	}
	
	/**
	 * Compares the input names with the option set's option-to-choices names. Unknown choices
	 * throw at once for the first option found with them. Unknown options are gathered across all
	 * entries and reported together only at the end, so a choice error always wins. Example:
	 * {Color:[Red,Teal], Size:[XL]} with Teal and Size both unknown throws the Teal choice error.
	 */
	private static  void validateOptionsAndChoices(Map<String,List<String>> userSelectedOptionChoices, Map<String, Set<String>> optionChoices) throws WTException {
		// Nothing selected means nothing to check.
		if ( userSelectedOptionChoices == null || userSelectedOptionChoices.isEmpty() ) {
			return;
		}
		
		Set<String> missingOptions = new HashSet();
		for ( Map.Entry<String,List<String>> optionchoicesEntry : userSelectedOptionChoices.entrySet() ) {
			String option = optionchoicesEntry.getKey();
			Set<String> choices = optionChoices.get(option);
			if ( choices == null ) {
				missingOptions.add(option) ;
				continue;
			}
			List<String> userSelectedChoices = optionchoicesEntry.getValue() ;
			// A null choice list for a known option passes.
			if ( userSelectedChoices != null ) {
				Set<String> missingChoices = new HashSet();
				for ( String choice : userSelectedChoices ) {
					if (!choices.contains(choice)) {
						missingChoices.add(choice);
					}
				}
				if ( !missingChoices.isEmpty() ) {
					String missingChoiceNames = getNames(missingChoices);
					raiseMissingChoiceException(missingChoiceNames, option);
				}
			}
		}
		
		if ( !missingOptions.isEmpty() ) {
			String missingOptionNames = getNames(missingOptions);
			raiseMissingOptionException(missingOptionNames);
		}
		
	}
	
	private static void raiseMissingChoiceException(String missingChoiceNames, String option) throws WTException {
		String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_CHOICE_ERROR", new Object[]{missingChoiceNames, option});
		throw new WTException(msg);
	}

	private static void raiseMissingOptionException( String missingOptionNames) throws WTException {
		String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_OPTION_CHOICE_ERROR", new Object[]{missingOptionNames});
		throw new WTException(msg);
	}

	/**
	 * Joins names with ", " in set iteration order, not input order.
	 */
	private static String getNames(Set<String> names) {
		StringBuilder sb = new StringBuilder();
		for ( String name : names ) {
			if ( sb.length() > 0 ) {
				sb.append(", ");
			}
			sb.append(name);
		}
		return sb.toString();
	}

	/**
	 * Saves along the path the spec's generic requires. Part-based specs go through
	 * VariantSpecSaveHandler; an existing one is checked out first, and its criteria and
	 * description are set again on the object returned by checkout, since that object is the one
	 * saved. Option-set-based specs reach here only as new specs after validation and are saved
	 * directly.
	 */
	private VariantSpec saveVariantSpec(VariantSpecLoadOutputBean bean, Map<String,VariantSpec> existingVS) throws WTException, WTPropertyVetoException{
		VariantSpec vSpec = populateVariantSpec(bean,existingVS);
		VariantSpec retVSpec = null;
		// Whether the spec was persisted before saving decides if the status reports an update or
		// a create.
		boolean isExistingSpecVal = PersistenceHelper.isPersistent(vSpec);
		if(vSpec.getGenericizable() instanceof WTPart){
			//use VariantSpecSaveHandler.handleSave since the associated object is part.
			if(isExistingSpecVal){
				NavigationCriteria navCrit = bean.getNavigationCriteria();
				vSpec = VariantSpecSaveHandler.checkoutVariantSpec(vSpec);
				vSpec.setNavigationCriteria(navCrit);
		        // get Variant Spec description from the input bean and set it to the retrieved Variant Spec object.
		        vSpec.setDescription( bean.getVariantSpecDescription() );
				
			}
			// The handler's result is what the caller reports and may queue for variants.
			retVSpec = VariantSpecSaveHandler.handleSave(vSpec, null, true);
		}else{
			//use PersistenceHelper
			vSpec = (VariantSpec) PersistenceHelper.manager.save(vSpec);
			retVSpec = vSpec;
		} 
		if(isExistingSpecVal){
			bean.getLoadStatus().setVariantSpecUpdateSuccess(true);
		}else{
			bean.getLoadStatus().setVariantSpecCreateSuccess(true);	
		}
		return retVSpec;
	}


	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#getWTPart(java.lang.String, java.lang.String, java.lang.String)
	 */
	public WTPart getWTPart(String partNumber, String partVersionId,
			String partIterationId) throws WTException {

		// A null number returns null without running a query.
		if(partNumber == null) {
			return null;
		}
		WTPart part = null;

		QuerySpec spec = new QuerySpec();

		int classIndex = spec.addClassList(WTPart.class, true);
		int[] indexes = new int[1];
		indexes[0] = classIndex;
                                                              
		// Part numbers are matched in upper case.
		SearchCondition masterNameCond = 
				new SearchCondition(WTPart.class, "master>number",
						"=", partNumber.toUpperCase(),
						false);
		SearchCondition versionCond = 
				new SearchCondition(WTPart.class, "versionInfo.identifier.versionId",
						"=", partVersionId,
						false);
		SearchCondition iterationCond = 
				new SearchCondition(WTPart.class, "iterationInfo.identifier.iterationId",
						"=", partIterationId,
						false);

		spec.appendWhere(masterNameCond, indexes);
		// Three query shapes. Number only uses the latest-version config spec. Number and version
		// without an iteration take the latest iteration. All three values match exactly. Example:
		// ("abc", "A", null) finds the latest iteration of version A of ABC.
		if(partVersionId != null) {
			spec.appendAnd();
			spec.appendWhere(versionCond, indexes);

			if(partIterationId != null) {
				spec.appendAnd();
				spec.appendWhere(iterationCond, indexes);
			} else {
				spec.appendAnd();
				spec.appendWhere(new SearchCondition(WTPart.class,"iterationInfo.latest","TRUE"),
						indexes);
			}
		} else {
			
			LatestConfigSpec lConfSpec = new LatestConfigSpec();
			lConfSpec.appendSearchCriteria(spec);
		}

		QueryResult qr = PersistenceHelper.manager.find(spec);

		// A single match is returned unless it is checked out, which throws. No match returns
		// null, and several matches throw with the number, version and iteration in the message.
		if(qr.size()==1){
			part = (WTPart)((Persistable[])qr.nextElement())[0];
			
			if(WorkInProgressHelper.isCheckedOut(part)) {
				throw new WTException(WIP_RESOURCE, "1", new String[0]);
			}
		}
		else if(qr.size()>1){
			throw new WTException("Found " + qr.size() + " parts that match number=" + partNumber
					+ " version=" + partVersionId + " iteration=" + partIterationId + " Expecting only one part.");
		}
		
		return part;
	}

	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#getOptionSets(java.util.Set)
	 */
	public Map<String,OptionSet> getOptionSets(Set<String> optionSetIdentifiers) throws WTException {
		// Identifiers without a name, or whose option set is not found, are left out, so callers
		// must check for absent keys.
		Map<String,OptionSet> loadedOptionSets = new HashMap<String,OptionSet>();

		for(String optionSetIdentifier : optionSetIdentifiers) {
			OptionSet optionSet = null;
			String name = null;
			String version = null;
			String iteration = null;
			// StringTokenizer treats every character of the delimiter string as a separator, so
			// '|' and ':' both split and runs of them collapse. "SET1|A|2" gives name SET1,
			// version A and iteration 2; missing trailing parts stay null.
			StringTokenizer strt = new StringTokenizer(optionSetIdentifier, "||:|:||");
			if(strt.hasMoreTokens()) {
				name = strt.nextToken();
			}
			if(strt.hasMoreTokens()) {
				version = strt.nextToken();
			}
			if(strt.hasMoreTokens()) {
				iteration = strt.nextToken();
			}

			if(name != null) {
				// A null version or iteration is passed to the utility as is.
				optionSet = OptionsUtilityHelper.getOptionSet(name, version, iteration);
				if(optionSet != null)
					loadedOptionSets.put(optionSetIdentifier, optionSet);
			}
		}

		return loadedOptionSets;
	}

	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#getAssignedOptionSet(wt.part.WTPart)
	 */
	public OptionSet getAssignedOptionSet(WTPart part) throws WTException {
		// Returns the option set assigned to the part, or null when the part is null or has none
		// assigned.
		if(part == null) {
			return null;
		}

		OptionSet optionSet = null;

		WTReference partRef = new ReferenceFactory().getReference(part);

		OptionSet ptOptionSet = 
				OptionHelper.service.getAssignedOptionSet(partRef, null).getOptionSetValue(part);
		
		if(ptOptionSet != null) {
			return ptOptionSet;	
		}
		if(log.isDebugEnabled()) {
			log.debug("==> No assigned option set part : " + part.getNumber());
		}

		return optionSet;
	}

	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#getOptionSet(java.lang.String, wt.inf.container.WTContainerRef)
	 */
	public OptionSet getOptionSet(String optionSetName, WTContainerRef containerRef) throws WTException {
		// Both arguments are required, and the search is scoped to the given container.
		if(optionSetName == null) {
			throw new WTException("The name cannot be null.");
		}
		if(containerRef == null) {
			throw new WTException("The containerRef cannot be null");
		}
		
		return OptionHelper.service.findOptionSet(optionSetName, containerRef);
	}

	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoaderService#getWTParts(java.util.Set)
	 */
	public Map<String,WTPart> getWTParts(Set<String> partIdentifiers) throws WTException {
		// Keys are the input identifier strings. This uses the same tokenizing and query shapes as
		// getWTPart, but a checked-out part is returned without error and a miss is only traced.
		Map<String,WTPart> partVerMap = new HashMap<String,WTPart>();
		
		for(String part : partIdentifiers) {
			WTPart resultPart = null;

			String partNumber = null;
			String partVersionId = null;
			String partIterationId = null;
			StringTokenizer strt = new StringTokenizer(part, "||:|:||");
			if(strt.hasMoreTokens()) {
				partNumber = strt.nextToken();
			}
			if(strt.hasMoreTokens()) {
				partVersionId = strt.nextToken();
			}
			if(strt.hasMoreTokens()) {
				partIterationId = strt.nextToken();
			}

			// An identifier with no tokens is skipped.
			if(partNumber == null) {
				continue;
			}

			QuerySpec spec = new QuerySpec();
			int classIndex = spec.addClassList(WTPart.class, true);
			int[] indexes = new int[1];
			indexes[0] = classIndex;

			SearchCondition masterNameCond = 
					new SearchCondition(WTPart.class, "master>number",
							"=", partNumber.toUpperCase(),
							false);
			SearchCondition versionCond = 
					new SearchCondition(WTPart.class, "versionInfo.identifier.versionId",
							"=", partVersionId,
							false);
			SearchCondition iterationCond = 
					new SearchCondition(WTPart.class, "iterationInfo.identifier.iterationId",
							"=", partIterationId,
							false);

			spec.appendWhere(masterNameCond, indexes);
			if(partVersionId != null) {
				spec.appendAnd();
				spec.appendWhere(versionCond, indexes);

				if(partIterationId != null) {
					spec.appendAnd();
					spec.appendWhere(iterationCond, indexes);
				} else {
					spec.appendAnd();
					spec.appendWhere(new SearchCondition(WTPart.class,"iterationInfo.latest","TRUE"),
							indexes);
				}
			} else {
				LatestConfigSpec lConfSpec = new LatestConfigSpec();
				spec = lConfSpec.appendSearchCriteria(spec);
			}
			QueryResult qr = PersistenceHelper.manager.find(spec);
			
			if(qr.size()==1){
				resultPart = (WTPart)((Persistable[])qr.nextElement())[0];
				partVerMap.put(part, resultPart);
			}
			else if(qr.size()>1){
				// More than one match aborts the whole call and discards the parts already found.
				throw new WTException("Found " + qr.size() + " parts that match number=" + partNumber
						+ " version=" + partVersionId + " iteration=" + partIterationId + " Expecting only one part.");
			} else {
				if(log.isTraceEnabled()) {
					log.trace("Found no part for combination : " + part);
				}
			}
				
		}
		

		return partVerMap;
	}

	
	/**
	 * Sends one generation request per queued spec with the top-variant strategy and keys the
	 * results by row number. Returns null when nothing was queued; loadVariantSpecs ignores the
	 * result.
	 */
	private  Map<Long, DeliverablesRequestInfo[]>  createDeliverables(Map<Long,VariantSpec> specMap) throws WTException {
		 Map<Long, DeliverablesRequestInfo[]> deliverableMap = new HashMap<Long, DeliverablesRequestInfo[]>();
		 if (specMap!=null && specMap.size()>0){
			 
			 Set<Long> variantSpecKeys = specMap.keySet();
			 for (Long key : variantSpecKeys) {
				log.debug("**** Creating a new variant to spec ****");
				List deliverablesMakerInfoBeans = DeliverablesMakerHelper.getDeliverablesMakerInfoBeans(specMap.get(key),DeliverablesMakerStrategyEnum.GEN_TOP_VARIANT,null);
				if(log.isDebugEnabled())
						log.debug("**** Number of DeliverablesMakerInfoBean :" + deliverablesMakerInfoBeans.size());
				// A failure here throws out of the loop, so specs later in the map get no request.
				DeliverablesRequestInfo[] deliverablesRequestInfos = DeliverablesMakerHelper.service.make(deliverablesMakerInfoBeans);
			    deliverableMap.put(key, deliverablesRequestInfos);
			 }
			 
			 return deliverableMap;
		 }
		 
		 
		 return null;
		   
	}

	/**
	 * 1. validate the option set and filter is fine? throw exception otherwise
	 * 2. if ATO nav filter exists, invoke rules using the rules engine unless rule checking is disabled.
	 * 3. set the choice map set by rules on the filter.
	 * Exceptions thrown by the rules session are passed on.
	 * @param bean
	 * @return
	 */
	private ATONavigationFilter applyATORules(VariantSpecLoadOutputBean bean) throws Exception {
		// Stays null, and is returned as null, when there is nothing to do: no criteria, no
		// selected choices or no ATO filter.
		ATONavigationFilter result = null;
		
		OptionSet optionSet = bean.getOptionSet();
		NavigationCriteria navCrit = bean.getNavigationCriteria();
		if(log.isDebugEnabled()) {
			log.debug("StandardVariantSpecLoaderService.applyATORules : IN");
			log.debug("==> OptionSet : " + optionSet + "; navigationCriteria : " + navCrit);
		}
		if(navCrit == null) {
			log.debug("==> Navigation Criteria is null. Stop processing");
			return result;
		}
		
		// The id-keyed map set during validation. It is changed in place, so the bean also sees
		// the choices the rules add.
		Map choiceMap = bean.getUserSelectedOptionChoiceOidMap();
		if(choiceMap != null && choiceMap.size() > 0) {
				Collection atoFilters = navCrit.getFiltersByClass(ATONavigationFilter.class);
				if(atoFilters != null && atoFilters.size() > 0) {
					if(atoFilters.size() > 1) {
						log.debug("==> More than 1 ATONavigationFilter found in NavigationCriteria which is invalid, only first one will be used");
					}
					// An option set is required only once both choices and an ATO filter are
					// present.
					if(optionSet == null) {
						log.debug("==> No Optionset found. Error out");
						//no optionset found. So throw exception.
						WTMessage msg = new WTMessage(RESOURCE , "VS_LOADER_NO_OPTIONSET_FOR_ATO_RULES" , null);
						throw new WTException(msg);
					}
					if(atoFilters.iterator().hasNext()) {
						ATONavigationFilter atoNavFilter = (ATONavigationFilter) atoFilters.iterator().next();
						
						
						//invoke rules session.
						if(log.isDebugEnabled()) {
							log.debug("==> Invoke rules session. Choicemap : " + choiceMap );
						}
                        // Stays null when rule checking is disabled, which leaves the user's
                        // choices unchanged.
                        Collection impactedChoices = null;
                        if(!atoNavFilter.isRuleCheckingDisabled())
						  impactedChoices = DroolsEngineHelper.service.createNewRulesEngineSessionForLoad(optionSet, atoNavFilter, choiceMap);
                        else
                            log.debug("==> Rule checking is disabled. Not initializing rules session.");
						if(log.isDebugEnabled()) {
							log.debug("==> Found impacted choices : " + impactedChoices);
						}
						//if some rules have selected any choices, then add to the choicemap.
						if(impactedChoices != null) {
							for(Iterator iter = impactedChoices.iterator(); iter.hasNext(); ) {
								ChoiceFact fact = (ChoiceFact) iter.next();
								// Only choices the rules selected are merged, and facts with any
								// other status are ignored. Example: user map {O1:[C1]} with a
								// rule selecting C2 under O1 gives {O1:[C1,C2]}, and a rule choice
								// C3 under a new O2 adds O2:[C3].
								if(fact != null && fact.getRuleStatus().equals(RuleStatus.SelectedByRule)) {
									//now check for both option and choice in filter.choicemap
									Set<String> choices = null;
									String option = fact.getOptionId();
									if(!choiceMap.containsKey(fact.getOptionId())) {
										choices = new HashSet<String>();
										choiceMap.put(option, choices);
									} else {
										// Existing entries are cast to Set, so this relies on the
										// validation step having stored sets as values.
										choices = (Set<String>) choiceMap.get(option);
									}
									choices.add(fact.getChoiceId());
								}
							}
						}
						// The merged map is stored on the filter, and the caller then links the
						// filter to the choice objects.
						atoNavFilter.setChoiceMap(choiceMap);

						log.debug("StandardVariantSpecLoaderService.applyATORules : OUT");
						
						result = atoNavFilter;
					} else {
						//no ATO filter found. So throw exception.
						WTMessage msg = new WTMessage(RESOURCE , "VS_LOADER_NO_NAVFILTER_FOUND" , null);
						throw new WTException(msg);
					}
				} else {
				//no ato filters found in nav criteria. do nothing.
				//STOP processing.
					log.debug("==> No ATO filters found for criteria. Stop processing");
				}
			} else {
				//choicemap is null or empty. So STOP processing.
				log.debug("==> optionToChoiceMap is null. Stop processing");
			}

		return result;
		
	}
	
	// method might throw errors due to persistence errors.
	private  ATONavigationFilter createChoiceMappableChoiceLinks(ATONavigationFilter atoFilter) throws WTException {

		log.debug("StandardVariantSpecLoaderService.createChoiceMappableChoiceLinks : IN");
				
		if(atoFilter != null) {
			Map optionChoiceMap = atoFilter.getChoiceMap();
			// Collects the Choice objects of all options in the map into one set.
			WTCollection choicesCollection = new WTHashSet();
						
			//create chociemappablechoicelink for each choice in map after converting them from id strings into corresponding choice objects.
			if(optionChoiceMap != null && optionChoiceMap.size() > 0) {
				if(log.isDebugEnabled()) {
					log.debug("==> found choice maps : " + optionChoiceMap);
				}
				Set<String> options = optionChoiceMap.keySet();
				for(String optionID : options) {
					Set<String> choices = (Set) optionChoiceMap.get(optionID);
					if(choices != null && choices.size() > 0) {
						for(String choiceID : choices) {
							if(choiceID != null) {
								// Each choice id string is turned into an object identifier and
								// refreshed into a Choice; null ids are skipped.
								Choice choice = (Choice) PersistenceHelper.manager.refresh(ObjectIdentifier.newObjectIdentifier(choiceID));
								choicesCollection.add(choice);
							}
						}
						
					}
				}
				
			}
			//persist the chociemappablechoicelink between the choice and filter.
			if(choicesCollection != null && choicesCollection.size() > 0) {
				log.debug("==> persist chociemappablechoicelinks between the filter and choices");
				atoFilter = (ATONavigationFilter)OptionHelper.service.storeChoiceMappableChoiceLinks(atoFilter, choicesCollection, null);
			}
		}
		
		log.debug("StandardVariantSpecLoaderService.createChoiceMappableChoiceLinks : OUT");
		
		return atoFilter;
	}
	
	/**
	 * An update reuses the prefetched spec for its number, which validation has already confirmed
	 * exists. A create builds a spec with the bean's name and folder, uses the part as generic
	 * when one is given and the option set otherwise, and takes the container from that generic.
	 * Both paths then take the criteria and description from the bean.
	 */
	private VariantSpec populateVariantSpec(VariantSpecLoadOutputBean bean, Map<String,VariantSpec> existingVS) throws WTException{
		// Created up front and discarded when an existing spec is used.
		VariantSpec retVSpec = VariantSpec.newVariantSpec();
		try {
			
			if(!isStringEmptyOrNull(bean.getVariantSpecNumber())){
				//FOR updating specs.
				retVSpec = existingVS.get(bean.getVariantSpecNumber());
			}else{
				// FOR CREATING new spec.
				WTPart part = bean.getVariantSpecPart();
				OptionSet optionSet = bean.getOptionSet();
				Folder vsLocation = bean.getVariantSpecFolder();

				retVSpec.setName(bean.getVariantSpecName());
				FolderHelper.assignLocation(retVSpec, vsLocation);
				// The part wins over the option set; validation has already replaced the bean's
				// option set with the part's assigned one.
				retVSpec.setGenericizable( (part == null) ? (Genericizable) optionSet : part);
				retVSpec.setContainerReference((part == null) ? optionSet.getContainerReference() : 
					                           part.getContainerReference());
			}
			retVSpec.setNavigationCriteria(bean.getNavigationCriteria());
			retVSpec.setDescription(bean.getVariantSpecDescription());
			
			
		} catch (WTPropertyVetoException e) {
			throw new WTException(e);
		}
		
		return retVSpec;
	}
	
	/**
	 * Finds the latest iteration of each spec whose master number is in the list by joining the
	 * spec to its master. Returns null when the list is empty or nothing matches. If two rows
	 * share a number, the later row read replaces the earlier one.
	 */
	private Map<String,VariantSpec> getVariantSpecs(String[] variantSpecNumbers) throws WTException {
		
		Map<String,VariantSpec> result = null;
		
		if(variantSpecNumbers != null && variantSpecNumbers.length > 0) {
			
			SearchCondition searchCondition = new SearchCondition(new ClassAttribute(VariantSpec.class,"master>number"),
            							"IN",new ArrayExpression(variantSpecNumbers));
			// Only latest iterations are returned, so each number maps to its current iteration.
			SearchCondition latestSearch = new SearchCondition(VariantSpec.class, "iterationInfo.latest","TRUE");
			SearchCondition join = new SearchCondition( VariantSpec.class, "masterReference.key.id", VariantSpecMaster.class, "thePersistInfo.theObjectIdentifier.id");
	    	QuerySpec querySpec = new QuerySpec();
	    	int idx1 = querySpec.addClassList(VariantSpec.class, true);
	    	int idx2 = querySpec.addClassList(VariantSpecMaster.class, false );
	    	querySpec.appendWhere(join, new int[]{idx1,idx2} );
	        querySpec.appendAnd();
	        querySpec.appendWhere(searchCondition, new int[]{idx1});
	        querySpec.appendAnd();
	        querySpec.appendWhere(latestSearch, new int[]{idx1});		
	
	    	QueryResult qr = PersistenceHelper.manager.find(querySpec);
	    	if(qr.size() > 0) {
	    		result = new HashMap<String,VariantSpec>(qr.size());
	    		while(qr.hasMoreElements()) {
					VariantSpec vspec = (VariantSpec)((Persistable[])qr.nextElement())[0];
					result.put(vspec.getNumber(), vspec);
				}
	    	}
		}

		return result;
	}

	/**
	 * Saves the bean's navigation criteria when they are not yet persisted and returns the saved
	 * object; criteria already persisted are left as they are. Null criteria return null.
	 */
	public NavigationCriteria loadNavCriteria(VariantSpecLoadOutputBean bean) throws WTException {
		log.debug("StandardVariantSpecLoaderService.loadNavCriteria : IN");
		NavigationCriteria currentNavCriteria = bean.getNavigationCriteria();
		if(currentNavCriteria == null) {
			return null;
		}
		
		if(PersistenceHelper.isPersistent(currentNavCriteria)) {
			log.debug("==> Navigation Criteria already exists. So do nothing");
			//do nothing
		} else {
			log.debug("==> Navigation Criteria doesnt alraedy exist. So save navigation criteria");

			//now save navigation criteria
	    	currentNavCriteria = NavigationCriteriaHelper.service.saveNavigationCriteria(currentNavCriteria);

		}
		log.debug("StandardVariantSpecLoaderService.loadNavCriteria : IN");

		return currentNavCriteria;
	}
	

	/**
	 * This method is not implemented and returns null.
	 */
	public List<WTPartConfigSpec> loadPartConfigSpecs(
			List<VariantLoadPartConfigSpecBean> partConfigSpecBeans) throws WTException {
		return null;
	}
	
	public static boolean isStringEmptyOrNull(String value)
			{
		// Delegates to VariantSpecLoaderHelper, whose result decides every name and number check
		// in validation and populateVariantSpec.
		return VariantSpecLoaderHelper.isStringEmptyOrNull(value);
		
	}	
	
	/**
	 *  This method is to load variant specs of multiple option sets in a single turn.
	 */
	public List<VariantSpecLoadOutputBean> loadVariantSpecs(List<VariantLoadNavCriteriaBean> navCritBeans , List<VariantLoadPartConfigSpecBean> partConfigBeans, List<VariantLoadATORuleConfigSpecBean> ruleCheckingBeans) throws WTException, WTPropertyVetoException, Exception 
	{			
		// Hands the raw navigation-criteria, part-config and rule-checking beans to a new
		// VariantSpecLoader, which returns the load results.
		VariantSpecLoader obj =  new VariantSpecLoader();
		return obj.loadVariantSpecsRawData(navCritBeans , partConfigBeans , ruleCheckingBeans );	    			
	}
}
