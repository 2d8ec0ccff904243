// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.NumericInputComponent;

import java.util.Currency;
import java.util.Locale;

import wt.units.FloatingPointWithUnits;
import wt.util.WTException;

/** Renders a number with a unit; in a form its input is a numeric input with the unit. */
public class NumericDataUtility extends DefaultDataUtility {

    @Override
    public AttributeInputComponent createSingleValueInputComponent(String id, Object datum, Object value,
            Object defaultValue, ModelContext context) throws WTException {
        String unit = value instanceof FloatingPointWithUnits ? ((FloatingPointWithUnits) value).getUnits() : null;
        return createSingleValueInputComponent(getLabel(id, context), datum, value, context, unit);
    }

    public AttributeInputComponent createSingleValueInputComponent(String label, Object datum, Object value,
            ModelContext context, String unit) throws WTException {
        NumericInputComponent input = new NumericInputComponent(label);
        input.setUnitOfMeasure(unit);
        input.setRawValue(value);
        if (value instanceof FloatingPointWithUnits) {
            input.setValue(((FloatingPointWithUnits) value).getValue());
        } else if (value instanceof Number) {
            input.setValue((Number) value);
        }
        return input;
    }

    /** The currency symbol in the locale when the unit is a currency code, else null. */
    protected static String getCurrencySymbol(String unit, Locale locale) {
        try {
            return unit == null ? null : Currency.getInstance(unit).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The number of a formatted value: the text without the unit (or symbol). */
    protected static String extractNumericValueFromFloatWithUnits(String unit, String text) {
        String number = unit == null || unit.isEmpty() ? text : text.replace(unit, "");
        return number.trim();
    }

    /** The precision a value with units carries; -1 (none) for other values. */
    protected int getPrecision(Object value, String unit) {
        return value instanceof FloatingPointWithUnits ? ((FloatingPointWithUnits) value).getPrecision() : -1;
    }
}
