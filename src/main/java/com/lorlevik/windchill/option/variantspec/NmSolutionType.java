/*
 * Defines the three kinds of solution row used by NmSolution: ROOT, PARAMETER and COMPONENT, each
 * built from a lowercase key through toNmSolutionType.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.windchill.annotations.metadata.GenAsEnumeratedType;

@GenAsEnumeratedType
public class NmSolutionType extends _NmSolutionType {

    private static final long serialVersionUID = 1L;

    /**
     * Protected, so instances come from the declared constants and not from outside construction.
     */
    protected NmSolutionType() {
    }

    /**
     * @GenEnumConstant
     */
    public static final NmSolutionType ROOT = toNmSolutionType("root");

    /**
     * @GenEnumConstant
     */
    public static final NmSolutionType PARAMETER = toNmSolutionType("parameter");

    /**
     * @GenEnumConstant
     */
    public static final NmSolutionType COMPONENT = toNmSolutionType("component");

}
