// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import wt.util.WTException;

/** A data utility that also gives the plain value (for export and sorting) apart from its rendering. */
public interface LogicSeparatedDataUtility extends DataUtility {

    Object getPlainDataValue(String id, Object datum, ModelContext context) throws WTException;
}
