package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.netmarkets.util.misc.NmContextItem;

import java.util.Stack;

import wt.util.WTException;

/**
 * SearchTableFilterHelper filters out the search table.
 *
 */
public class SearchTableFilterHelper {

	private static final String SEARCH_ACTION_TYPE = "search";
    private static final String EXECUTE_SEARCH_ACTION = "executeSearch";

	/**
	 * Whether search is performed inside a search subtable of component view.
	 * @param criteria
	 * @return true if every context item of the component context is a search item.
	 */
	public static boolean isComponentSearchTable(UIValidationCriteria criteria) {
		boolean result = false;
		String componentContext = criteria.getCompContext();

		if (componentContext != null) {
			NmContext context = null;
			try {
				context = NmContext.fromString(componentContext);
				Stack<NmContextItem> contextItems = context.getContextItems();

				// A missing or empty item stack gives false. Otherwise every item must be a search
				// item.
				if (contextItems != null && !contextItems.isEmpty()) {
					result = true;
					for (NmContextItem item : contextItems) {
						// Stops at the first non-search item, so result reflects the last item
						// checked.
						result = isSearchContextItem(item);
						if (!result) {
							break;
						}
					}
				}
			} catch (WTException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static boolean isSearchContextItem(NmContextItem item) {
		boolean result;
        final String type = item.getType();
        final String action = item.getAction();
        // The type must be "search", and the action either "search" or "executeSearch".
        result = SEARCH_ACTION_TYPE.equals(type) && (SEARCH_ACTION_TYPE.equals(action) || EXECUTE_SEARCH_ACTION.equals(action));
    	return result;
    }
}
