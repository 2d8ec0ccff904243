/*
 * Turns variant specification rows, read from a spreadsheet or passed in as beans, into navigation
 * criteria with an ATO navigation filter, then sends them all to the variant spec load service in
 * one call. The title row supplies the option names, and each data row becomes a
 * VariantLoadNavCriteriaBean. While the beans are built, part and option set keys are collected
 * into two sets, so createObjects can fetch every referenced part and option set with one service
 * call each. createObjects then checks each bean, resolves its part or option set, container and
 * folder, and builds its criteria and filter. Any failure is recorded on that row's output bean
 * instead of stopping the batch. Choices are read only for option names already taken from the
 * title row, so that row has to be handled before the data rows.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadNavCriteriaBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantSpecLoadOutputBean;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.doc.DocHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;

import wt.filter.NavigationCriteria;
import wt.folder.Folder;
import wt.folder.FolderHelper;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

/**
 * Spreadsheet rows arrive through the overridden populateBeanWithCellInfo;
 * loadVariantSpecsThruBean is a second entry point that takes beans directly.
 */
public class NavCriteriaLoader extends ExcelReader {

	/**
	 * Set as the applicable type on every NavigationCriteria built by createNavCriteria.
	 */
	private static final String NC_APPLICABLE_TYPE = WTPart.class.getName();
	/**
	 * Resource bundle holding every localized validation and error message key used below.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	private static final Logger logger = LogR.getLogger("atoVariantLoadLogger");
	
	/**
	 * Holds one bean per data row in sheet order, or the caller's list once
	 * loadVariantSpecsThruBean replaces it.
	 */
	private List<VariantLoadNavCriteriaBean> navCriteriaBeans;
	/**
	 * Column that heads the option block; the option names and their choice cells start one column
	 * to its right.
	 */
	private int startOptionsColumn;
	/**
	 * Stays at its default until getEndOptionsColumn finds the real end column in the title row.
	 */
	private int endOptionsColumn;
	/**
	 * Filled once from the title row; data rows read one choice cell for each entry, in this
	 * order.
	 */
	private List<String> optionNames;
    /**
     * POI row numbers are zero-based, so this is the second row of the sheet, and row 0 is neither
     * a title row nor a data row.
     */
    private static final int TITLE_ROW_NUM = 1;
	private static final int DEFAULT_START_OPTIONS_COLUMN = 16;
	private static final int DEFAULT_END_OPTIONS_COLUMN = 17;
	
	/**
	 * Keys of option sets to fetch; a set, so a key shared by many rows is looked up once.
	 */
	private Set<String> optionSetCollection = new HashSet<String>();
	/**
	 * Keys of parts to fetch, built with the same getKeyString that createObjects uses for its
	 * lookups.
	 */
	private Set<String> partCollection = new HashSet<String>();
	
	
	public NavCriteriaLoader() {
		navCriteriaBeans = new ArrayList<VariantLoadNavCriteriaBean>();
		startOptionsColumn = DEFAULT_START_OPTIONS_COLUMN;
		endOptionsColumn = DEFAULT_END_OPTIONS_COLUMN;
		optionNames = new ArrayList<String>();
	}
	
	
	public List<VariantLoadNavCriteriaBean> getBeans() {
		return navCriteriaBeans;
	}
	
	@Override
	protected void populateBeanWithCellInfo(XSSFRow row) throws WTException {
    	
        // Any other row number, including row 0, falls through both branches and is ignored.
        if (isTitleRow(row)) {
        	// If this is the row that contains Option and End options Column titles
        	
        	if(logger.isInfoEnabled()) 
        		logger.info("populateBeanWithCellInfo IN ==> row : " + row.getRowNum() + " TITLE ROW");
        	
        	// Must run before getOptionNames, which reads the stored end column as the upper bound
        	// of the option names.
        	getEndOptionsColumn(row);
        	optionNames = getOptionNames(row);
        } 
        else if (isDataRow(row)) {
	    	// Get the bean and the related fields
        	if(logger.isInfoEnabled()) 
        		logger.info("populateBeanWithCellInfo IN ==> row : " + row.getRowNum() + " DATA ROW");
	    	populateBeanWithCellInfoImpl(row);
        }
    }
	

