package com.lorlevik.windchill.option.model;

import java.util.Locale;

import wt.units.FloatingPointWithUnits;
import wt.util.WTException;

/**
 * A choice (Red, 12 mm, ...) of an option. Name, number, data type and numeric value live on its
 * {@link ChoiceMaster} (made when first set), which the links to options, option sets and rules
 * point at; the description belongs to the iteration. Choices sort by name, then number.
 */
public class Choice extends MasteredOptionItem<ChoiceMaster> implements Comparable<Choice> {

    private static final long serialVersionUID = 1L;

    @Override
    ChoiceMaster newMaster() {
        return ChoiceMaster.newChoiceMaster();
    }

    public FloatingPointWithUnits getNumericValue() {
        return masterOrNull() == null ? null : masterOrNull().getNumericValue();
    }

    public String getNumericDisplayValue() {
        return masterOrNull() == null ? null : masterOrNull().getNumericDisplayValue();
    }

    /** See {@link ChoiceMaster#setNumericValue(String, String, Locale)}. */
    public void setNumericValue(String value, String unit, Locale locale) throws WTException {
        master().setNumericValue(value, unit, locale);
    }

    /** The version reference string of this choice: VR:&lt;class&gt;:&lt;branch id&gt;. */
    public String getObjectId() {
        return "VR:" + getClass().getName() + ":" + getBranchIdentifier();
    }

    @Override
    public int compareTo(Choice other) {
        int c = compare(getName(), other.getName());
        return c != 0 ? c : compare(getNumber(), other.getNumber());
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
