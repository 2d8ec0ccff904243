package com.lorlevik.windchill.option.service;

import java.io.IOException;

import com.lorlevik.windchill.option.model.Option;

import wt.inf.container.WTContainerRef;
import wt.org.WTPrincipal;
import wt.org.WTUser;
import wt.preference.PreferenceHelper;
import wt.preference.PreferenceInstance;
import wt.session.SessionHelper;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.util.WTProperties;

/**
 * The options preferences, read from the site properties (wt.properties, overlaid by system
 * properties) under com.lorlevik.windchill.option.&lt;preference&gt;; a preference that is not set
 * has its default; the option type the user selected, and the display formats the user set on the
 * preference screen (CHOICE_DISPLAY_FORMAT, NUMERIC_CHOICE_FORMAT, RULE_AND_EXPRESSION_DISPLAY_FORMAT),
 * are kept as the user's preferences and come first. The container is the context a preference is
 * asked for.
 */
public final class OptionsPreferenceHelper {

    private static final String PREFIX = "com.lorlevik.windchill.option.";

    private OptionsPreferenceHelper() {
    }

    /** How optionality is assigned to choice mappables: by selecting choices, or by an expression. */
    public enum OptionAssignmentType {
        CHOICEASSIGNMENT, EXPRESSIONASSIGNMENT
    }

    /** The preferences kept for the user. */
    public enum OVPreference {
        SELECTED_OPTION_TYPE("selectedOptionType");

        private final String preferenceName;

        OVPreference(String preferenceName) {
            this.preferenceName = preferenceName;
        }

        public String getPreferenceName() {
            return PREFIX + preferenceName;
        }
    }

    /** The assignment type of the context (property optionAssignmentType); CHOICEASSIGNMENT by default. */
    public static OptionAssignmentType getOptionAssignmentTypePreference(WTContainerRef container) throws WTException {
        return OptionAssignmentType.valueOf(value("optionAssignmentType", OptionAssignmentType.CHOICEASSIGNMENT.name()).trim());
    }

    /**
     * The option type the user last selected (the user's SELECTED_OPTION_TYPE preference), else
     * the one of the context (property optionType), else the Option type.
     */
    public static String getOptionTypeIdentifierPreference(WTContainerRef container) throws WTException {
        WTPrincipal user = SessionHelper.getPrincipal();
        PreferenceInstance selected = user instanceof WTUser
                ? PreferenceHelper.service.getValue(OVPreference.SELECTED_OPTION_TYPE.getPreferenceName(), (WTUser) user)
                : null;
        if (selected != null && selected.getValue() != null && !selected.getValue().trim().isEmpty()) {
            return selected.getValue();
        }
        return value("optionType", TypedUtility.getTypeIdentifier(Option.class).getTypename());
    }

    /** The measurement system units are displayed in (property measurementSystem); SI by default. */
    public static String getMeasurementSystem() throws WTException {
        return value("measurementSystem", "SI");
    }

    /** Whether variants of a configurable part can be searched for (property findVariants); true by default. */
    public static boolean getFindVariantPreference() throws WTException {
        return Boolean.parseBoolean(value("findVariants", "true"));
    }

    /** The display format of a numeric choice (property numericChoiceFormat), with the tokens name, number, description, value. */
    public static String getNumericChoiceFormatPreference(WTContainerRef container) {
        return userValue("NUMERIC_CHOICE_FORMAT", "numericChoiceFormat", "value");
    }

    /** The display format of a choice (property choiceDisplayFormat), with the tokens name, number, description. */
    public static String getChoiceDisplayFormatPreference(WTContainerRef container) {
        return userValue("CHOICE_DISPLAY_FORMAT", "choiceDisplayFormat", "name");
    }

    /** Whether rules and expressions show choices by name, not number (property ruleAndExpressionFormat = name). */
    public static boolean isNameRuleAndExpressionFormat(WTContainerRef container) {
        return "name".equalsIgnoreCase(userValue("RULE_AND_EXPRESSION_DISPLAY_FORMAT", "ruleAndExpressionFormat", "name").trim());
    }

    /** Whether required options are checked when a filter is edited (property checkRequiredOptions); false by default. */
    public static boolean getCheckRequiredForOptionsPreference(WTContainerRef container) {
        return Boolean.parseBoolean(value("checkRequiredOptions", "false"));
    }

    /** The user's value of the preference, else the property's. */
    private static String userValue(String preference, String name, String defaultValue) {
        try {
            WTPrincipal user = SessionHelper.getPrincipal();
            PreferenceInstance set = user instanceof WTUser ? PreferenceHelper.service.getValue(preference, (WTUser) user) : null;
            if (set != null && set.getValue() != null && !set.getValue().trim().isEmpty()) {
                return set.getValue();
            }
        } catch (WTException e) {
            // no user: the property's value
        }
        return value(name, defaultValue);
    }

    static String value(String name, String defaultValue) {
        try {
            String value = WTProperties.getLocalProperties().getProperty(PREFIX + name);
            return value == null || value.trim().isEmpty() ? defaultValue : value;
        } catch (IOException e) {
            return defaultValue;
        }
    }
}
