/*
 * Renders a duplicate-choice table row from an NmObject's additional-info map: one column shows
 * the map's first key, the other joins the names in the first value.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.model.NmObject;

import java.util.HashMap;
import java.util.TreeSet;

import wt.util.WTException;

public class DuplicateChoicesTableDataUtility extends AbstractDataUtility {
    public Object getDataValue(String dataFieldKey, Object dataObject, ModelContext modelContext) throws WTException {
        NmObject nmObject = (NmObject) dataObject;

        HashMap map = nmObject.getAdditionalInfo();
        if ("dupChoiceName".equals(dataFieldKey)) {
            return map.keySet().toArray()[0];
        } else if ("optionNameList".equals(dataFieldKey)) {
            TreeSet<String> nameSet = (TreeSet<String>) map.values().toArray()[0];
            String collStr = "";
            // TreeSet iteration is sorted, so {B, A} builds "A, B, " and the trailing separator is
            // cut to give "A, B"; an empty set returns "".
            for (String name : nameSet) {
                collStr = collStr + name + ", ";
            }
            if (collStr.endsWith(", ")) {
                collStr = collStr.substring(0, collStr.length() - 2);
            }
            return collStr;
        } else
            return null;
    }

}