    private void populateBeanWithCellInfoImpl(XSSFRow row) {
    	
    	// Fixed columns are read in order: 0 name, 1 number, 2 description, 3 folder, 4 create
    	// variants, 5-7 part, 8-10 option set, 11 apply to top, 12 part config specs, 13 ATO
    	// config specs, 14 rule checking disabled, 15 filter mode.
    	int cellIndex = 0;
    	VariantLoadNavCriteriaBean navBean = new VariantLoadNavCriteriaBean();
    	navBean.setRowNo(row.getRowNum());
    	
		// beans for variant spec, part, and watch out for optionset because they will be both aggregated and loaded differently!
		navBean.setVariantSpecName(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setVariantSpecNumber(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setVariantSpecDescription(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setVariantSpecFolder(getCellStringValue(row.getCell(cellIndex++)));
		// A null result from the cell leaves the bean's own default in place rather than forcing a
		// value.
		Boolean isVSCreateVariants = getCellBooleanValue(row.getCell(cellIndex++));
		if(isVSCreateVariants != null) {
			navBean.setVariantSpecCreateVariants(isVSCreateVariants);
		}
		navBean.setPartNumber(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setPartRevision(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setPartIteration(getCellStringValue(row.getCell(cellIndex++)));
		String pKey = VariantSpecLoaderHelper.getKeyString(navBean.getPartNumber(), navBean.getPartRevision(), navBean.getPartIteration());
		// Only rows naming a part add a part key.
		if(!isStringEmptyOrNull(navBean.getPartNumber()) && !pKey.isEmpty()) 
			partCollection.add(pKey);
		
		navBean.setOptionSetName(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setOptionSetRevision(getCellStringValue(row.getCell(cellIndex++)));
		navBean.setOptionSetIteration(getCellStringValue(row.getCell(cellIndex++)));
		String osKey = VariantSpecLoaderHelper.getKeyString(navBean.getOptionSetName(), navBean.getOptionSetRevision(), navBean.getOptionSetIteration());
		// An option set key is added only when the row names no part, so a row giving both
		// contributes just its part; createObjects later rejects such a row.
		if(isStringEmptyOrNull(navBean.getPartNumber()) && !isStringEmptyOrNull(navBean.getOptionSetName()) && !osKey.isEmpty()) 
			optionSetCollection.add(osKey);
		
		// end watch out for optionset
		Boolean isApplyToTop = getCellBooleanValue(row.getCell(cellIndex++));
		if(isApplyToTop != null) {
			navBean.setApplyToTop(isApplyToTop);
		}
		
		// Each list cell is split by the reader into names; a null result leaves the bean's list
		// untouched.
		List<String> partconfigSpecNames = getCellStringListValue( row.getCell(cellIndex++));
		if(partconfigSpecNames != null) {
			navBean.addPartConfigSpecs(partconfigSpecNames);
		}
		
		List<String> atoConfigSpecNames = getCellStringListValue( row.getCell(cellIndex++));
		if(atoConfigSpecNames != null) {
			navBean.addAtoRuleConfigSpecs(atoConfigSpecNames);
		}
		
		Boolean isRuleCheckDisabled = getCellBooleanValue(row.getCell(cellIndex++));
		if(isRuleCheckDisabled != null) {
			navBean.setRuleCheckingDisabled(isRuleCheckDisabled);
		}
		
		// A blank or unrecognized cell yields mode 1, as traced in getFilterMode.
		navBean.setFilterMode(getFilterMode( row.getCell(cellIndex++)));
		
		// Choices start one column after the option header: with the default 16 and option names
		// Color and Size, the choices come from columns 17 and 18.
		cellIndex = getStartOptionsColumn();
		int n = optionNames.size();
		String optionName;
		// The index i walks optionNames while k walks the matching cells, so each choice cell
		// pairs with the option name in the same column.
		int i = 0, k = cellIndex+1;
		while(i<n) {
			optionName = optionNames.get(i++);
			List<String> choiceNames = getChoiceNames( row.getCell(k++));
			
			// Options with a blank cell are left out of the bean's options map rather than stored
			// with an empty list.
			if(choiceNames != null && choiceNames.size() > 0) {
				navBean.addChoiceNames(optionName, choiceNames);
			}

		}
		
		if(logger.isInfoEnabled()) {
			logger.info("populateBeanWithCellInfoImpl : IN");
			logger.info("NAV BEAN : " + navBean.toString());
			logger.info("populateBeanWithCellInfoImpl : OUT");
		}
		// The bean is kept even when its fields are blank; validation happens later in
		// createObjects.
		navCriteriaBeans.add(navBean);
	}


	// Loads variant specs from NavCriteria beans given as direct input instead of spreadsheet rows.
	public List<VariantSpecLoadOutputBean> loadVariantSpecsThruBean(List<VariantLoadNavCriteriaBean> beans
			, Map<String, VariantLoadPartConfigSpecBean> partConfigBeans
			, Map<String, VariantLoadATORuleConfigSpecBean> atoRuleConfigSpecBeans) throws Exception {
		
		// A null or empty list returns null without touching the collections or calling the
		// service.
		if(beans != null && beans.size() > 0) {
			// Aggregate the parts objects and optionsets up front for later
			int counter = 0;
			// Mirrors the key aggregation done per sheet row, because createObjects relies on the
			// two collections being filled first.
			for(VariantLoadNavCriteriaBean navBean: beans) {
				
				if(navBean == null)
					continue;
				
				// Row numbers count only non-null beans from 0, so with beans [A, null, B], A gets
				// 0 and B gets 1.
				navBean.setRowNo(counter++);
				
				//// Check bean part number and optionset name and add them to aggregated lists
				String pKey = VariantSpecLoaderHelper.getKeyString(navBean.getPartNumber(), navBean.getPartRevision(), navBean.getPartIteration());
				// Same rule as for sheet rows: a bean naming a part adds only its part key.
				if(!isStringEmptyOrNull(navBean.getPartNumber()) && !pKey.isEmpty()) 
					partCollection.add(pKey);
				
				String osKey = VariantSpecLoaderHelper.getKeyString(navBean.getOptionSetName(), navBean.getOptionSetRevision(), navBean.getOptionSetIteration());
				
				// watch out, here part object takes precedence over optionset.  so two collections are separated
				if(isStringEmptyOrNull(navBean.getPartNumber()) && !isStringEmptyOrNull(navBean.getOptionSetName()) && !osKey.isEmpty()) 
					optionSetCollection.add(osKey);
			}
			
			// Done with the aggregation.  Start loading
	        this.navCriteriaBeans = beans;

	        // Parts, optionsets, navcriteria are all loaded with their all nested fields
	        return createObjects(partConfigBeans, atoRuleConfigSpecBeans);
		}
		
		// Signals that nothing was loaded because no beans were given.
		return null;
	}

	
	/**
	 * Looks up parts and option sets in bulk, builds one output bean per non-null input bean with
	 * its objects and criteria, and passes the whole list to loadVariantSpecs. Returns that call's
	 * result, or null when no output bean was made.
	 */
	protected List<VariantSpecLoadOutputBean>  createObjects(Map<String, VariantLoadPartConfigSpecBean> partConfigBeans
			, Map<String, VariantLoadATORuleConfigSpecBean> atoRuleConfigSpecBeans) throws WTPropertyVetoException, Exception {
		
		if (logger.isDebugEnabled()) 
			logger.debug("NavCriteriaLoader.createObjects : IN");

		// The returned maps are keyed by the same key strings, so a row whose key is missing here
		// is reported as an invalid part or option set.
		final Map<String, WTPart> savedWTParts = VariantSpecLoaderHelper.service.getWTParts(partCollection);
		final Map<String, OptionSet> savedOptionSets = VariantSpecLoaderHelper.service.getOptionSets(optionSetCollection);

		List<VariantLoadNavCriteriaBean> navCriteriaBeans = this.getBeans();
		List<VariantSpecLoadOutputBean> outputBeans = new ArrayList<VariantSpecLoadOutputBean>();
		
		// Each pass either fills the output bean or sets a validation error on it; the finally
		// block adds it to the result either way.
		for (VariantLoadNavCriteriaBean variantCreateBean : navCriteriaBeans) {
			
			if (variantCreateBean == null)
				continue;
			
			if (logger.isDebugEnabled())
				logger.debug("==> processing row : " + variantCreateBean.getRowNo());
			
			// The row number is copied first so that errors set later can be traced back to the
			// input row.
			VariantSpecLoadOutputBean variantOutputBean = new VariantSpecLoadOutputBean();
			variantOutputBean.setRowNo(variantCreateBean.getRowNo());
			
			try {
				
				// If variant spec number exists, take it to be 'edit'
				// and do not attempt to create new variant spec for 
				// this row even though the spec name, folder and other 
				// variant spec attributes are populated.
				if (!isStringEmptyOrNull(variantCreateBean.getVariantSpecNumber())) {

					// Spec name and spec number can not both be given; the row is skipped.
					if (!isStringEmptyOrNull(variantCreateBean.getVariantSpecName())) {
						// A number means editing an existing spec, so a name as well is treated as
						// a conflict.
						String message = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_INVALID_SPEC_NAME_OR_NUMBER");
						variantOutputBean.getLoadStatus().setValidationErrorMessage(message);
						// The continue leaves the try, so the finally block still adds this output
						// bean, which now carries the error.
						continue;// Present spec in the row will be skipped
					}
					
					// Part can not be specified while editing existing 
					// variant spec.
					if (!isStringEmptyOrNull(variantCreateBean.getPartNumber())) {
						// Editing a spec cannot change its part, so a part number stops this row
						// the same way.
						String message = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_INVALID_EDIT_SPEC");
						variantOutputBean.getLoadStatus().setValidationErrorMessage(message);
						continue;// Present spec in the row will be skipped
					}
					
					// Folder specified will be ignored as we are in spec edit mode
					if (!isStringEmptyOrNull(variantCreateBean.getVariantSpecFolder())) {
						// Only a warning: the row goes on, and the folder field stays on the bean.
						String message = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_CANNOT_USE_NEW_FOLDER_FOR_EXISTING_VS");
						variantOutputBean.getLoadStatus().setValidationWarningMessage(message);
					}
					
				}
				
				// Locate the objects if variant is based on Part or OptionSet
				if(!isStringEmptyOrNull(variantCreateBean.getPartNumber()) && !isStringEmptyOrNull(variantCreateBean.getOptionSetName()) ) {
					
					// The error is set but the row is not skipped; it goes on with neither a part
					// nor an option set attached, so its container is null.
					String message = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_PART_OPTIONSET_NOT_NULL");
					variantOutputBean.getLoadStatus().setValidationErrorMessage(message);
					
				}else if(!isStringEmptyOrNull(variantCreateBean.getPartNumber())) {
					
					String key = VariantSpecLoaderHelper.getKeyString(variantCreateBean.getPartNumber(), variantCreateBean.getPartRevision(), variantCreateBean.getPartIteration());
					// A key missing from the bulk lookup results is reported with the row's part
					// number, revision and iteration.
					WTPart wtPart = savedWTParts.get(key);
					if (wtPart == null) {
						if (logger.isDebugEnabled())
								logger.debug("==> No part found for row : "  + variantCreateBean.getRowNo() + "; part : " + key);
						
						String message = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_INVALID_PART", 
								new Object[] {
											variantCreateBean.getPartNumber() 
										,	variantCreateBean.getPartRevision()
										,	variantCreateBean.getPartIteration()
								});
						// Thrown so the WTException handler below turns the message into this
						// row's validation error.
						throw new WTException(message);
					}
					variantOutputBean.setVariantSpecPart(wtPart);
					
				}else if (!isStringEmptyOrNull(variantCreateBean.getOptionSetName())) {
					
					String key = VariantSpecLoaderHelper.getKeyString(variantCreateBean.getOptionSetName(), variantCreateBean.getOptionSetRevision(), variantCreateBean.getOptionSetIteration());
					if (logger.isDebugEnabled()) {
						logger.debug("==> optionset name : " + variantCreateBean.getOptionSetName());
						logger.debug("==> optionset osKey : " + key);
					}
					// Looked up by the same composite key used when the option set collection was
					// built.
					OptionSet optionSet = savedOptionSets.get(key);
					if (optionSet == null) {				
						String message = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_INVALID_OPTIONSET", 
								new Object[] {
											variantCreateBean.getOptionSetName() 
										,	variantCreateBean.getOptionSetRevision()
										,	variantCreateBean.getOptionSetIteration()
								});
						throw new WTException(message);					
					}
					
					variantOutputBean.setOptionSet(optionSet);
				}
				
				// Passes on the choices read from the option columns, keyed by option name.
				variantOutputBean.setUserSelectedOptionChoiceNameMap(variantCreateBean.getOptionsMap());
				
				// Get the container where variant spec will be created and store it in the bean
				WTContainerRef container = getContainerReference( variantOutputBean.getVariantSpecPart(), variantOutputBean.getOptionSet() );
				
		      	// The folder stays null when no folder path is given or no part or option set gave
		      	// a container.
		      	Folder vsFolder = null;
		      	// Lookup variant spec folder in the part or option set container.
		      	if(!isStringEmptyOrNull(variantCreateBean.getVariantSpecFolder()) && container != null) {

		           // The folder path is resolved inside the part's or option set's container.
		           vsFolder = FolderHelper.service.getFolder(variantCreateBean.getVariantSpecFolder(), container);
		           
		        }	      	
				variantOutputBean.setVariantSpecFolder(vsFolder);
				variantOutputBean.setCreateVariants(variantCreateBean.isVariantSpecCreateVariants());
				variantOutputBean.setVariantSpecName(variantCreateBean.getVariantSpecName());
				variantOutputBean.setVariantSpecNumber(variantCreateBean.getVariantSpecNumber());
				variantOutputBean.setVariantSpecDescription(variantCreateBean.getVariantSpecDescription());
			
				// Create the NavCriteria and attach the ATO filter to it
				NavigationCriteria criteria = createNavCriteria(variantCreateBean, partConfigBeans);
				if (logger.isDebugEnabled()) {
					logger.debug("Calling createNavFilter");
				}
				// Built with the option set actually resolved for this row, so rows based on a
				// part get no option set on their filter.
				ATONavigationFilter filter = createNavFilter(variantCreateBean, variantOutputBean.getOptionSet(), atoRuleConfigSpecBeans);
				if (filter != null) {
					// The criteria holds this one ATO filter as its only filter.
					List<ATONavigationFilter> filters = new ArrayList<ATONavigationFilter>(1);
					filters.add(filter);
					criteria.setFilters(filters);
				}
				
				// Set NavCriteria into the output bean
				variantOutputBean.setNavigationCriteria(criteria);
				
			} catch (WTException e) {
				// A WTException carries a message that is already localized, such as the invalid
				// part and config spec messages raised above.
				logger.error("WTException in createObjects", e);
				if (logger.isDebugEnabled()) {
					logger.debug("==> caught WTException : " + e.getLocalizedMessage()); 
					logger.trace(e);
				}
				// Uses the localized text when it exists, otherwise the raw message.
				String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.getMessage();
				variantOutputBean.getLoadStatus().setValidationErrorMessage(message);
			} catch (Exception e) {
				logger.error("WTException in createObjects", e);
				if (logger.isDebugEnabled()) {
					logger.debug("==> caught Exception : " + e.getLocalizedMessage());
					logger.trace(e);
				}
				// Any other exception, for example a failed cast or a runtime error from a
				// service, is wrapped in a generic create-objects message.
				String message = WTMessage.getLocalizedMessage(RESOURCE,
						"VS_LOADER_ERROR_CREATE_OBJECTS", new Object[] { e.getMessage() });
				variantOutputBean.getLoadStatus().setValidationErrorMessage(message);
			} finally {
				if (logger.isDebugEnabled()) {
					logger.debug("==> in finally clause ");
					logger.debug("Adding Output bean to list: " + variantOutputBean);
				}
				// Every non-null input bean yields exactly one output bean, in input order,
				// whether or not it failed.
				outputBeans.add(variantOutputBean);
			}
			
		}
		
		// Done elaborating on the output bean with objects to create.
		// We have all in VariantSpecLoadOutputBean including NavCriteria.
		// Invoke server create call
		if(outputBeans != null && outputBeans.size() > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("NavCriteriaLoader.createObjects : OUT; Found : " + outputBeans.size() + "; rows to process");
			}
			// Rows that carry validation errors are sent along with the rest.
			return VariantSpecLoaderHelper.service.loadVariantSpecs(outputBeans);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("NavCriteriaLoader.createObjects : OUT; Found No beans to process");
		}
		
		// Reached only when every bean in the list was null or the list was empty.
		return null;
	}
	
	/**
	 * The part's container wins over the option set's; null when neither object is resolved.
	 */
	private WTContainerRef getContainerReference(WTPart wtPart, OptionSet optionSet) throws WTException {

		
		WTContainerRef container = null;		
		if(wtPart != null) {
			container = wtPart.getContainerReference();
		}else if(optionSet != null) {
			container = optionSet.getContainerReference();
		}

		return container;
	}


   /**
    * Builds a criteria for WTPart structures from the bean's flags and config specs. A named part
    * config spec that is not loaded raises a WTException, and property veto failures are rethrown
    * as WTException.
    */
   private NavigationCriteria createNavCriteria(VariantLoadNavCriteriaBean navBean, Map<String, VariantLoadPartConfigSpecBean> partConfigSpecBeans) throws WTException {
    
    	try {
    		NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
    		
	    	criteria.setApplyToTopLevelObject(navBean.isApplyToTop());
	    	criteria.setSharedToAll(navBean.isShareToAll());
	    	// Unresolved items fall back to the default.
	    	criteria.setUseDefaultForUnresolved(true);
	    	
	    	/// General settings
			String name = DocHelper.service.autogenerateNavigationCriteriaName();
	    	criteria.setName(name);
	    	// The owner is the current session principal, cast to a user.
	    	WTUser owner = (WTUser)SessionHelper.getPrincipal();
	    	criteria.setOwner(owner);
	    	criteria.setApplicableType(NC_APPLICABLE_TYPE);
	    	
	    	// The raw List holds whatever config spec objects the helper or the option service
	    	// return.
	    	List partConfigSpecs = null;
	    	List<String> partConfigSpecNames = navBean.getPartConfigSpecs();
	    	// An empty list is treated like a missing one and gets the default spec.
	    	if(partConfigSpecNames != null && partConfigSpecNames.size() > 0) {
	    		partConfigSpecs = new ArrayList(partConfigSpecNames.size());
	    		for (String partConfigSpec : partConfigSpecNames) {
	    			// Every named spec must be among the loaded part config spec beans; the first
	    			// unknown name aborts the row with that name in the message.
	    			if (VariantSpecLoaderHelper.isPartConfigSpecLoaded(partConfigSpec, partConfigSpecBeans)) {
		    	    	partConfigSpecs.add(VariantSpecLoaderHelper.getPartConfigSpecWithName(partConfigSpec, partConfigSpecBeans));
	    			} else {
	    				if (logger.isDebugEnabled()) {
	    					logger.debug("Invalid part config spec name : " + partConfigSpec);					
	    				}
	    	    		Object args[] = { partConfigSpec };
	    	    		WTMessage message = new WTMessage(RESOURCE ,"VS_LOADER_NO_PARTCONFIGSPEC",args);
	    	    		throw new WTException(message); 
	    			}
	    		}
	    	}else {
	    		// No part config spec was sent from user for this row.  
	    		// Let's get default/latest
		    	partConfigSpecs = new ArrayList(1);
		    	// An all-null bean asks the option service for the active WTPart config spec,
		    	// which becomes the only spec.
		    	VariantLoadPartConfigSpecBean partConfigSpecOldBean = new VariantLoadPartConfigSpecBean(null, null, null, null, null);      
		    	partConfigSpecs.add(OptionHelper.service.getActiveWtPartConfigSpec(null, partConfigSpecOldBean));
	    	}

	    	criteria.setConfigSpecs(partConfigSpecs);
	    	
	    	return criteria;
    	
    	} catch (WTPropertyVetoException wtpve) {
			logger.error("WTException in createNavCriteria", wtpve);
			// Wrapping keeps the method's contract to WTException only, so the caller records the
			// message on the row.
			throw new WTException(wtpve);	
    	}
    }
			    
    /**
     * Builds the ATO filter from the bean's filter mode and rule checking flag, the row's option
     * set, and its ATO rule config specs. An unknown spec name raises a WTException.
     */
    private ATONavigationFilter createNavFilter(VariantLoadNavCriteriaBean navBean, OptionSet optionSet, Map<String, VariantLoadATORuleConfigSpecBean> atoRuleConfigSpecsBeans) throws WTException {
    
    	try {
    		
	    	ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
	    	filter.setFilterMode( navBean.getFilterMode());

	    	// Rows based on a part pass a null option set, and the filter's option set is then
	    	// left unset.
	    	if(optionSet != null)
	    		filter.setOptionSet(optionSet);
	    	
	    	filter.setRuleCheckingDisabled(navBean.isRuleCheckingDisabled());
	    	
	    	List<ATORuleConfigSpec> ruleConfigSpecs = null;
	    	List<String> atoConfigSpecNames = navBean.getAtoRuleConfigSpecs(); // This can be null
	    	// Only null triggers the default here; unlike part config specs, an empty name list
	    	// passes through and yields an empty spec list.
	    	if(atoConfigSpecNames == null) {
	    		if (logger.isDebugEnabled())
	    			logger.debug("Creating default ATO config spec");
	    		ruleConfigSpecs = new ArrayList<ATORuleConfigSpec>(1);
	    		VariantLoadATORuleConfigSpecBean bean = new VariantLoadATORuleConfigSpecBean(null, null, null);
	    		ATORuleConfigSpec spec = OptionHelper.service.getActiveATORuleConfigSpec(null, bean);
				ruleConfigSpecs.add(spec);
	    	}else {
	    		if (logger.isDebugEnabled())
	    			logger.debug("ATO config spec is specified by user, look it up");
	    		// Each name is resolved against the supplied ATO rule config spec beans; the first
	    		// unresolved name aborts the row.
	    		ruleConfigSpecs = new ArrayList<ATORuleConfigSpec>(atoConfigSpecNames.size());
	    		for (String atoConfigSpecName : atoConfigSpecNames) {
	    			ATORuleConfigSpec spec = VariantSpecLoaderHelper.getATORuleConfigSpecWithName(atoConfigSpecName, atoRuleConfigSpecsBeans);
	    			if (spec != null) {
		    			if (logger.isDebugEnabled())
		    					logger.debug("ATO config spec found: " + atoConfigSpecName);
						ruleConfigSpecs.add(spec);
	    			} else {
	    				if (logger.isDebugEnabled()) {
	    					logger.debug("Invalid ato rule config spec name : " + atoConfigSpecName);					
	    				}
	    	    		Object args[] = { atoConfigSpecName };
	    	    		WTMessage message = new WTMessage(RESOURCE ,"VS_LOADER_NO_ATORULECONFIGSPEC",args);
	    	    		throw new WTException(message); 
	    			}
		    	}
	    	}

	    	// The filter receives the whole list: one default spec, or one spec per name in input
	    	// order.
	    	filter.setConfigSpecs(ruleConfigSpecs);
	    	return filter;
    	
    	} catch (WTPropertyVetoException wtpve) {
			logger.error("WTException in createNavFilter", wtpve);
			throw new WTException(wtpve);	

    	}
    
    }

    

	/**
	 * Reads the filter mode cell, either numeric or text, and defaults to 1.
	 */
	private int getFilterMode(XSSFCell cell) {
		
		// Blank cells and value types other than number or string keep this default of 1.
		int filterMode = 1;
		Object obj = getCellValue(cell);
		if(obj instanceof Number) {
			// Numeric cells are truncated, so 2.0 gives 2 and 2.9 also gives 2, with no range
			// check.
			filterMode = ((Number)obj).intValue();
			
		}else if(obj instanceof String) {
			String val = (String)obj;
			
			// Text is matched ignoring case, so "alternate" gives 2 and any unrecognized text
			// gives 1.
			if("Standard".equalsIgnoreCase(val))
				filterMode = 1;
			else if("Alternate".equalsIgnoreCase(val))
				filterMode = 2;
			else {
				try {
					filterMode = 1;
				}catch(Exception e) {
					System.err.println("Invalid filter mode String '" + obj +"'.");
					System.err.println(e.getLocalizedMessage());
				}
			}
		}
		
		return filterMode;

	}
	
	private int getStartOptionsColumn() {
		return startOptionsColumn;
	}

	/**
	 * Scans the title row to the right from the default end column until isEndOptions matches,
	 * stores that column, and returns it.
	 */
	int getEndOptionsColumn(XSSFRow row) {
    	// Option names will be defined from START Options column and until End options column is 
    	// reached.  So get the column number that contains END. 
    	
    	// First round, get the end column number and save it.
    	if(endOptionsColumn == DEFAULT_END_OPTIONS_COLUMN && isTitleRow(row)) {
    		// The scan starts at column 17, right after the default option header at 16.
    		int colIndex = endOptionsColumn; 
    		while(!isEndOptions( row.getCell(colIndex))) {
    			colIndex++;
    		}
    		
    		// If column 17 itself ends the options, the stored value stays at the default, and a
    		// later call on the title row scans again with the same result.
    		endOptionsColumn = colIndex;
    	}
    	
    	if(logger.isDebugEnabled())
    		logger.debug("END COLUMN : " + endOptionsColumn);
    	
		return endOptionsColumn;
	}
	
	/**
	 * A null cell, an empty cell or "End Options" in any case all end the option block, so the
	 * first blank title cell ends it too.
	 */
	private boolean isEndOptions(XSSFCell cell) {
		String isEndOptions = getCellStringValue(cell);

		// Example: title cells Color at 17, Size at 18 and End Options at 19 give an end column of
		// 19.
		if(isEndOptions == null || "".equals(isEndOptions) || "End Options".equalsIgnoreCase(isEndOptions))
			return true;
		else
			return false;
	}

	/**
	 * Returns the option names read from the title row between the start and end columns, filling
	 * the list only on the first title row.
	 */
	private List<String> getOptionNames(XSSFRow row) {
    	
		// The list is filled only while it is empty, so a repeated call returns the stored names.
		if(optionNames.size() == 0 && isTitleRow(row)) {
    		int s = getStartOptionsColumn();
    		int e = getEndOptionsColumn(row);
    		
    		// The header column itself is skipped; with start 16 and end 19, the names come from
    		// columns 17 and 18.
    		int colIndex = s + 1; // start from the next column, i.e, s + 1
    		int counter = colIndex;

    		while(counter < e) { 
    			optionNames.add(getCellStringValue(row.getCell(counter)));
    			counter++;
    		}
    	
		}

		if(logger.isDebugEnabled()) 
			logger.debug("NavCriteriaLoader.getOptionNames : OUT ==> row : " + row.getRowNum() + "; OptionNames : " + optionNames);
		
		return optionNames;
		
	}

	
    /**
     * Returns null for a blank cell, otherwise the trimmed tokens, which may be empty, for example
     * for a cell holding only commas.
     */
    private List<String> getChoiceNames(XSSFCell cell) {
    	// choiceName comes as a list of comma separated values
    	List<String> list = null;
    	
    	String choiceName = getCellStringValue(cell);
  
    	if(logger.isDebugEnabled()) 
    		logger.debug("Choice cellValue: " + choiceName);
    	
    	if(choiceName != null && !isStringEmptyOrNull(choiceName)) {
    		list = getTrimmedTokens(choiceName);  
    	} 

      	return list;
      }
	
    // Splits on commas; double quotes group text and backslash escapes the next character.
    private static List<String> getTrimmedTokens(String source) {
    	// Splits the text on commas into trimmed, non-blank tokens. Example: red, "big, blue",
    	// a\,b gives red, then big, blue, then a,b.
    	if (logger.isDebugEnabled()) 
    		logger.debug("getTrimmedTokens source=" + source);

    	// The token is built one character at a time and is added only when its trimmed form is
    	// not blank.
    	List<String> tokens = new ArrayList<String>(10);
        String token = "";     
        // True between an opening and a closing double quote, where commas are kept as text.
        boolean state = false;
        boolean escape = false;	
    	for (int i = 0; i < source.length(); i++) {
    		char currentChar = source.charAt(i);
    		switch (currentChar) {
    		case ',':
        		// Inside quotes, or right after a backslash, a comma becomes part of the token.
        		if(state || escape) {	
                    token += currentChar;
                    escape = false;   
            		logger.debug("Found comma as input");
        		} else {   		
        			// A blank token is not added, so ",," or ", ," produces no empty entries.
        			if (!token.trim().isEmpty()) {
            			tokens.add(token.trim());
                        token = "";	
                		logger.debug("Found comma as separator");
            		}	
        		}
        		break;
    		case '\\':
    			// A doubled backslash gives one literal backslash.
    			if (escape) {
            		logger.debug("Found backslash as input");
            		token += currentChar;
            		escape = false;
    			} else {
            		logger.debug("Found backslash as escape character");
    				escape = true;
    			}
                break;
    		case '\"':
    			// An unescaped quote also ends the current token, so a"b" gives a and b.
    			if (escape) {
            		logger.debug("Found double quote as input");
                    token += currentChar;
                    escape = false;
    			} else {
            		logger.debug("Found double quote as separator");
        			if (!token.trim().isEmpty()) {
            			tokens.add(token.trim());
                        token = "";	
            		}	
                    // Each unescaped quote toggles quoted mode; an unclosed quote keeps commas as
                    // text until the end.
                    state = state ? false : true;
    			}
                break;
    		default:
   		        // Any ordinary character clears a pending escape, so a backslash before a letter
   		        // is dropped and the letter is kept.
   		        escape = false;
   		        token += currentChar;
   		        if (logger.isDebugEnabled()) 
   		        	logger.debug("Found character=" + currentChar);
    		}
    	    // The last token is added once the final character is read, whether or not quoting is
    	    // still open.
    	    if(((i+1) == source.length()) && !token.trim().isEmpty()) {
   	   			tokens.add(token.trim());
		        token = ""; 
			}
    	}
    	
    	if (logger.isDebugEnabled()) {
    		logger.debug("getTrimmedTokens result=" + tokens);	   	
    		for (String token1 : tokens) logger.debug("getTrimmedTokens token=" + token1);	    		
    	}
    	
    	return tokens;
    }
    
	/**
	 * Row numbers come from POI's zero-based numbering, so only the sheet's second row is the
	 * title row.
	 */
	private static boolean isTitleRow(XSSFRow row) {
		return row.getRowNum() == TITLE_ROW_NUM;
	}

	/**
	 * Every row after the title row is treated as data, including blank ones that reach
	 * populateBeanWithCellInfo.
	 */
	private static boolean isDataRow(XSSFRow row) {
		return row.getRowNum() > TITLE_ROW_NUM;
	}

}
