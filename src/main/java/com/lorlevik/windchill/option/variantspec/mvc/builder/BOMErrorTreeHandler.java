/*
 * Works like ViewSolutionTreeHandler, except that populateVariantInfo always returns true.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.windchill.option.variantspec.NmSolution;

public class BOMErrorTreeHandler extends ViewSolutionTreeHandler {

    public BOMErrorTreeHandler(NmSolution solution)
    {
        super(solution);
    }

    @Override
    protected boolean populateVariantInfo()
    {
        return true;
    }
}
