/*
 * Shows one shared select-choices action icon in the rows of a column. setModelData reads the
 * icon's tooltip and image name from the choice component resource bundle and stores a single
 * IconComponent in an instance field. getDataValue then returns that same object for each row.
 * Call order matters: until setModelData has run, the field is null and rows get a non-breaking
 * space. Whatever the column id, the column is declared as an icon column.
 */
package com.lorlevik.windchill.option.choicecomponent.datautilities;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.ColumnDescriptorFactory;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.windchill.option.choicecomponent.choiceComponentResource;
import com.lorlevik.windchill.option.optionResource;

import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class provides the action used to initiate selection of choices.
 *
 */
public class SelectChoicesActionDataUtility extends AbstractDataUtility {
    private static final Logger logger = LogR.getLogger(SelectChoicesActionDataUtility.class.getName());
    private static final String CHOICE_COMPONENT_RESOURCE = choiceComponentResource.class.getName();
    private static final String OPTION_RESOURCE           = optionResource.class.getName();
    
    /**
     * Built by setModelData and shared by all rows; it stays null until that method runs.
     */
    private IconComponent icon;
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getDataValue(java.lang.String, java.lang.Object, com.lorlevik.core.components.descriptor.ModelContext)
     */
    public Object getDataValue(String colId, Object datum, ModelContext mc) throws WTException {
        
        Object result = TextDisplayComponent.NBSP;
        // With no prior setModelData call there is no icon, so the miss is logged as an error and
        // the placeholder is returned.
        if(icon == null) {
            logger.error("icon was null.");
            return result;
        }
        
        result = icon;
        
        return result;
    }
    
    /**
     * @see com.lorlevik.core.components.factory.AbstractDataUtility#setModelData(java.lang.String, java.util.List,
     *      com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public void setModelData(String colId, List<?> data, ModelContext context) throws WTException {
        String tooltip = WTMessage.getLocalizedMessage(CHOICE_COMPONENT_RESOURCE, "choiceComponent.selectChoices.tooltip", null,
                context.getLocale());
        
        String image = WTMessage.getLocalizedMessage(CHOICE_COMPONENT_RESOURCE, "choiceComponent.selectChoices.icon", null,
                context.getLocale());
        
        // The bundle holds only the file name, and the directory prefix is added here, so a bundle
        // value of icon.png becomes netmarkets/images/icon.png.
        image = "netmarkets/images/" + image;
  
        if(logger.isDebugEnabled()) {
            logger.debug("tootip: " + tooltip);
            logger.debug("image: " + image);
        }
        
        // Each setModelData call replaces any earlier icon, so rows use the text and image from
        // the latest call's locale.
        icon = new IconComponent();
        icon.setTooltip(tooltip);
        icon.setSrc(image);
        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getColumnDescriptor(java.lang.String, com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    @SuppressWarnings("deprecation")
    public ColumnDescriptor getColumnDescriptor(String colId, ModelContext mc) {
        ColumnDescriptor cd = null;
        
        // The column id is not consulted.
        cd = ColumnDescriptorFactory.getInstance().newIconColumn(mc.getDescriptor());
        
        return cd;
    }
    
    @Override
    public String getToolTip(String colId, ModelContext context) throws WTException {
        
        // Uses the option bundle, not the choice component bundle that supplies the row icon's
        // tooltip.
        String tip = WTMessage.getLocalizedMessage(OPTION_RESOURCE, "EDIT_OPTION_ACTION_COLUMN", null, context.getLocale());
        
        return tip;
    }
}
