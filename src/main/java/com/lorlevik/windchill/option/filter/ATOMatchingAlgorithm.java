package com.lorlevik.windchill.option.filter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * This utility is a matching algorithm used for filtering.
 */
public class ATOMatchingAlgorithm {
    private static final Logger logger = LogR.getLogger(ATOMatchingAlgorithm.class.getName());
    
	/**
	 * Given a map containing option values keyed by configurable item id and
	 * two maps optionIncludedMap and optionExcludedMap, this method returns a
	 * boolean value based on whether the filter map matches input option maps.
	 * 
	 * @param filterMap
	 *            - Contains option values keyed by configurable item id.
	 * @param optionIncludedMap
	 *            - Contains list of option values keyed by configurable item id
	 *            for all option applicable values included from all part
	 *            choices
	 * @param excludedOptionMap
	 *            - Contains list of option values keyed by configurable item id
	 *            for all option applicable values excluded from part choices
	 * @param linkOptionIncludedMap
	 *            - Contains list of option values keyed by configurable item id
	 *            for all option applicable values included from all usage link
	 *            choices.
	 * @param filterablePolicy
	 *            - filtering policy for filterable
	 * @param supportingObjectPolicy
	 *            - filtering policy for supporting object
	 * @return Boolean true|false value
	 */
	public static boolean match(Map<String, ? extends Set<String>> filterMap,
			Map<String, ? extends Set<String>> optionIncludedMap,
			Map<String, ? extends Set<String>> excludedOptionMap,
			Map<String, ? extends Set<String>> linkOptionIncludedMap,
			FilterExpressionPolicy filterablePolicy,
			FilterExpressionPolicy supportingObjectPolicy) {

		// Both undefined-expression policies are checked first. The included maps are combined
		// only if both pass, and the final value match runs on the combined map.
		boolean isMatched = satisfySupportingObjectPolicies(filterMap,linkOptionIncludedMap,supportingObjectPolicy)
				&&satisfyFilterablePolicies(filterMap,optionIncludedMap,excludedOptionMap,filterablePolicy);
		Map<String,Set<String>> combinedOptionIncludedMap = new HashMap<String, Set<String>>();
		if(isMatched){
			if(optionIncludedMap!=null){
				combinedOptionIncludedMap.putAll(optionIncludedMap);
			}
			
			// Aggregation of two option included maps, optionIncludedMap (part context) and
			// linkOptionIncludedMap (usage link context)

			if (linkOptionIncludedMap != null && !linkOptionIncludedMap.isEmpty()) {
				for (Map.Entry<String, ? extends Set<String>> linkOption : linkOptionIncludedMap.entrySet()) {
					String attrib = linkOption.getKey();
					Set<String> linkOptionValue = linkOption.getValue();
					// Values for the same attribute are merged. Example: part {color=[red]} and
					// link {color=[blue], size=[L]} give {color=[red, blue], size=[L]}.
					Set<String> partOptionValue = combinedOptionIncludedMap.get(attrib);
					// Merge link value into a copy of the existing part value, or else just put the link set as is.
					if (partOptionValue != null) {  
						Set<String> mergedOptionValue = new HashSet<String>(partOptionValue);
						mergedOptionValue.addAll(linkOptionValue);
						combinedOptionIncludedMap.put(attrib, mergedOptionValue);
					} else {
						combinedOptionIncludedMap.put(attrib, linkOptionValue);
					}
					if(logger.isDebugEnabled()){
						printOptionMap(combinedOptionIncludedMap,
								"Combined included option values of the part and usage link:");
					}
				}
			}
		}
		
		// After a failed policy check the combined map stays empty, and the short circuit skips
		// the value match.
		return (isMatched
				&& match(filterMap, combinedOptionIncludedMap, excludedOptionMap));
	}

