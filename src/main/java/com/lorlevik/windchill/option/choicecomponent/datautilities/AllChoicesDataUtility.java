/*
 * Renders a row's raw model value as display text: a String raw value becomes a text component
 * with cross-site-scripting checking turned on, and anything else yields a non-breaking-space
 * placeholder.
 */
package com.lorlevik.windchill.option.choicecomponent.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class AllChoicesDataUtility extends DefaultDataUtility {
	
	private static final Logger logger = LogR.getLogger(AllChoicesDataUtility.class.getName());
    
	@Override
	public Object getDataValue(String colId, Object datum, ModelContext mc) throws WTException {
        
            //create the component
        	TextDisplayComponent component = TextDisplayComponent.NBSP;
        	Object value = mc.getRawValue();
        	// Only String raw values are shown; null or any other type keeps the placeholder.
        	if(value instanceof String){
        		component = new TextDisplayComponent("",(String)value);
        		component.setCheckXSS(true);
        	}
            
        // When no String was found, the logged value is the placeholder's own value.
        if(logger.isDebugEnabled()){
                logger.debug("DataValue is: "+component.getValue());
            }
        
            return component;
        
    }
}
