/*
 * Turns a choice, given either as a ChoiceInfo or as a bare Choice, into the value of one choice
 * table column, picked by the component id. A bare Choice is first wrapped in a ChoiceInfo
 * together with the option that owns it, so every column reads from one ChoiceInfo. The protected
 * render methods build the cell for a choice's mapping or enable rule. That cell is a label with
 * the readable rule text, followed by a hidden, disabled text box that holds the rule's string
 * form under an id built from the choice's object id. Each render method has two overloads. One
 * fetches the ChoiceInfo through the client options service for a scope and reference, then calls
 * the other, which renders a ChoiceInfo the caller already has.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.core.components.rendering.guicomponents.Label;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.core.meta.common.DataTypesUtility;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.ResourceBundle;

import wt.fc.WTReference;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;

/**
 * This is to create data utilities for Choice related UI component.
 */
public class ChoiceDataUtility extends AbstractDataUtility {
    // Choice soft type name
    public static final String CHOICE_SOFT_TYPE = "choiceSoftType";

    // Choice group name from the Option Information table
    public static final String CHOICE_GROUP_NAME_IN_OPTION_INFO = "choiceGroupNameInOptionInfo";

    // Choice group name
    public static final String CHOICE_GROUP_NAME = "choiceGroupName";

    // Option name
    public static final String CHOICE_OPTION = "choiceOption";

    // Choice name
    public static final String CHOICE_NAME = "choiceName";

    // Choice start date
    public static final String CHOICE_START_DATE = "choiceStartDate";

    // Choice end date
    public static final String CHOICE_END_DATE = "choiceEndDate";

    // Option description
    public static final String CHOICE_OPTION_DESCRIPTION = "choiceOptionDescription";

    /** Resource bundle configuration */
    public static final String RESOURCE = "com.lorlevik.core.ui.componentRB";

    /**
     * Bundle key for the date pattern; both date columns look up the same key by its literal text.
     */
    public static final String STANDARD_DATE_DISPLAY_FORMAT = "STANDARD_DATE_DISPLAY_FORMAT";

