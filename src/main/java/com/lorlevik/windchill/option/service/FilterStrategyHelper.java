package com.lorlevik.windchill.option.service;

import java.util.HashMap;
import java.util.Map;

import com.lorlevik.windchill.option.filter.FilterStrategy;
import com.lorlevik.windchill.option.model.ATONavigationFilter;

import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/** The filter modes (strategies) of the option filter: 1 standard, 2 alternate. */
public final class FilterStrategyHelper {

    private static final int STANDARD = 1;
    private static final int ALTERNATE = 2;

    /** Standard: undefined options and missing expressions keep the object. */
    private static final FilterStrategy STANDARD_STRATEGY = new FilterStrategy(false, false);
    /** Alternate: an expression over an undefined option, or no expression at all, removes it. */
    private static final FilterStrategy ALTERNATE_STRATEGY = new FilterStrategy(true, true);

    private FilterStrategyHelper() {
    }

    /** The strategy of the filter's mode; standard for a filter with no mode or an unknown one. */
    public static FilterStrategy getFilterStrategy(ATONavigationFilter filter) {
        return filter != null && filter.getFilterMode() == ALTERNATE ? ALTERNATE_STRATEGY : STANDARD_STRATEGY;
    }

    /** The mode of a filter that has none chosen: standard. */
    public static int getDefaultFilterMode() {
        return STANDARD;
    }

    /** The display name of each mode, in the user's language. */
    public static Map<Integer, String> getFilterStategyDisplayValues() throws WTException {
        Map<Integer, String> values = new HashMap<>();
        values.put(STANDARD, WTMessage.getLocalizedMessage(serviceResource.class.getName(), serviceResource.FILTER_MODE_STANDARD,
                null, SessionHelper.getLocale()));
        values.put(ALTERNATE, WTMessage.getLocalizedMessage(serviceResource.class.getName(),
                serviceResource.FILTER_MODE_ALTERNATE, null, SessionHelper.getLocale()));
        return values;
    }
}
