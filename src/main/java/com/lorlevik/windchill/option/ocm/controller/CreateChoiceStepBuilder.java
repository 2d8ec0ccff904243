/*
 * Builds the first step of the create-choice wizard for an option: a read-only attribute panel
 * plus a nested table for entering new choices. Config and data branch the same way on the
 * option's data type. Null or STRING gets a name and type panel and the
 * "option.mvc.createChoicetable" table. NUMERIC adds a QOM row and uses
 * "option.mvc.createNumericChoicetable". buildComponentData returns a map whose keys "name",
 * "_type" and "QOM" match the property ids the panel declares, so the panel's values come from
 * that map.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.MultiComponentConfig;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionUtility;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import wt.session.SessionHelper;
import wt.type.TypedUtility;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;

@ComponentBuilder("option.mvc.createChoiceStep")
public class CreateChoiceStepBuilder extends AbstractComponentBuilder {

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
    /**
     * Message source for panel labels, resolved once per builder instance from the option resource
     * bundle.
     */
    protected final ClientMessageSource rb = getMessageSource(RESOURCE);

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

        Map<String, String> attrDataMap = new HashMap<String, String>();
        Object obj = params.getContextObject();
        // A context object that is not an Option yields an empty map.
        if (obj instanceof Option) {
            Option option = (Option) obj;
            OptionDataType dataType = option.getOptionDataType();

            // A missing data type is handled the same way as STRING.
            if (dataType == null || dataType.equals(OptionDataType.STRING)) {

                attrDataMap = buildAttributeData(option);
            } else if (dataType.equals(OptionDataType.NUMERIC)) {
                attrDataMap = buildNumericAttributeData(option);
            }
        }
        return attrDataMap;

    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        // Stays null when the context is not an Option or its data type is neither STRING nor
        // NUMERIC.
        String nestedComponentName = null;
        ComponentConfigFactory factory = getComponentConfigFactory();
        AttributePanelConfig configPanel = factory.newAttributePanelConfig();
        Object obj = params.getContextObject();

        if (obj instanceof Option) {
            Option option = (Option) obj;

            OptionDataType dataType = option.getOptionDataType();

            if (dataType == null || dataType.equals(OptionDataType.STRING)) {

                buildChoiceConfig(factory, configPanel);
                nestedComponentName = "option.mvc.createChoicetable";
            } else if (dataType.equals(OptionDataType.NUMERIC)) {
                buildNumericChoiceConfig(factory, configPanel);
                nestedComponentName = "option.mvc.createNumericChoicetable";

            }
        }

        // The attribute panel is added first, then the nested choice table under the chosen id,
        // with both rendered by the create-choice step JSP.
        MultiComponentConfig mcc = new MultiComponentConfig();
        mcc.addComponent(configPanel);
        mcc.setView("/choice/createChoice_step.jsp");
        mcc.addNestedComponent(nestedComponentName);
        return mcc;
    }

    /**
     * The numeric panel is the plain panel with a QOM property appended as its last row.
     */
    private void buildNumericChoiceConfig(ComponentConfigFactory factory, AttributePanelConfig configPanel)
            throws WTException {
        buildChoiceConfig(factory, configPanel);
        PropertyConfig propertyConfig;
        propertyConfig = factory.newPropertyConfig("QOM");
        propertyConfig.setLabel(rb.getMessage("QOM_LABEL"));
        configPanel.addComponent(propertyConfig);

    }

    private void buildChoiceConfig(ComponentConfigFactory factory, AttributePanelConfig configPanel)
            throws WTException {
        configPanel.setId("option.mvc.createChoice.properties");
        configPanel.setView("/choice/createChoice_step.jsp");
        // VIEW mode makes the panel display the option's values rather than offer them for
        // editing.
        configPanel.setComponentMode(ComponentMode.VIEW);
        configPanel.setType("com.lorlevik.windchill.option.model.Option");
        PropertyConfig propertyConfig;
        propertyConfig = factory.newPropertyConfig("name");
        propertyConfig.setLabel(rb.getMessage("OPTION"));
        configPanel.addComponent(propertyConfig);
        propertyConfig = getComponentConfigFactory().newPropertyConfig("_type");
        propertyConfig.setLabel(rb.getMessage("TYPE_LABEL"));
        configPanel.addComponent(propertyConfig);

    }

    /**
     * Starts from the plain name and type map and adds "QOM" as the measure's name, followed by "
     * - " and the option's display unit when that unit is not blank. For example, a measure named
     * "Length" with unit "mm" gives "Length - mm", while a blank unit gives just "Length".
     */
    private Map<String, String> buildNumericAttributeData(Option option) throws WTException {
        Map<String, String> attrDataMap = buildAttributeData(option);
        QuantityOfMeasure qom = option.getQom();
        String displayUnit = OptionUtility.getDisplayUnit(option);
        String qomDisplay = qom.getName();
        if (null != displayUnit && !displayUnit.trim().isEmpty()) {
            qomDisplay = qomDisplay + " - " + displayUnit;
        }
        attrDataMap.put("QOM", qomDisplay);
        return attrDataMap;

    }

    private Map<String, String> buildAttributeData(Option option) throws WTException {
        // Resolves the displayed type in steps: the option-type preference of the option's
        // container, turned into a TypeIdentifier, mapped by the options service to its choice
        // type, then localized in the session locale.
        TypeIdentifier opType = TypeHelper.getTypeIdentifier(
                OptionsPreferenceHelper.getOptionTypeIdentifierPreference(option.getContainerReference()));
        TypeIdentifier typeIdentifier = OptionsClientHelper.service.getChoiceTypeTypeIdentifier(opType);
        String displayValue = TypedUtility.getLocalizedTypeName(typeIdentifier)
                .getLocalizedMessage(SessionHelper.getLocale());

        Map<String, String> attrDataMap = new HashMap<String, String>();
        attrDataMap.put("name", OptionsClientHelper.getName(option, false));
        attrDataMap.put("_type", displayValue);
        return attrDataMap;
    }
}
