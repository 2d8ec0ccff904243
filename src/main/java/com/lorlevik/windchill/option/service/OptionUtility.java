package com.lorlevik.windchill.option.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.option.OptionSetAssignable;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.Mastered;
import wt.vc.VersionControlHelper;

/** Small lookups on options and on the objects option sets are registered on. */
public final class OptionUtility {

    private OptionUtility() {
    }

    /**
     * The unit an option's values are shown in for the preferred measurement system: the option's
     * override for that system, else the system's display unit of its quantity of measure, else
     * the base unit; null without a quantity of measure.
     */
    public static String getDisplayUnit(Option option) throws WTException {
        String system = OptionsPreferenceHelper.getMeasurementSystem();
        String overrides = option.getOverrideDisplayUnits();
        if (overrides != null) {
            // The overrides are a JSON object of texts, such as {"SI":"mm","USCS":"in"}.
            Matcher unit = Pattern.compile("\"" + Pattern.quote(system) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
                    .matcher(overrides);
            if (unit.find() && !unit.group(1).trim().isEmpty()) {
                return unit.group(1).replaceAll("\\\\(.)", "$1");
            }
        }
        return getDisplayUnit(option.getQom(), system);
    }

    /** The display unit of the choice's option, else of the choice's own quantity of measure. */
    public static String getDisplayUnit(Choice choice) throws WTException {
        Option option = OptionHelper.service.getOptionForChoice(choice);
        return option != null ? getDisplayUnit(option) : getDisplayUnit(choice.getQom(), OptionsPreferenceHelper.getMeasurementSystem());
    }

    /** The display unit of the latest iteration of the choice master (see {@link #getDisplayUnit(Choice)}). */
    public static String getDisplayUnit(ChoiceMaster master) throws WTException {
        Iterated latest = null;
        for (java.util.Enumeration e = VersionControlHelper.service.allVersionsOf(master); e.hasMoreElements();) {
            latest = (Iterated) e.nextElement();
            break;
        }
        return latest != null ? getDisplayUnit((Choice) latest)
                : getDisplayUnit(master.getQom(), OptionsPreferenceHelper.getMeasurementSystem());
    }

    private static String getDisplayUnit(QuantityOfMeasure qom, String system) {
        if (qom == null) {
            return null;
        }
        String unit = qom.getDisplayUnit(system);
        return unit == null || unit.trim().isEmpty() ? qom.getBaseUnitSymbol() : unit;
    }

    /**
     * The object option sets are registered on for the referenced object: the object itself when it
     * is an OptionSetAssignable, else its master when that is one; null when neither is.
     */
    public static ObjectReference getValidOptionSetAssignableRef(WTReference reference) throws WTException {
        if (reference == null) {
            return null;
        }
        Persistable object = reference.getObject();
        if (object instanceof OptionSetAssignable) {
            return ObjectReference.newObjectReference(object);
        }
        if (object instanceof Iterated) {
            Mastered master = ((Iterated) object).getMaster();
            if (master instanceof OptionSetAssignable) {
                return ObjectReference.newObjectReference(master);
            }
        }
        return null;
    }
}
