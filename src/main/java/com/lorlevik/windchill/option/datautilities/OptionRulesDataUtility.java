/*
 * Builds the option-rule text shown in three table columns: usage links, items and occurrences.
 * setModelData runs once per batch of rows. It turns type instances into persisted objects and
 * resolves an option set from the navigation criteria or the model context. It keeps only the rows
 * that belong to the column, then fills holderExpressionMap with advanced expressions and
 * choiceMap with basic choice lists for holders that have no advanced expression. getDataValue and
 * getPlainDataValue later read those two maps row by row through getDisplayJSON. The basic display
 * wins, and the advanced one is used only when the basic one is empty, so a row has text only
 * after setModelData has filled the maps.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.AbstractAttributeDataUtility;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.expression.ExpressionPropertiesHelper;
import com.lorlevik.windchill.option.expression.ExpressionRenderer;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.filter.ATOFilterDelegateHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.logic.bean.ChoiceMemberBean;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectReference;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.GenericizableLink;
import wt.generic.GenericizableUsageLink;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.option.ExpressionAssignable;
import wt.option.IndependentExpressionAssignable;
import wt.part.PartUsesOccurrence;
import wt.util.WTException;
import wt.util.WTMessage;

public class OptionRulesDataUtility extends AbstractAttributeDataUtility implements LogicSeparatedDataUtility {
	private static final Logger logger = LogR.getLogger(OptionRulesDataUtility.class.getName());
	protected static final String RESOURCE = optionResource.class.getName();
	/**
	 * Basic choice data keyed by holder reference; each value is an array of choice sets of which
	 * hasChoices inspects only the first two; the whole map is replaced by getChoiceData in
	 * populateBasicExpressionMap.
	 */
	private Map<ObjectReference, Set<ChoiceFilterData>[]> choiceMap = new HashMap<ObjectReference, Set<ChoiceFilterData>[]> (); 
	/**
	 * Advanced expression per holder reference, replaced wholesale by getExpressionData; its keys
	 * also decide which holders are left out of the basic choice lookup.
	 */
	private Map<ObjectReference, LogicalExpressionInfo> holderExpressionMap = new HashMap<ObjectReference, LogicalExpressionInfo> ();
	/**
	 * Stays null unless setModelData found an option set; while null, getDisplayJSON works out the
	 * name format per row from that row's own container.
	 */
	protected Boolean isNameFormat;
	/**
	 * Created lazily by getExpressionRenderer and then reused for every row of this instance.
	 */
	protected ExpressionRenderer expressionRenderer;
	/**
	 * These three ids are compared with the component or attribute name to choose the rows in
	 * filterData and the label in getLabel.
	 */
	public static final String OPTION_RULES_COLUMN = "optionRules";
	public static final String ITEM_OPTION_RULES_COLUMN = "itemOptionRules";
	public static final String OCCURRENCE_OPTION_RULES_COLUMN = "occurrenceOptionRules";
	
	
	@Override
	public void setModelData(String compName, List<?> dataObjects,
			ModelContext mc) throws WTException {
		logger.trace("Entering setModelData in OptionRulesDataUtility"); //$NON-NLS-1$
		super.setModelData(compName, dataObjects, mc);
	
		List<?> converted = convertObjects(dataObjects);
		// The navigation-criteria option set is preferred; only when it is absent is the
		// model-context one used, and isUseRef records that so getFilter builds the filter from
		// the reference instead of from mc.
		ObjectReference ciOptionSetRef = NavigationCriteriaDataUtilityHelper.getNavigationCriteriaOptionSetRef(mc);
		boolean isUseRef = false;
		if (ciOptionSetRef == null) {
			ciOptionSetRef = NavigationCriteriaDataUtilityHelper.getModelContextOptionSetRef(mc);
			isUseRef = (ciOptionSetRef != null);
		}
		
		// With no rows the method returns before any container, filter or expression lookup, so
		// the maps keep whatever they held before.
		if (converted == null || converted.isEmpty()) {
			logger.trace("Exiting setModelData in OptionRulesDataUtility"); //$NON-NLS-1$	
			return;
		}	
	
        WTContainerRef containerRef = null;
        if(ciOptionSetRef != null){
            // The option set's container decides the name format for every row in this batch and
            // is passed on to fill in missing containers on advanced expressions.
            containerRef = ((OptionSet)ciOptionSetRef.getObject()).getContainerReference();
            isNameFormat= new Boolean(ExpressionPropertiesHelper.isNameFormat(containerRef));
		}
		
		Set<Persistable> holders = new HashSet<Persistable>();
		
		// populateData adds to holders only rows that match compName and pass the
		// configurable-part check.
		populateData (converted, compName, holders);
		if (holders == null || holders.isEmpty()) {
			logger.trace("Exiting setModelData in OptionRulesDataUtility"); //$NON-NLS-1$
			return;
		}

		// The filter is null when no option set was resolved, and that null is passed to both data
		// lookups.
		ATONavigationFilter filter = getFilter (mc, ciOptionSetRef, isUseRef);
		
		// populate the holderExpressionMap for advancedExpression
		populateAdvancedExpressionMap (holders, filter, containerRef);
		// This must run after the advanced pass, because it skips holders that already have an
		// advanced expression.
		populateBasicExpressionMap (holders, filter);
		// Choice descriptions are only needed for tooltips, so the extra description query is
		// skipped when the renderer shows none.
		if(showTooltip()){
			updateExpressionMaps();
		}

		logger.trace("Exiting setModelData in OptionRulesDataUtility"); //$NON-NLS-1$
     }   	
    
	/**
	 * The result has one entry per input row, in the same order; a null input list gives an empty
	 * list rather than null.
	 */
	private static List<?> convertObjects (List<?> dataObjects) {
		List<Object> converted = new ArrayList<Object> ();
		if (dataObjects != null) {
			for (Object dataObject : dataObjects) {
				converted.add (convertObject (dataObject));
			}
		}
		return converted;
	}
	
	/**
	 * A TypeInstance is replaced by the persisted object behind its identifier; any other value is
	 * returned unchanged, so persistables pass straight through.
	 */
	private static Object convertObject (Object dataObject) {
		Object converted = dataObject;
		
		if (dataObject instanceof TypeInstance) {
			TypeInstance typeInstance = (TypeInstance)dataObject;
			ObjectReference ref = TypeIdentifierUtility.getObjectReference((TypeInstanceIdentifier)typeInstance.getIdentifier());
			converted = ref.getObject();
		}
		
		return converted;
	}
	
	/**
	 * Picks the filter source: no option set gives null, an option set from the model context
	 * gives a filter built from that reference, and an option set from the navigation criteria
	 * gives a filter built from mc.
	 */
	private static ATONavigationFilter getFilter (ModelContext mc, 
			ObjectReference ciOptionSetRef, boolean isUseRef) throws WTException {
		ATONavigationFilter filter = null;
		
		if (ciOptionSetRef == null) {
			filter = null;
		} else if (isUseRef) {
			filter = NavigationCriteriaDataUtilityHelper.getATONavigationFilter(ciOptionSetRef);
		} else {
			filter = NavigationCriteriaDataUtilityHelper.getATONavigationFilter(mc);
		}
		return filter;
	}
	
	/**
	 * Advanced expressions are fetched only for platform-structures users; for others
	 * holderExpressionMap keeps its earlier value, which starts out empty.
	 */
	private void populateAdvancedExpressionMap (Set<Persistable> holders, ATONavigationFilter filter, WTContainerRef containerRef) throws WTException {
		if (PlatformStructuresFacade.isPlatformStructuresUser()) {
			holderExpressionMap = ATOFilterDelegateHelper.getExpressionData (holders, filter);
			
			// Only expressions with no container get the option set's container, so one that
			// already has a container keeps it.
			if (holderExpressionMap != null && containerRef != null) 
				for (LogicalExpressionInfo expressionInfo: holderExpressionMap.values()) 
					if (expressionInfo.getContainerRef() == null) expressionInfo.setContainerRef(containerRef);
		}
	}
	
	private void populateBasicExpressionMap (Set<Persistable> holders, ATONavigationFilter filter) throws WTException {
		Set<Persistable> choiceHolders = holders;
		
		if (holderExpressionMap != null && !holderExpressionMap.isEmpty()) {
			// Holders whose reference is a key of holderExpressionMap are removed, so one holder
			// never gets both a basic and an advanced lookup.
			choiceHolders = getChoiceHolders (holders, holderExpressionMap.keySet());
		} 
		
		// The basic lookup runs when independent assigned expressions are off or the user is a
		// platform-structures user; for example, with them on and a non-platform user, choiceMap
		// is left as it was.
		boolean isIndepExpSupported = !OptionHelper.isIndAssignedExp() || PlatformStructuresFacade.isPlatformStructuresUser();
		if (choiceHolders.isEmpty() || !isIndepExpSupported) return;
		
		choiceMap = ATOFilterDelegateHelper.getChoiceData (choiceHolders, filter);
	}
	
	/**
	 * The three option-rule columns get their own localized labels; any other attribute falls back
	 * to the inherited label.
	 */
	@Override
	public String getLabel(String attributeName, ModelContext mc) throws WTException {
		
		String label = null;
		if (OPTION_RULES_COLUMN.equals (attributeName)) {
			label = WTMessage.getLocalizedMessage (RESOURCE, "ASSIGNUSAGEEXPRESSION", null, mc.getLocale()); //$NON-NLS-1$
		} else if (OCCURRENCE_OPTION_RULES_COLUMN.equals (attributeName)) {
			label = WTMessage.getLocalizedMessage (RESOURCE, "ASSIGNOCCURRENCEEXPRESSION", null, mc.getLocale()); //$NON-NLS-1$
		} else if (ITEM_OPTION_RULES_COLUMN.equals (attributeName)) {
			label = WTMessage.getLocalizedMessage (RESOURCE, "ASSIGNITEMEXPRESSION", null, mc.getLocale()); //$NON-NLS-1$
		} else {
			label = super.getLabel(attributeName, mc);
		}
		
		return label;
	}
	
	/**
	 * Returns the whole JSON text with display, an optional tooltip and invalid, or an empty
	 * string when nothing could be rendered.
	 */
	public Object getPlainDataValue (String attributeName, Object dataObject, ModelContext mc) throws WTException {
		JSONObject expressionJSONObject = getDisplayJSON (attributeName, dataObject, mc); 
		
		return (expressionJSONObject.length() > 0 ) ? expressionJSONObject.toString() : ""; //$NON-NLS-1$
	}
    
	/**
	 * Returns only the display member, or an empty string when the JSON object is empty.
	 */
	public Object getDataValue (String attributeName, Object dataObject, ModelContext mc) throws WTException {
		JSONObject expressionJSONObject = getDisplayJSON (attributeName, dataObject, mc); 
		
		return (expressionJSONObject.length() > 0 ) ? expressionJSONObject.optString("display"): ""; //$NON-NLS-1$
	}
	
	// get JSONObject of expression display and tooltip. 
	private JSONObject getDisplayJSON (String attributeName, Object dataObject, ModelContext mc) throws WTException {
		ExpressionRenderer renderer = getExpressionRenderer();
		String displayValue = "";
		String tooltipValue = "";
		
		// Rows can still arrive here as type instances, so they are converted the same way as in
		// setModelData.
		dataObject = convertObject (dataObject);
		// Anything that is not a persistable gets an empty object, which both callers turn into an
		// empty string.
		if (!(dataObject instanceof Persistable)) {
			return new JSONObject ();
		}
		
		// The lookup key is a new reference built from the row object, used for both choiceMap and
		// holderExpressionMap.
		ObjectReference expressionAssignableRef = getObjectReference ((Persistable)dataObject); 
		// The batch-wide flag from setModelData is used when it was set; otherwise getNameFormat
		// reads it from this row's container, and it defaults to true.
		boolean isNameFormat = (this.isNameFormat == null ? getNameFormat ((Persistable)dataObject).booleanValue() : this.isNameFormat.booleanValue()); 
		if (choiceMap != null && !choiceMap.isEmpty() ) {
			Set<ChoiceFilterData>[] choiceSets = choiceMap.get (expressionAssignableRef);
			// A missing array, or one whose first two sets are empty, leaves displayValue empty so
			// the advanced expression can be tried.
			if ( choiceSets != null && hasChoices(choiceSets)) {
				displayValue = updateString(renderer.getBasicExpression (choiceSets, isNameFormat));
				if (renderer.showTooltip()) {
					tooltipValue = updateString(renderer.getBasicExpressionTooltip (choiceSets,  isNameFormat));
				}
			} 
		}
		
		// The advanced expression is a fallback; a row with a basic display never shows its
		// advanced expression.
		if (displayValue.isEmpty() && holderExpressionMap != null) {
			LogicalExpressionInfo info = holderExpressionMap.get (expressionAssignableRef);
			if (info != null) {
				// When the expression still has no container, the row's own container is used,
				// which happens when no option set gave one in setModelData.
				if (info.getContainerRef() == null) info.setContainerRef (getContainerRef((Persistable)dataObject));
				displayValue = updateString(renderer.getAdvancedExpression (info, isNameFormat));
				if (renderer.showTooltip()) {
					tooltipValue = updateString(renderer.getAdvancedExpressionTooltip (info, isNameFormat));
					
				}
			}
		}
		
        JSONObject jsonobj= new JSONObject();
        try{

        	if (displayValue != null && !displayValue.trim().isEmpty()) {
        		// The hand-built text has unquoted keys, which the org.json parser accepts; if
        		// parsing fails, the error is logged and the empty object is returned instead of
        		// throwing.
        		jsonobj = new JSONObject(getExpressionJSON (displayValue, tooltipValue));
	        }
        }catch (Exception e) {
        	logger.error("Failed to build expression JSON in OptionRulesDataUtility", e); //$NON-NLS-1$
        }
        return jsonobj;
	}
	
	/**
	 * Returns null for objects that are not WTContained.
	 */
	private static WTContainerRef getContainerRef (Persistable dataObject) {
		WTContainerRef containerRef = null;
		if (dataObject instanceof WTContained) {
			containerRef = ((WTContained)dataObject).getContainerReference();
		}
		
		return containerRef;
	}
	
	/**
	 * Defaults to true when the object has no container.
	 */
	private static Boolean getNameFormat (Persistable dataObject) {
		Boolean isNameFormat = Boolean.TRUE;
		WTContainerRef containerRef = getContainerRef (dataObject);
		if (containerRef != null) {
			isNameFormat = new Boolean(ExpressionPropertiesHelper.isNameFormat(containerRef));
		}
		
		return isNameFormat;
	}
	
	/**
	 * Escapes backslashes, double quotes, newlines, carriage returns and tabs so the value can sit
	 * inside a double-quoted JSON string. For example, a"b becomes a\"b, and a newline becomes the
	 * two characters \n. Null is returned as null.
	 */
	private static String updateString (String value) {
		if (value != null) {
			// Backslashes are doubled first, so the backslashes inserted by the later replacements
			// are not doubled again.
			if (value.contains("\\")) { //$NON-NLS-1$
				value = value.replace("\\", "\\\\");			 //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (value.contains("\"")) { //$NON-NLS-1$
				// replaceAll treats a backslash in the replacement as an escape, so the
				// four-backslash literal puts a single backslash in front of each quote.
				value = value.replaceAll("\"", "\\\\\"");			 //$NON-NLS-1$ //$NON-NLS-2$				
			}
			if (value.contains("\n")) { //$NON-NLS-1$
				value = value.replaceAll("\n", "\\\\n");			 //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (value.contains("\r")) { //$NON-NLS-1$
				value = value.replaceAll("\r", "\\\\r");			 //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (value.contains("\t")) { //$NON-NLS-1$
				value = value.replaceAll("\t", "\\\\t");			 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		return value;
	}
	
	/**
	 * For display A and tooltip T this yields {display : "A", tooltip : "T", invalid : false}; a
	 * blank tooltip is left out, and a blank display gives an empty string.
	 */
	private String getExpressionJSON (String displayValue, String tooltipValue) {
		StringBuilder sb = new StringBuilder();
		if (displayValue != null && !displayValue.trim().isEmpty()) {
			sb.append("{display : \"" + displayValue + "\", ");  		 //$NON-NLS-1$ //$NON-NLS-2$
			if (tooltipValue != null && !tooltipValue.trim().isEmpty()) {
				sb.append ("tooltip : \"" + tooltipValue + "\", ");				//$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append("invalid : false}");					 //$NON-NLS-1$
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns true when the first set is non-empty, or when a second set exists and is non-empty;
	 * for example, [empty, {c}] gives true, while [empty, empty, {c}] gives false because later
	 * sets are never checked.
	 */
	private static boolean hasChoices (Set<ChoiceFilterData>[] choiceSets) {
		boolean hasChoices = (choiceSets != null && choiceSets.length > 0);
		if (!hasChoices) return hasChoices;
		
		boolean hasClosedChoice = choiceSets[0] != null && !choiceSets[0].isEmpty();
		if (hasClosedChoice) return hasClosedChoice;
		if (choiceSets.length > 1) {
			boolean hasUnBalancedChoice = choiceSets[1] != null && !choiceSets[1].isEmpty ();
			if (hasUnBalancedChoice) return hasUnBalancedChoice;
		}
		return false;
	}
	
	
	protected void populateData (List<?> dataObjects, String attributeName, Set<Persistable> holders) throws WTException {
		// The cache lives for one call only and keys on the parent reference, so rows that share a
		// parent ask the generic service once.
		Map<WTReference, Boolean> configurablePartsCache = new HashMap<WTReference, Boolean> ();
		List<?> objectsToProcess = filterData (dataObjects, attributeName);
		Boolean isConfigurablePart;
       
		for (Object dataObject : objectsToProcess) {
            // The default of true keeps rows that are neither links nor occurrences, since the
            // configurable check below only applies to those two.
            isConfigurablePart = Boolean.TRUE;
        	if (dataObject instanceof PartUsesOccurrence) {
        		PartUsesOccurrence occurrence = (PartUsesOccurrence)dataObject;
        		// An occurrence is judged by the parent of the usage link it points to.
        		GenericizableUsageLink usageLink = (GenericizableUsageLink)occurrence.getLinkReference().getObject();
        		isConfigurablePart = shouldDisplay (usageLink, configurablePartsCache);				
        	} else if (dataObject instanceof GenericizableUsageLink) {
        		GenericizableUsageLink usageLink = (GenericizableUsageLink)dataObject;
        		isConfigurablePart = shouldDisplay (usageLink, configurablePartsCache);				
        	} else if (dataObject instanceof GenericizableLink) {
        		GenericizableLink link = (GenericizableLink)dataObject;
        		WTReference roleAObjectRef = link.getRoleAObjectRef();
        		// role A may itself be a usage link
        		if (GenericizableUsageLink.class.isAssignableFrom(roleAObjectRef.getReferencedClass())) {
        			GenericizableUsageLink usageLink = (GenericizableUsageLink)roleAObjectRef.getObject();
        			isConfigurablePart = shouldDisplay (usageLink, configurablePartsCache);				
        		} 
        	}

			// A row becomes a holder only if it can carry options; a link or occurrence must also
			// have a configurable parent, while other assignable objects pass regardless.
			if ((dataObject instanceof ChoiceMappable
					|| dataObject instanceof ExpressionAssignable
					|| dataObject instanceof IndependentExpressionAssignable)
					&& (!(dataObject instanceof GenericizableLink) && !(dataObject instanceof PartUsesOccurrence) || isConfigurablePart)) {
					holders.add ((Persistable)dataObject);	
			}
		}
	}
	
	/**
	 * optionRules keeps links, itemOptionRules keeps rows that are neither links nor occurrences,
	 * occurrenceOptionRules keeps occurrences, and any other name keeps nothing.
	 */
	private static List<?> filterData (List<?> dataObjects, String attributeName) {
		boolean isLink;
		boolean isOccurrence;
		List<Object> filteredData = new ArrayList<Object> ();
		
		if (dataObjects != null) {
			for (Object dataObject : dataObjects) {
				isLink = isLink (dataObject);
				isOccurrence = dataObject instanceof PartUsesOccurrence;
				if ((OPTION_RULES_COLUMN.equals (attributeName) && isLink)
						|| (ITEM_OPTION_RULES_COLUMN.equals (attributeName) && !isLink && !isOccurrence)
						|| (OCCURRENCE_OPTION_RULES_COLUMN.equals (attributeName) && isOccurrence)) {
					filteredData.add (dataObject);
				}					
			}
		}
		
		return filteredData;
	}
	
	private static boolean isLink (Object dataObject) {
		return dataObject instanceof GenericizableLink
				|| dataObject instanceof ObjectToObjectLink;
	}
    
    /**
     * The answer is for the usage link's role A parent and is stored in the cache, so a second
     * link to the same parent skips the service call.
     */
    protected Boolean shouldDisplay (GenericizableUsageLink usageLink, Map<WTReference, Boolean> configurablePartsCache) 
            throws WTException {
        	Boolean isConfigurablePart = null;
        	WTReference roleAObjectRef = usageLink.getRoleAObjectRef();
            		
			isConfigurablePart = configurablePartsCache.get (roleAObjectRef);
			if (isConfigurablePart == null) {
				isConfigurablePart = GenericHelper.service.isConfigurablePart(roleAObjectRef);
                configurablePartsCache.put (roleAObjectRef, isConfigurablePart);
			}
		
		return isConfigurablePart;
    }
	
	protected ExpressionRenderer getExpressionRenderer () {
		if (expressionRenderer == null) {
			expressionRenderer = ExpressionPropertiesHelper.getExpressionRenderer();
		}
		return expressionRenderer;
	}
	
	/**
	 * Returns false when no renderer is configured, which also turns off the description loading
	 * in setModelData.
	 */
	protected boolean showTooltip() throws WTException{
		ExpressionRenderer renderer = getExpressionRenderer();
		return renderer == null ? false : renderer.showTooltip();
	}
	
	/**
	 * Gathers the choice master ids from the choice beans in the advanced expressions and from
	 * every basic choice set, asks for all their descriptions in one query, then writes each
	 * description back onto the matching bean or choice data object.
	 */
	private void updateExpressionMaps() throws WTException{
		Map<Long, ChoiceMemberBean> beanMap = new TreeMap<Long, ChoiceMemberBean>();
		Map<Long, ChoiceFilterData> dataMap = new TreeMap<Long, ChoiceFilterData>();
		Set<Long> choiceSet = new TreeSet<Long>();
		if(holderExpressionMap != null ){
			for (Iterator<LogicalExpressionInfo> iterator = holderExpressionMap.values().iterator(); iterator.hasNext();) {
				LogicalExpressionInfo logicalInformation = iterator.next();
				Collection<ExpressionMemberBean> expressionMemberBeans =  logicalInformation.getExpressionMemberBeans();
				if(expressionMemberBeans != null){
					for (ExpressionMemberBean memberBean : expressionMemberBeans) {
						if(memberBean instanceof ChoiceMemberBean){
							ChoiceMemberBean cmb  = (ChoiceMemberBean)memberBean;
							Long masterID = cmb.getMasterId();
							choiceSet.add(masterID );
							beanMap.put(masterID , cmb);
						}
					}	
				}				
			}
		}
		
		if(choiceMap != null){
			for (Set<ChoiceFilterData>[] choiceSets : choiceMap.values()) {
				if ( choiceSets != null && choiceSets.length > 0){
					for (Set<ChoiceFilterData> set: choiceSets) {
						if (set != null ){
							for (ChoiceFilterData cfd : set) {
								Long masterID = cfd.getLongMasterId();
								choiceSet.add(masterID);
								dataMap.put(masterID, cfd);
							}
						}
					}
				}
			}
		}
		// The description query is skipped when no choice ids were found.
		if(!choiceSet.isEmpty()){
			Map<Long, String> descMap = OptionHelper.service.getChoiceDescriptionMap(choiceSet);
			if(!descMap.isEmpty())
			{
				Set<Entry<Long, ChoiceMemberBean>> misSet= beanMap.entrySet();
				for (Entry<Long, ChoiceMemberBean> entry : misSet) {
					String description = descMap.get(entry.getKey()); 
					// Ids with no description keep their current description.
					if(description == null){ continue;}
					ChoiceMemberBean bean = entry.getValue();
					bean.setDescription(description);
				}
				Set<Entry<Long, ChoiceFilterData>> infoSet= dataMap.entrySet();
				for (Entry<Long, ChoiceFilterData> entry : infoSet) 
				{
					String description = descMap.get(entry.getKey());
					if(description == null){ continue;}
					ChoiceFilterData bean = entry.getValue();
					bean.setDescription(description);
				}
			}
		}
	}
	
	private static ObjectReference getObjectReference (Persistable expressionAssignable) throws WTException {
		return ObjectReference.newObjectReference(expressionAssignable);
	}
	
	
	/**
	 * An empty or null exclusion set returns the original holders set itself, not a copy.
	 */
	private static Set<Persistable> getChoiceHolders (Set<Persistable> holders, Set<ObjectReference> excludedSet) throws WTException{
		Set<Persistable> choiceHolders = null;
		if (excludedSet == null || excludedSet.isEmpty()) {
			return holders;
		}
		
		choiceHolders = new HashSet<Persistable> ();
		for (Persistable holder: holders) {
			// holders in the excluded set get no choice list
			ObjectReference ref = getObjectReference (holder);
			if (!excludedSet.contains(ref)) {
				choiceHolders.add (holder);
			}
		}
		
		return choiceHolders;
	}

	/**
	 * Names the client-side cell renderer that reads the JSON text from getPlainDataValue.
	 */
	public String getGWTRendererType() {
		return "com.lorlevik.cat.ui.client.cellrenderer.AssignedOptionalityCellRenderer"; //$NON-NLS-1$
	}
}