	/**
	 * Given a map containing option values keyed by configurable item id and
	 * two maps optionIncludedMap and optionExcludedMap, this method returns a
	 * boolean value based on whether the filter map matches input option maps.
	 * 
	 * @param filterMap
	 *            - Contains option values keyed by configurable item id.
	 * @param optionIncludedMap
	 *            - Contains list of option values keyed by configurable item id
	 *            for all option applicable values included from OptionChoice &
	 *            UsageChoice.
	 * @param excludedOptionMap
	 *            - Contains list of option values keyed by configurable item id
	 *            for all option applicable values excluded from
	 *            OptionExclusion & UsageExclusion.
	 * @param filterablePolicy
	 *            - filtering policy
	 * @return Boolean true|false value
	 */
	public static boolean match(Map<String, ? extends Set<String>> filterMap,
			Map<String, ? extends Set<String>> optionIncludedMap,
			Map<String, ? extends Set<String>> excludedOptionMap,
			FilterExpressionPolicy filterablePolicy) {
		
		// Same order as the link-aware overload, but without the usage link policy and without
		// combining maps.
		boolean isMatched = satisfyFilterablePolicies(filterMap,optionIncludedMap,excludedOptionMap,filterablePolicy);

		return (isMatched
				&& match(filterMap, optionIncludedMap, excludedOptionMap));
	}
	
	/**
	 * Given a map containing option values keyed by configurable item id, a map optionIncludedMap and 
	 * a map optionExcludedMap, this method returns a boolean value based on whether the input map
	 * options match the filter map option values. The method returns true if matched.
	 * 
	 * @param filterMap
	 *            - Contains list of option values keyed by configurable item id for filter choices.
	 * @param optionIncludedMap
	 * 				- Contains list of option values keyed by configurable item id from all applicable
	 * 				values included from OptionChoices & UsageChoices.
	 * @param excludedOptionMap
	 * 				- Contains list of option values keyed by configurable item id from all applicable
	 * 				values included from OptionExclusions & UsageExclusions.
     * @return              
	 *            - Boolean matched/mismatched matched, it returns true else false.
	 */
	@SuppressWarnings("unchecked")
	public static boolean match(Map<String, ? extends Set<String> > filterMap, Map<String, ? extends Set<String> > optionIncludedMap,
			Map<String, ? extends Set<String> > excludedOptionMap) {
		// A null or empty filter map matches everything. Only attributes named in the filter are
		// checked here. Included or excluded attributes absent from the filter are ignored and
		// left to the policy checks.
		boolean matched = true;
		if(filterMap != null) {
			Set<? extends Map.Entry<String,? extends Set<String> >> filterAttribSet = filterMap.entrySet();
			Iterator<? extends Map.Entry<String,? extends Set<String>>> iterator = filterAttribSet.iterator();
			// Stops at the first attribute that fails.
			while(iterator.hasNext() && matched) {
		         Map.Entry<String,? extends Set<String>> attrib = (Map.Entry<String,? extends Set<String>>) iterator.next();
		         String attribId =  attrib.getKey();
                 Set<String> included = null;
                 Set<String> excluded = null;
		         
		         if(optionIncludedMap != null) {
		        	 included = optionIncludedMap.get(attribId);
		         }
		         
		         if(excludedOptionMap != null) {
		        	 excluded = excludedOptionMap.get(attribId);
		         }

		         if(logger.isDebugEnabled()){
	                 printOptionSet(excluded, attribId, "Excluded option values of the usage link for the attribute " + attribId + ": ");
	                 printOptionSet(included, attribId, "Included option values for the attribute " + attribId + ": ");
			         printOptionSet((Set<String>) attrib.getValue(), attribId, "Filter option values for the attribute " + attribId + ": ");
		         }
		         matched = matchAttribute(attrib.getValue(), included, excluded);
			}
		}
		
		return matched;
	}
	
    /**
     * When the policy's undefined-expression flag is set, this fails if an attribute used in the
     * include or exclude maps has no entry in the filter. Example: expression attributes {color,
     * size} with filter {color} leave size, so the result is false. A null policy always passes.
     */
    private static boolean satisfyFilterablePolicies(Map<String, ? extends Set<String>> filterMap,
            Map<String, ? extends Set<String>> optionIncludedMap, Map<String, ? extends Set<String>> excludedOptionMap,
            FilterExpressionPolicy filterablePolicy) {
        boolean result = true;
        if (filterablePolicy != null && filterablePolicy.filterUndefinedExpression()) {
            // Build a set of the attributes in the filterable include and exclude expressions.
            SortedSet<String> activeAttribs = new TreeSet<String>();
            if (optionIncludedMap != null) {
                activeAttribs.addAll(optionIncludedMap.keySet());
            }
            if (excludedOptionMap != null) {
                activeAttribs.addAll(excludedOptionMap.keySet());
            }
            if (filterMap != null && !filterMap.isEmpty()) {
                activeAttribs.removeAll(filterMap.keySet());
            }

            result = activeAttribs.isEmpty();
        }
        return result;
    }
    
