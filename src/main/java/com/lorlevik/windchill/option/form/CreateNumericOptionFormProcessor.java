package com.lorlevik.windchill.option.form;

import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.modelResource;

import java.util.Map;

import wt.units.dbService.UnitCache;
import wt.units.display.QuantityOfMeasure;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public class CreateNumericOptionFormProcessor extends CreateOptionFormProcessor {
	
	 /**
     * Sets the attributes for the numeric option to be created.
     * 
     * @param option The Option to be created.
     * @param identifier Identifier of the Numeric Option.
     * @param map Map containing the parameters required for setting up attributes to the option.
     * @return The Numeric Option to be created.
     */
    @Override
	protected Option setAttributes(Option option, String identifier, Map<String, String> map) throws WTException, WTPropertyVetoException {
    	// The shared option attributes are set first, and the numeric settings below then override
    	// them.
    	option = super.setAttributes(option, identifier, map);
    	option.setOptionDataType(OptionDataType.NUMERIC);
    	// A numeric option always allows only one selected choice.
    	option.setSingleChoiceSelection(true);
    	// The quantity of measure id is read from the identifier plus "QOM". If the lookup finds
    	// none, creation fails, so a numeric option is never stored without a unit.
    	String qomID = map.get(identifier + "QOM"); 
    	QuantityOfMeasure qom = UnitCache.getUnitCache().getQuantityOfMeasure(qomID);
    	if(qom == null) {
    		throw new WTException(WTMessage.getLocalizedMessage(modelResource.class.getName(), "QOM_NOT_NULL"));
    	}
    	option.setQom(qom);
						
		return option;
	}
}
