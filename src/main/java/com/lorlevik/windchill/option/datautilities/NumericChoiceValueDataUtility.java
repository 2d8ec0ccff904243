/*
 * Renders the numeric value of a Choice whose data type is NUMERIC. In edit mode getDataValue
 * builds a composite input around a float NumericInputComponent; in other modes it returns the
 * choice's numeric display value. A type instance datum is first resolved to its persisted object
 * through its persistence identifier. createSingleValueInputComponent fills the input with the raw
 * value, the externalized database form and a GUI number from convertFloatWithUnitsToGuiVal, which
 * formats the value as a localized string and converts the number extracted from that string back.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.NumericDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.GuiComponentUtil;
import com.lorlevik.core.components.rendering.guicomponents.NumericInputComponent;
import com.lorlevik.core.meta.common.DataTypesExternalizer;
import com.lorlevik.core.meta.common.DataTypesUtility;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionUtility;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.units.FloatingPointWithUnits;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Data Utility to handle the numeric choice value attribute of a choice object
 * The value displayed outside edit mode is the numeric display value.
 * It is only in edit mode that the value involves drawing FloatingPointWithUnits
 */
public class NumericChoiceValueDataUtility extends NumericDataUtility {
	
	private static final Logger logger = LogR.getLogger(NumericChoiceValueDataUtility.class.getName());
	protected static final String RESOURCE = optionResource.class.getName();
	
	/**
	 * Only this component id is handled: getLabel and getDataValue return null for any other id.
	 * It is also set as the input's id and name, so the submitted field carries it.
	 */
	public static final String NUMERICCHOICEVALUE = "numericChoiceValue";

	public String getLabel(String componentId, ModelContext modelContext) throws WTException
	{
		String label = null;
		if (logger.isDebugEnabled())
		{
			logger.debug(" component id : " + componentId);
		}

		if (NUMERICCHOICEVALUE.equals(componentId))
			label = WTMessage.getLocalizedMessage(RESOURCE, "LBL_NUMERICVALUE", null, SessionHelper.getLocale());

		return label;
	}
	
	@Override
	public Object getDataValue(String component_id, Object datum, ModelContext modelContext)
			throws WTException {
		Object value = null;
		
		if(logger.isDebugEnabled())
		{	logger.debug(" datum  =  : " + datum);		}
		
		// A type instance is swapped for the persisted object its identifier points to, so the
		// Choice check below can match it.
		if(datum instanceof DefaultTypeInstance)
		{	
			String oid = ((DefaultTypeInstance)datum).getPersistenceIdentifier();
			datum = new ReferenceFactory().getReference(oid).getObject();				
		}
		
		if(datum instanceof Choice)
		{	
			Choice choice = (Choice) datum;
			
			OptionDataType dataType = choice.getOptionDataType();
			
			if(logger.isDebugEnabled())
			{
				logger.debug(" dataType  =  : " + dataType);
				logger.debug(" component_id  =  : " + component_id);			
			}
							
			// Only the numericChoiceValue component of a NUMERIC choice gets a value; any other id
			// or data type returns null.
			if (!NUMERICCHOICEVALUE .equals(component_id) || !OptionDataType.NUMERIC.equals(dataType))
				return value;
											
			ComponentMode mode = modelContext.getDescriptorMode();
			
			if(logger.isDebugEnabled())
			{	logger.debug(" mode  =  : " + mode);		}
							
			String compLabel = getLabel(component_id, modelContext);
			String unitOfMeasure = OptionUtility.getDisplayUnit(choice);

			// Edit mode prepopulates the composite with the choice's current numeric value; any
			// other mode, such as view, gets the display string instead.
			if(mode == ComponentMode.EDIT){				
				GuiComponentUtil.DefaultValueDisplayMode defaultValueDisplayMode = GuiComponentUtil.DefaultValueDisplayMode.PREPOPULATE;
				AttributeInputCompositeComponent comp = new AttributeInputCompositeComponent( compLabel, defaultValueDisplayMode, false);	
				// May be null when the choice holds no numeric value; the input component then
				// gets no value or precision.
				Object objectValue = choice.getNumericValue();
				AttributeInputComponent inputComponent = createSingleValueInputComponent(compLabel, choice, objectValue, modelContext, unitOfMeasure);
				inputComponent.setId(NUMERICCHOICEVALUE);
				inputComponent.setName(NUMERICCHOICEVALUE);
				comp.setValueInputComponent(inputComponent);
				value = comp;
			}
			else{				
				value = choice.getNumericDisplayValue();
			}
		}
		
		if(logger.isDebugEnabled())
		{	logger.debug(" value  =  : " + value);		}
		
		return value;
	}	
	
	protected static Number convertFloatWithUnitsToGuiVal(final FloatingPointWithUnits fpu, String unitOfMeasure, Locale locale) {
		// The raw double is the fallback result if any later step throws; the error is logged and
		// not rethrown.
		Double fpuValueDouble = fpu.getValue();
		Number value = fpuValueDouble;
		try {
			String fpuValue = DataTypesUtility.toString(fpu, unitOfMeasure, locale);
			
			// When getCurrencySymbol yields a symbol, that symbol replaces the unit passed on for
			// extraction.
			String currencySymbol = getCurrencySymbol(unitOfMeasure, locale);
			if (currencySymbol != null) {
				unitOfMeasure = currencySymbol;
			}
			
			FloatingPointWithUnits fpu2 = DataTypesUtility.toFloatingPointWithUnits(extractNumericValueFromFloatWithUnits(unitOfMeasure, fpuValue), locale);
			value = fpu2.getValue();
		} catch (Exception e) {
			logger.error("Exception while converting FloatingPointWithUnits to GUI value.", e);
		}

		return value;
	}
	
	@Override
	public AttributeInputComponent createSingleValueInputComponent(String label, Object datum, Object objectValue, ModelContext modelContext, String unit) throws WTException {
		NumericInputComponent comp = new NumericInputComponent(label);
		
		comp.setUnitOfMeasure(unit);
		comp.setRawValue(objectValue);
		
		FloatingPointWithUnits fpu =null;
		if(objectValue instanceof FloatingPointWithUnits){
			
			fpu = (FloatingPointWithUnits)objectValue;
		}
		if(fpu!=null){
			
			// The externalized form is stored as the database value, kept apart from the GUI value
			// set below.
			comp.setDBValue(DataTypesExternalizer.toExternalForm(fpu));
		}
		
		// Value and precision are set only for a non-null value, which is cast to
		// FloatingPointWithUnits for conversion in the context locale.
		if(objectValue != null){
						
			comp.setValue(convertFloatWithUnitsToGuiVal((FloatingPointWithUnits)objectValue, unit, modelContext.getLocale()));
			comp.setPrecision(getPrecision(objectValue, unit));
		}			
		
		// The input is a float field whatever precision the value has.
		comp.setType(NumericInputComponent.Type.FLOAT );
		
		return comp;
	}
	
	
}