    /**
     * @see com.lorlevik.core.components.factory.AbstractDataUtility#getDataValue(java.lang.String, java.lang.Object,
     *      com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public Object getDataValue(String componentId, Object obj, ModelContext modelContext) throws WTException {

        // Stays null when obj is neither a ChoiceInfo nor a Choice, or when componentId matches
        // none of the constants, so null is returned.
        Object result = null;

        if (obj instanceof ChoiceInfo || obj instanceof Choice) {
            try {

                ChoiceInfo ci;
                if (obj instanceof ChoiceInfo) {
                    ci = (ChoiceInfo) obj;
                } else {
                    // A bare Choice carries no option, so the option that owns it is looked up
                    // through the option service and paired with it here.
                    ci = ChoiceInfo.newChoiceInfo((Choice) obj, OptionHelper.service.getOptionForChoice((Choice) obj));

                }
                // The group may be null; both group name columns then return null instead of
                // failing.
                Group grp = ci.getGroup();

                // A null componentId throws NullPointerException here, and the catch below turns
                // it into a WTException.
                if (componentId.equals(CHOICE_SOFT_TYPE)) {
                    result = TypedUtilityServiceHelper.service.getLocalizedTypeName(ci.getChoice(), modelContext.getLocale());

                } else if (componentId.equals(CHOICE_GROUP_NAME_IN_OPTION_INFO)) {

                    // This id and CHOICE_GROUP_NAME give the same value, the group's name.
                    if (grp != null) {
                        result = grp.getName();
                    }
                } else if (componentId.equals(CHOICE_GROUP_NAME)) {

                    if (grp != null) {
                        result = grp.getName();
                    }
                } else if (componentId.equals(CHOICE_OPTION)) {
                    // The option name is shown as plain text with hyperlink creation turned off on
                    // the display component.
                    String name = ci.getOption().getName();
                    TextDisplayComponent tdc = new TextDisplayComponent(name);
                    tdc.setCreateHyperlinks(false);
                    tdc.setValue(name);
                    result = tdc;

                } else if (componentId.equals(CHOICE_NAME)) {

                    // The display text comes from ChoiceComponentHelper, which is given the
                    // container of the current command bean, the name/number/description/value map
                    // and the option's data type.
                    String display = ChoiceComponentHelper.getChoiceDisplayString(modelContext.getNmCommandBean().getContainerRef(),
                            getAttributeMap(ci), ci.getOptionDataType());
                    TextDisplayComponent tdc = new TextDisplayComponent(display);
                    tdc.setCreateHyperlinks(false);
                    tdc.setValue(display);
                    result = tdc;

                } else if (componentId.equals(CHOICE_START_DATE)) {

                    // The bundle is loaded on each call for the request locale. Its
                    // STANDARD_DATE_DISPLAY_FORMAT entry is the pattern passed to
                    // DataTypesUtility.toString. If the key is missing, getString throws, and that
                    // exception is wrapped as a WTException below.
                    ResourceBundle wtcRb = ResourceBundle.getBundle(RESOURCE, modelContext.getLocale());
                    java.sql.Timestamp time = ci == null ? null : ci.getStartDate();
                    String s = DataTypesUtility.toString(time,
                            wtcRb.getString("STANDARD_DATE_DISPLAY_FORMAT"), modelContext.getLocale());
                    // A missing start date gives an empty string, whatever toString returned for
                    // null.
                    result = time == null ? "" : s;

                } else if (componentId.equals(CHOICE_END_DATE)) {

                    ResourceBundle wtcRb = ResourceBundle.getBundle(RESOURCE, modelContext.getLocale());
                    java.sql.Timestamp time = ci == null ? null : ci.getEndDate();
                    String s = DataTypesUtility.toString(time,
                            wtcRb.getString("STANDARD_DATE_DISPLAY_FORMAT"), modelContext.getLocale());
                    // As for the start date, a missing end date gives an empty string.
                    result = time == null ? "" : s;

                } else if (componentId.equals(CHOICE_OPTION_DESCRIPTION)) {

                    // The option's description is returned as is, so it may be null.
                    result = ci.getOption().getDescription() ;
                }

            } catch (Exception e) {
                // Every failure, such as a ChoiceInfo with no option, reaches the caller as a
                // WTException that wraps the original.
                e.printStackTrace();
                throw new WTException(e);
            }
        }
        return result;
    }

    /**
     * Gets the mapping field.
     * 
     * @param choice
     *            the choice
     * @param scope
     *            the scope
     * @return the mapping field
     * @throws WTException
     *             the WT exception
     */
    protected AbstractGuiComponent renderMappingField(Choice choice, ChoiceRuleScope scope, WTReference obj)
            throws WTException {
        // The service builds a ChoiceInfo that holds the mapping data for this scope and
        // reference; rendering is left to the ChoiceInfo overload.
        ChoiceInfo choiceInfo = OptionsClientHelper.service.getChoiceMappingInfo(choice, scope, obj);
        return renderMappingField(choiceInfo, scope);
    }

    protected GUIComponentArray renderMappingField(ChoiceInfo choiceInfo, ChoiceRuleScope scope) {
        Choice choice = choiceInfo.getChoice();
        GUIComponentArray guiarray = new GUIComponentArray();
        String ruleAsStringReadable = null;
        String ruleOid = null;
        String ruleContent = null;
        // The scope picks the global or local mapping: its readable choices for the label, and its
        // toString for the hidden box, which is "" when no mapping exists.
        switch (scope) {
            case GLOBAL:
                ruleAsStringReadable = choiceInfo.getChoiceMappingChoicesAsString();
                ChoiceMapping cm = choiceInfo.getChoiceMapping();
                ruleContent = cm != null ? cm.toString() : "";
                break;
            case LOCAL:
                ruleAsStringReadable = choiceInfo.getLocalChoiceMappingChoicesAsString();
                ChoiceMapping lcm = choiceInfo.getLocalChoiceMapping();
                ruleContent = lcm != null ? lcm.toString() : "";
                break;
        }

        Label cLabel = new Label(ruleAsStringReadable);
        guiarray.addGUIComponent(cLabel);

        StringBuilder sb = new StringBuilder();
        // The id and name are the choice's object id followed by "_choicerule"; renderField builds
        // the id in the same way.
        String choiceID = sb.append(choice.getObjectId()).append("_").append("choicerule").toString();
        TextBox rule = new TextBox();
        rule.setId(choiceID);
        rule.setName(choiceID);
        // The box is disabled and hidden but rendered while hidden, so the rule text is in the
        // page output without being shown or editable.
        rule.setEnabled(false);
        rule.setHidden(true);
        rule.setValue(ruleContent);
        rule.setRenderWhileHidden(true);
        guiarray.addGUIComponent(rule);
        return guiarray;
    }

