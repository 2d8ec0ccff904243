package com.lorlevik.windchill.option.service;

import java.util.HashMap;
import java.util.Map;

import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/** The filter modes (strategies) of the option filter: 1 standard, 2 alternate. */
public final class FilterStrategyHelper {

    private static final int STANDARD = 1;
    private static final int ALTERNATE = 2;

    private FilterStrategyHelper() {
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
