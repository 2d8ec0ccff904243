package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Reads a logic base's application data.
 */
public final class FamilyLogicHelper {

    /** Application data key marking a family part (its value true or "true"). */
    public static final String FAMILY_PART = "familyPart";

    private FamilyLogicHelper() {
    }

    public static boolean isFamilyPart(Map<?, ?> appData) {
        return appData != null && Boolean.parseBoolean(String.valueOf(appData.get(FAMILY_PART)));
    }
}
