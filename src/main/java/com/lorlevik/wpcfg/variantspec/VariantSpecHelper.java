/*
 * Holds the one VariantSpecService, looked up through ServiceFactory when the class initializes.
 */
package com.lorlevik.wpcfg.variantspec;

import wt.services.ServiceFactory;

/** The variant spec service. */
public class VariantSpecHelper {

    public static final VariantSpecService service = ServiceFactory.getService(VariantSpecService.class);

    private VariantSpecHelper() {
    }
}
