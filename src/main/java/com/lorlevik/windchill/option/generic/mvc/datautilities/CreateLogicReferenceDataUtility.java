/*
 * Renders an input box for the extLogicRef attribute. The box's name and id are the row object's
 * persisted identifier string followed by extLogicRef, so each row's input is distinct. For a
 * non-persistable row object the name is just extLogicRef. Any other component id yields null. Any
 * exception raised here is rethrown wrapped in WTException.
 */
package com.lorlevik.windchill.option.generic.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.util.WTException;

public class CreateLogicReferenceDataUtility extends AbstractDataUtility {

	/**
	 * Serves both as the component id that gets a text box and as the suffix of the box's name and
	 * id.
	 */
	private String EXTERNAL_LOGIC_REFERENCE_ATTTRIBUTE="extLogicRef";
	
    public Object getDataValue(String componentId, Object dataObject, ModelContext mc) throws WTException {

        try {        	
        	StringBuffer buffer =  new StringBuffer();
        	if (dataObject instanceof Persistable) {
        		ObjectIdentifier objectIdentifier = ((Persistable)dataObject).getPersistInfo().getObjectIdentifier();
        		buffer.append(objectIdentifier.getStringValue());
        	}            
            TextBox box = null;
            
            // Any other component id leaves box null, so nothing is rendered.
            if(componentId.equals(EXTERNAL_LOGIC_REFERENCE_ATTTRIBUTE)) {
            	buffer.append(EXTERNAL_LOGIC_REFERENCE_ATTTRIBUTE);
            	box = new TextBox();
            	box.setName(buffer.toString());
            	box.setId(buffer.toString());
            	box.setWidth(20);
            }
            return box;
        }
        catch (Exception e) {
           throw new WTException(e);
        }
    }
}
