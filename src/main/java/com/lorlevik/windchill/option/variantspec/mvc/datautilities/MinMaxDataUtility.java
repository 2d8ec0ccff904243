/*
 * Maps a MinMaxModelBean row to cell values by column id, returning the raw minimum, maximum and
 * child-count values and null for any column not listed.
 */
package com.lorlevik.windchill.option.variantspec.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.wpcfg.engine2.model.MinMaxModelBean;

import java.util.List;

import wt.util.WTException;

public class MinMaxDataUtility extends AbstractDataUtility {

	@Override
	public Object getDataValue(String columnId, Object datum, ModelContext mc) throws WTException {
		MinMaxModelBean mModel = (MinMaxModelBean) datum;
		Object retval = null;
		if (columnId.equals("configurablePart")) //$NON-NLS-1$
		{

			StringBuilder buff = new StringBuilder();
			// Joins part number and name with a comma and space, so number 100 and name Frame give
			// "100, Frame".
			buff.append(mModel.getNumber()).append(", ").append(mModel.getName()); //$NON-NLS-1$
			retval = buff.toString();
		}

		else if (columnId.equals("atoMinimumRequired")) //$NON-NLS-1$

		{
			retval = mModel.getMinRequired();
		} else if (columnId.equals("atoMaximumAllowed")) //$NON-NLS-1$
		{
			retval = mModel.getMaxAllowed();
		} else if (columnId.equals("numberOfChildren")) //$NON-NLS-1$
		{
			retval = mModel.getChildrenNumber();
		} else if (columnId.equals("path")) //$NON-NLS-1$
		{
			retval = getPathAsString(mModel);

		}

		return retval;
	}

	/**
	 * Joins the part-number path in reverse order with slashes, so the list [A, B, C] yields
	 * "C/B/A" and an empty list yields an empty string.
	 */
	private static String getPathAsString(MinMaxModelBean mModel) {
		List<String> bomPath = mModel.getPartNumberPath();
		StringBuilder sb = new StringBuilder();
		for (int i = bomPath.size() - 1; i >= 0; i--) {
			sb.append(bomPath.get(i));
			if (i != 0) {
				sb.append("/");
			}
		}
		return sb.toString();
	}

}
