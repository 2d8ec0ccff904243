package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.service.ATONavigationFilterDelegateUtility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.util.WTException;

/**
 * Static entry points that turn caller-supplied members into the choice or expression data the
 * filter matches against.
 */
public class ATOFilterDelegateHelper {

	/**
	 * Responsible for configuring the caller-provided member objects into
	 * ChoiceFilterData objects.
	 * 
	 * @param choicePersistables
	 *            the members that are associated with choices
	 * @param navFilter
	 *            needed to determine the characteristics configured to be
	 *            considered during filtering to validate the characteristics
	 *            associated with the ATOMembers
	 * @return
	 * @throws WTException 
	 */

	public static Map<ObjectReference, Set<ChoiceFilterData>[]> getChoiceData(Collection<? extends Persistable> choicePersistables,
			ATONavigationFilter navFilter) throws WTException {
		Map<ObjectReference, Set<ChoiceFilterData>[]> returnMap = null;
		// Null or empty input gives a new empty map, and the utility is not queried.
		if (choicePersistables != null && !choicePersistables.isEmpty()) {
			returnMap = ATONavigationFilterDelegateUtility.getChoiceData(choicePersistables, navFilter);
		}else{
			returnMap = new HashMap<ObjectReference, Set<ChoiceFilterData>[]>();
		}
		return returnMap;
	}

	public static Map<ObjectReference, LogicalExpressionInfo> getExpressionData(Collection<? extends Persistable> expressionPersistables,
			ATONavigationFilter navFilter) throws WTException {
		Map<ObjectReference, LogicalExpressionInfo> returnMap = null;
		// Same rule as getChoiceData: null or empty input returns a new empty map and no query is
		// made.
		if (expressionPersistables != null && !expressionPersistables.isEmpty()) {
			returnMap = ATONavigationFilterDelegateUtility.getExpressionData(expressionPersistables, navFilter);
		}else{
			returnMap = new HashMap<ObjectReference, LogicalExpressionInfo>();
		}
		return returnMap;
	}

}
