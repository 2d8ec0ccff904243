package com.lorlevik.wpcfg.doc;

import com.lorlevik.windchill.option.model.OptionSet;

import wt.services.ServiceFactory;

/** The variant spec document service and helpers around it. */
public class DocHelper {

    public static final DocService service = ServiceFactory.getService(DocService.class);


    /** True when the spec is over an option set alone, with no configurable part. */
    public static boolean isEmptyVariantSpec(VariantSpec spec) {
        return spec.getGenericizable() instanceof OptionSet;
    }
}