    /**
     * Gets the enable field.
     * 
     * @param choice
     *            the choice
     * @param scope
     *            the scope
     * @return the enable field
     * @throws WTException
     *             the WT exception
     */
    protected AbstractGuiComponent renderEnableField(Choice choice, ChoiceRuleScope scope, WTReference obj)
            throws WTException {
        // The service builds a ChoiceInfo that holds the enable rule data for this scope and
        // reference; the ChoiceInfo overload renders it.
        ChoiceInfo choiceInfo = OptionsClientHelper.service.getChoiceEnableInfo(choice, scope, obj);
        return renderEnableField(choiceInfo, scope);
    }

    protected GUIComponentArray renderEnableField(ChoiceInfo choiceInfo, ChoiceRuleScope scope) {

        String ruleAsStringReadable = null;
        String ruleOid = null;
        // The scope picks the global or local enable rule; getRuleOid turns a missing rule into
        // "".
        switch (scope) {
            case GLOBAL:
                ruleAsStringReadable = choiceInfo.getChoiceEnableChoicesAsString();
                ChoiceRule cr = choiceInfo.getChoiceEnable();
                ruleOid = getRuleOid(cr);
                break;
            case LOCAL:
                ruleAsStringReadable = choiceInfo.getLocalChoiceEnableChoicesAsString();
                ChoiceRule lcr = choiceInfo.getLocalChoiceEnable();
                ruleOid = getRuleOid(lcr);
                break;
        }

        Choice crChoice = choiceInfo.getChoice();
        // The label-plus-hidden-box pair is built by renderField.
        return renderField(ruleAsStringReadable, crChoice, ruleOid);
    }

    /**
     * The label is added before the hidden box, and the box's id and name are the choice's object
     * id followed by "_choicerule".
     */
    protected GUIComponentArray renderField(String ruleAsStringReadable, Choice crChoice, String ruleOid) {
        Label cLabel = new Label(ruleAsStringReadable);
        GUIComponentArray guiarray = new GUIComponentArray();
        guiarray.addGUIComponent(cLabel);
        StringBuilder sb = new StringBuilder();
        String choiceID = sb.append(crChoice.getObjectId()).append("_").append("choicerule").toString();
        TextBox rule = new TextBox();
        rule.setId(choiceID);
        rule.setName(choiceID);
        rule.setEnabled(false);
        rule.setHidden(true);
        rule.setValue(ruleOid);
        rule.setRenderWhileHidden(true);
        guiarray.addGUIComponent(rule);
        return guiarray;
    }

    /**
     * A null rule gives "", so the hidden box never holds null; any other rule gives its toString.
     */
    private String getRuleOid(ChoiceRule cr) {
        if (cr == null) {
            return "";
        }
        return cr.toString();
    }

    /*
     * Builds the attribute map used for the choice display string.
     */
    private HashMap<String, String> getAttributeMap(ChoiceInfo choiceInfo) {

        // All four keys are always present, and null values become "". For example, a choice with
        // a name but no number maps number to "".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", choiceInfo.getName() == null ? "" : choiceInfo.getName());
        map.put("number", choiceInfo.getNumber() == null ? "" : choiceInfo.getNumber());
        map.put("description", choiceInfo.getDescription() == null ? "" : choiceInfo.getDescription());
        map.put("value", choiceInfo.getNumericDisplayValue() == null ? "" : choiceInfo.getNumericDisplayValue());
        return map;
    }

}
