package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent.InputMode;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.StringInputComponent;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

/**
 * This class is used for dynamically changing the input component from composite
 * component(Label and specific input component(like TextBox)) to the specific
 * component in case user wants to enter Description of the Choice. Here we are
 * intercepting the DefaultDataUtility.getDataValue() method and returning the
 * string input component instead of the composite component whose input mode is
 * manual. We are also preserving the component properties of the original
 * component.
 * 
 */
public class CreateChoiceDescriptionDataUtility extends DefaultDataUtility {

	private static final Logger logger = LogR.getLogger(CreateChoiceDescriptionDataUtility.class.getName());
	/**
	 * For more details please refer individual Data utility class
	 * documentation(CreateChoiceNameDataUtility, CreateChoiceNumberDataUtility,
	 * CreateChoiceDescriptionDataUtility). The basic functionality/flow remains
	 * same.
	 */

	@Override
	public Object getDataValue(String componentID, Object dataObject, ModelContext modelContext) throws WTException {
		if (logger.isTraceEnabled()) {
			logger.trace("ENTERING CreateChoiceDescriptionDataUtility.getDataValue...");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Component id: " + componentID);
		}

		// Only a composite whose value part is a StringInputComponent in MANUAL mode is replaced
		// below. Every other component from the superclass, including non-composites and generated
		// modes, is returned unchanged.
		AbstractGuiComponent agc = (AbstractGuiComponent) super.getDataValue(componentID, dataObject, modelContext);

		if (agc instanceof AttributeInputCompositeComponent) {
			AttributeInputComponent valueComponent = ((AttributeInputCompositeComponent) agc).getValueInputComponent();
			// evaluate input mode for the component used (string, number or
			// flag)
			if ((valueComponent instanceof StringInputComponent)) {
				InputMode inpMode = ((StringInputComponent) valueComponent).getInputMode();
				if (inpMode.equals(InputMode.MANUAL)) {
					// The new component keeps the label, name and column name of the original, so
					// the submitted value still maps to the same attribute. Its id becomes the
					// requested component id.
					StringInputComponent stringICForDescription = new StringInputComponent(valueComponent.getLabel(),
							500, false);
					stringICForDescription.setId(componentID);
					stringICForDescription.setName(valueComponent.getName());
					stringICForDescription.setColumnName(valueComponent.getColumnName());
					stringICForDescription.setInputWidth(50);

					if (logger.isDebugEnabled()) {
						logger.debug("Component: " + stringICForDescription + " Input Mode: " + inpMode);
					}

					// This return skips the EXITING trace below, so trace output shows no exit
					// entry when the component is replaced.
					return stringICForDescription;
				}
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace("EXITING CreateChoiceDescriptionDataUtility.getDataValue...");
		}
		return agc;
	}
}
