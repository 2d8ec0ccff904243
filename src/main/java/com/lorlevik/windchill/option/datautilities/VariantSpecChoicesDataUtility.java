package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.service.InfoUtility;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.QueryResult;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class is used to get the selected choices of a variant spec.
 *
 */
public class VariantSpecChoicesDataUtility extends AbstractDataUtility {

	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	private static final Logger logger = LogR.getLogger(VariantSpecChoicesDataUtility.class.getName());

	 /**
     * Returns the label for the column represented by <I>component_id</I>
     *
     * @param component_id      component_id to identify the column
     */
    @Override
    public String getLabel(String component_id, ModelContext mc) throws WTException {
        String label = null;

        // Only this column id gets a label. Any other id gets null.
        if ("variantSpecChoicesColumn".equals(component_id)) {
            label =  WTMessage.getLocalizedMessage(RESOURCE, "VARIANT_SPEC_CHOICES_COLUMN", null, SessionHelper.getLocale());
        }
        return label;
    }
    
	/**
	 * Retrieves the value from the data object specified for the column identified by <I>component_Id</I>.
	 *
	 * @param component_Id - represents the column that might contain this piece of data (also called the Column Identifier)
	 * @param datum        - the object whose information will be displayed; this is the model in the MVC architecture
	 * @param mc           - passes around model context information between the data utility, builders and renderers
	 */

	@Override
    public Object getDataValue(String component_Id, Object datum, ModelContext mc) throws WTException {
        final String METHOD_NAME = "getDataValue";
        logger.debug("\n\nENTERING " + METHOD_NAME);
        
        if (logger.isTraceEnabled()) {
	        logger.trace(" -->component_id:" + component_Id);
	        logger.trace(" -->datum:" + datum);
	        logger.trace(" -->mc:" + mc);
        }

        // A datum that is not a VariantSpec, or a spec with no selected choices, yields an empty
        // string, never null.
        String returnValue = "";
        if (datum instanceof VariantSpec) {
        	VariantSpec variantSpec = (VariantSpec) datum;
        	QueryResult result = DocHelper.service.getSelectedChoices(variantSpec);
    		if (result.hasMoreElements()) {
    			// The set is sized to the result count. A choice returned more than once appears
    			// once, by Choice equality.
    			Set<Choice> selectedChoices = new HashSet<Choice>(result.size());
    			while(result.hasMoreElements()) {
    				Choice choice = (Choice) result.nextElement();
    				selectedChoices.add(choice);
    			}
    			// Grouping and formatting of the choices are left to InfoUtility.
    			returnValue = InfoUtility.getGroupedChoiceCollectionDisplayString( selectedChoices);
    		}
        }
        return returnValue;
    }
	   

}
