/*
 * Supplies the cells and header label of an exclude-choices column. Each row whose datum is an
 * OptionInfoBean with exclusion enabled gets an editable checkbox. The checkbox shows the bean's
 * current exclude flag, and clicking it calls a client-side script with the click event and the
 * bean's HTML id. Every other row shows a non-breaking space. The header label is looked up in the
 * option resource bundle under EXCLUDE_OPTION_COLUMN, using the context's locale.
 */
package com.lorlevik.windchill.option.choicecomponent.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.CheckBox;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.windchill.option.choicecomponent.OptionInfoBean;
import com.lorlevik.windchill.option.optionResource;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class ExcludeOptionDataUtility extends AbstractDataUtility {
	
    private static final Logger logger = LogR.getLogger(ExcludeOptionDataUtility.class.getName());
    private static final String OPTION_RESOURCE = optionResource.class.getName();
    
    public Object getDataValue(String colId, Object datum, ModelContext mc) throws WTException {
        Object result = TextDisplayComponent.NBSP;
        
        // Rows that are not OptionInfoBeans, including null, get the placeholder; their type is
        // logged only at debug level.
        if(!(datum instanceof OptionInfoBean)){
            if(logger.isDebugEnabled()){
                String type = (datum == null) ? "null" : datum.getClass().getName();
                logger.debug("The datum should be an OptionInfoBean but was '" + type + "'.");
            }
            
            return result;
        }
        
        OptionInfoBean optBean = (OptionInfoBean)datum;
        
        if(optBean.isExcludeChoicesEnabled()){
            CheckBox checkBox = new CheckBox();
            checkBox.setChecked(optBean.isExcludeChoices());    
            checkBox.setEditable(true);
            String id = optBean.getHTMLId();
            // The id is placed between single quotes in the script text, so the script receives it
            // as a string literal.
            checkBox.addJsAction("onClick", "ATO.components.ChoiceComponent.excludeOption(event, '" + id + "');");
            result = checkBox;
        }
        
        return result;
    }
    /**
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getLabel(java.lang.String, com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public String getLabel(String colId, ModelContext context) throws WTException {
        //need to get the given resource bundle and look up the given resource with no args
        return WTMessage.getLocalizedMessage(OPTION_RESOURCE, "EXCLUDE_OPTION_COLUMN", null, context.getLocale());
        
    }
    
}