    /**
     * Same rule for the usage link include map only: any link attribute missing from the filter
     * fails the check, and an empty filter fails every link attribute.
     */
    private static boolean satisfySupportingObjectPolicies(Map<String, ? extends Set<String>> filterMap,
            Map<String, ? extends Set<String>> linkOptionIncludedMap,
            FilterExpressionPolicy supportingObjectPolicy) {
        boolean result = true;
        if (supportingObjectPolicy != null && supportingObjectPolicy.filterUndefinedExpression()) {
            // Build a set of the attributes used in the link include expressions but absent from the filter.
            SortedSet<String> undefinedUsageAttribs = new TreeSet<String>();

            if (linkOptionIncludedMap != null) {
                undefinedUsageAttribs.addAll(linkOptionIncludedMap.keySet());
            }

            if (filterMap != null && !filterMap.isEmpty()) {
                undefinedUsageAttribs.removeAll(filterMap.keySet());
            }

            result = undefinedUsageAttribs.isEmpty();
        }
        return result;
    }
    
    
	/**
	 * @param filterAttributeValue
	 * @param includedAttributeValues
	 * @param excludedAttributeValues
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static boolean matchAttribute(Set<String> filterAttributeValue, Set<String> includedAttributeValues, Set<String> excludedAttributeValues) {
		boolean result = true;

        // When there are included and filter values, a match needs a value that is included, in
        // the filter and not excluded. When nothing is included but there are filter and excluded
        // values, a match needs a filter value that is not excluded. Every other case matches.
        boolean isExcludeEmpty = excludedAttributeValues == null || excludedAttributeValues.isEmpty();
        boolean isIncludeEmpty = includedAttributeValues == null || includedAttributeValues.isEmpty();
        boolean isFilterEmpty = filterAttributeValue == null || filterAttributeValue.isEmpty();
        
        if (!isIncludeEmpty && !isFilterEmpty) {
            boolean foundCommon = false;
		    Iterator<String> includedAttributeValuesIter = includedAttributeValues.iterator();
		    String attributeValue;
		    while (includedAttributeValuesIter.hasNext() && !foundCommon) {
		    	attributeValue = includedAttributeValuesIter.next();
		    	// Example: filter {red, blue}, included {red} and excluded {red} give false;
		    	// without the exclusion they give true.
		    	foundCommon = (filterAttributeValue.contains(attributeValue) && (isExcludeEmpty || !excludedAttributeValues.contains(attributeValue)));
		        if (foundCommon && logger.isDebugEnabled()) {
		            logger.debug("Found a common value: " + attributeValue);
		        }
		    }
		    result =  foundCommon;
        }else if(isIncludeEmpty && !isFilterEmpty && !isExcludeEmpty){
        	// Nothing included but something excluded: match if any filter value is not excluded
        	Set<String> tempFilter = new HashSet<String>(filterAttributeValue);
        	// Removing from a copy leaves the caller's filter set unchanged. Example: filter {red,
        	// blue} with excluded {red} leaves {blue}, so the result is true.
        	tempFilter.removeAll(excludedAttributeValues);
            result = !tempFilter.isEmpty();
        }else{
            // Reached when the filter has no values, or when nothing is either included or
            // excluded; the result stays true.
            logger.debug("potential problem...condition falls through...");
        }
        

		if (logger.isDebugEnabled()) {
			logger.debug("Result of the match: " + result);
		}

		return result;
	}

	

	/**
	 * @param optionMap
	 * @param message
	 */
	private static void printOptionMap(Map<String, Set<String>> optionMap,
			String message) {
		if (logger.isDebugEnabled() && optionMap != null
				&& !optionMap.isEmpty()) {
			if (message != null) {
				logger.debug(message);
			}
			for (Map.Entry<String, Set<String>> option : optionMap.entrySet()) {
				printOptionSet(option.getValue(), option.getKey(), null);
			}
		}

	}

	/**
	 * @param optionSet
	 * @param attribId
	 * @param message
	 */
	private static void printOptionSet(Set<String> optionSet,
			String attribId, String message) {

		if (message != null) {
			logger.debug(message);
		}

		if (optionSet != null && !optionSet.isEmpty() && logger.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer("   Values for \""
					+ attribId + "\": ");
			String sep = "";
			for (String val : optionSet) {
				sb.append(sep + val);
				sep = ", ";
			}
			logger.debug(sb.toString());
		}

	}
}
