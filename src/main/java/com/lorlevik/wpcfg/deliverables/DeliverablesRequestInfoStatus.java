package com.lorlevik.wpcfg.deliverables;

import java.util.Locale;

/**
 * Where a deliverables request stands: made, failed because the spec's configuration is not
 * complete (ATOFAILED), or failed in the making (FAILED).
 */
public enum DeliverablesRequestInfoStatus {
    COMPLETED("Completed"), ATOFAILED("Configuration incomplete"), FAILED("Failed");

    private final String display;

    DeliverablesRequestInfoStatus(String display) {
        this.display = display;
    }

    public String getLocalizedMessage(Locale locale) {
        return display;
    }
}
