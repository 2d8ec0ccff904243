/*
 * Adjusts the boolean attribute component built by the parent data utility, depending on the
 * descriptor mode. In view mode a missing value is shown as false. In create mode the checkbox is
 * locked for users who are not platform-structures users and is preset from the option set given
 * by the command bean's primary object. It is also given a hidden field naming the form processor
 * delegate. In any other mode the parent's component is returned unchanged.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.AttributeDisplayCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.BooleanDisplayComponent;
import com.lorlevik.core.components.rendering.guicomponents.BooleanInputComponent;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.util.WTException;

public class OptionSetManageLocalRuleChangesDataUtility extends DefaultDataUtility {

	/**
	 * Sent as the value of the FormProcessorDelegate hidden field so that form processing hands
	 * this attribute to the named delegate class.
	 */
	private static final String INDEPENDENT_LOCAL_RULES_ATTRIBUTE_DELEGATE = "com.lorlevik.windchill.option.form.IndependentLocalRulesAttrFormDelegate";

	public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {
		
		Object object = super.getDataValue(component_Id, datum, mc);
		if (mc.getDescriptorMode().equals(ComponentMode.VIEW)) {
			if (object instanceof AttributeDisplayCompositeComponent) {
				AttributeDisplayCompositeComponent composite = (AttributeDisplayCompositeComponent) object;
				// The value display component is expected to be boolean; any other type makes this
				// cast throw ClassCastException.
				BooleanDisplayComponent display = (BooleanDisplayComponent) composite.getValueDisplayComponent();
				// A null raw value means the attribute is unset; setting FALSE makes view mode
				// show an explicit false instead of an empty cell.
				if (display.getRawValue() == null) {
					display.setValue(BooleanInputComponent.BooleanVal.FALSE);
				}
			}
		} else if (mc.getDescriptorMode().equals(ComponentMode.CREATE)) {
			if (object instanceof AttributeInputCompositeComponent) {
				AttributeInputCompositeComponent composite = (AttributeInputCompositeComponent) object;
				AttributeInputComponent input = composite.getValueInputComponent();
				if (input instanceof BooleanInputComponent) {
					BooleanInputComponent bInput = (BooleanInputComponent) input;
					if (!PlatformStructuresFacade.isPlatformStructuresUser()) {
						bInput.setEditable(false);
						bInput.setEnabled(false);
					}
					// The option set comes from the request's primary object, not from datum; if
					// that object is not an OptionSet, the input keeps whatever value the parent
					// set.
					Object optionSetObj = mc.getNmCommandBean().getPrimaryOid().getRefObject();
					if (optionSetObj instanceof OptionSet) {
						OptionSet optionSet = (OptionSet) optionSetObj;
						bInput.setValue(optionSet.isManageLocalRuleChangesIndependently() ? BooleanInputComponent.BooleanVal.TRUE : BooleanInputComponent.BooleanVal.FALSE);
						// Reached only when the value was just taken from an existing option set.
						composite.setDefaultState(false);
					}
					// Added whenever the value input is boolean, even when no option set was found
					// or the input was disabled above.
					bInput.addHiddenField("FormProcessorDelegate", INDEPENDENT_LOCAL_RULES_ATTRIBUTE_DELEGATE);
				}
			}
		}
		
		return object;
	}

}
