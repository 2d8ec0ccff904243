package com.lorlevik.windchill.option.model;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import wt.units.FloatingPointWithUnits;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * What all iterations of a choice share: name, number, data type and, for a numeric choice, its
 * value (dataValue, in the base unit of its quantity of measure) with its precision.
 */
public class ChoiceMaster extends OptionItemMaster implements RuleMember {

    private static final long serialVersionUID = 1L;

    private Double dataValue;
    private Integer dataValuePrecision;

    public static ChoiceMaster newChoiceMaster() {
        return new ChoiceMaster();
    }

    public Double getDataValue() {
        return dataValue;
    }

    public void setDataValue(double dataValue) throws WTPropertyVetoException {
        this.dataValue = dataValue;
    }

    public Integer getDataValuePrecision() {
        return dataValuePrecision;
    }

    public void setDataValuePrecision(int dataValuePrecision) throws WTPropertyVetoException {
        this.dataValuePrecision = dataValuePrecision;
    }

    /** The numeric value with the base unit of the quantity of measure; null when there is none. */
    public FloatingPointWithUnits getNumericValue() {
        if (dataValue == null) {
            return null;
        }
        QuantityOfMeasure qom = getQom();
        return new FloatingPointWithUnits(dataValue, dataValuePrecision == null ? -1 : dataValuePrecision,
                qom == null ? null : qom.getBaseUnitSymbol());
    }

    /** The value as text, such as "12.5 mm"; null when there is no value. */
    public String getNumericDisplayValue() {
        FloatingPointWithUnits value = getNumericValue();
        if (value == null) {
            return null;
        }
        String number = BigDecimal.valueOf(value.getValue()).stripTrailingZeros().toPlainString();
        return value.getUnits() == null ? number : number + " " + value.getUnits();
    }

    /**
     * Sets the value from its text in the locale's number format, given in the unit (the base unit
     * of the quantity of measure). The precision is the number of significant digits written.
     */
    public void setNumericValue(String value, String unit, Locale locale) throws WTException {
        String text = value == null ? "" : value.trim();
        ParsePosition position = new ParsePosition(0);
        Number parsed = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale).parse(text, position);
        if (parsed == null || text.isEmpty() || position.getIndex() != text.length()) {
            throw new WTException("Not a number: " + value);
        }
        try {
            setDataValue(parsed.doubleValue());
            setDataValuePrecision(Math.max(1, significantDigits(text)));
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** Counts the digits written in the mantissa, leading zeros excluded. */
    private static int significantDigits(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) {
                break;
            }
            if (Character.isDigit(c) && (count > 0 || Character.digit(c, 10) != 0)) {
                count++;
            }
        }
        return count;
    }
}
