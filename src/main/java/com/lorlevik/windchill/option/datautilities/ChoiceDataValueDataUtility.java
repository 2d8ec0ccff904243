/*
 * Builds the input cell for a choice's numeric value, as an attribute data utility whose column is
 * numericDisplayValue. getDataValue has the superclass build a composite input and then looks at
 * its value input. If that is a number input in manual mode, a fresh, bare NumberInputComponent is
 * returned in place of the composite; otherwise the composite itself is returned. The overridden
 * createSingleValueInputComponent makes a NumberInputComponent for a single value, filled with the
 * raw value, its string form and any default.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.AbstractAttributeDataUtility;
import com.lorlevik.core.components.factory.dataUtilities.StringDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.GuiComponentUtil;
import com.lorlevik.core.components.rendering.guicomponents.NumberInputComponent;
import com.lorlevik.core.components.util.AttributeHelper;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceDataValueDataUtility extends AbstractAttributeDataUtility {

    private static final Logger logger = LogR.getLogger(ChoiceDataValueDataUtility.class.getName());

    @Override
    public Object getDataValue(String componentId, Object obj, ModelContext modelContext) throws WTException {
        
        if (logger.isTraceEnabled()) {
            logger.trace(
                    "ENTERING ChoiceDataValueDataUtility.getDataValue...");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Component id: " + componentId);
        }

        // Right after creation, the composite's default-value display is turned off and its column
        // is set to numericDisplayValue.
        AttributeInputCompositeComponent component = super.createAttributeInputCompositeComponent(componentId, obj, modelContext);
        component.setDefaultValueMode(GuiComponentUtil.DefaultValueDisplayMode.NONE);
        component.setColumnName("numericDisplayValue");
        Object inputComp = null;
        AttributeInputComponent attrInputComponent = null;
        AttributeInputComponent.InputMode mode = null;

        if (component != null) {

            if (component instanceof AttributeInputCompositeComponent) {

                attrInputComponent = component
                                .getValueInputComponent();

                if (attrInputComponent instanceof NumberInputComponent) {
                    mode = ((NumberInputComponent) attrInputComponent).getInputMode();
                    // In MANUAL mode, the new input copies the label, name and column name of the
                    // original value input and takes componentId as its id. It carries no value or
                    // default from the original. Other modes and non-number inputs fall through to
                    // the composite.
                    if (mode.equals(AttributeInputComponent.InputMode.MANUAL)) {
                        inputComp = new NumberInputComponent(attrInputComponent.getLabel());
                        ((NumberInputComponent) inputComp).setId(componentId);
                        ((NumberInputComponent) inputComp).setName(attrInputComponent.getName());
                        ((NumberInputComponent) inputComp).setColumnName(attrInputComponent.getColumnName());
                        if (logger.isDebugEnabled()) {
                            logger.debug("Component: " + inputComp + " Input Mode: " + mode);
                        }
                        return inputComp;
                    }
                }
            }
        }
        
        if (logger.isTraceEnabled()) {
            logger.trace(
                    "EXITING ChoiceDataValueDataUtility.getDataValue...");
        }
        return component;
    }

    @Override
    public AttributeInputComponent createSingleValueInputComponent(String id, Object obj, Object value,
                    Object defaultValue, ModelContext modelContext) throws WTException {
        NumberInputComponent component = new NumberInputComponent(id);
        // The maximum length comes from StringDataUtility for this context; zero or below leaves
        // the component's own limit.
        int maxLength = StringDataUtility.getMaxStringLength(modelContext);

        if (maxLength > 0) {
            component.setMaxLength(maxLength);
        }

        // The raw value is stored even when null. A display string is set only for a non-null
        // value, converted by AttributeHelper with modelContext.getATS(false).
        component.setRawValue(value);
        if (value != null) {
            component.setValue(AttributeHelper.getStringValue(value, null, modelContext.getATS(false)));
        }

        if (defaultValue != null) {
            // A default is set only when one is given, converted in the same way as the value.
            component.setDefaultValue(AttributeHelper.getStringValue(defaultValue, null, modelContext.getATS(false)));
        }
        return component;
    }

}
