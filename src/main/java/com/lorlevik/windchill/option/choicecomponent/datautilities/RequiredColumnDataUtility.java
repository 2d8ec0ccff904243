/*
 * Marks required options in a table column with a star icon. Each row whose datum is an
 * OptionInfoBean flagged as required gets an icon, and its tooltip is the localized required
 * label. Other rows, including non-bean data, get a shared non-breaking-space placeholder. The
 * same localized text serves as the column header. The column is declared as an icon column only
 * for the id optionComponentRequired.
 */
package com.lorlevik.windchill.option.choicecomponent.datautilities;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.ColumnDescriptorFactory;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.windchill.option.choicecomponent.OptionInfoBean;
import com.lorlevik.windchill.option.optionResource;

import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class provides a visual indicator that an option is required.
 *
 */
public class RequiredColumnDataUtility extends DefaultDataUtility {
    
    /**
     * This single shared placeholder is returned for every row that should show nothing.
     */
    protected static final Object DEFAULT_RESULT = TextDisplayComponent.NBSP;
    
    /** The location of the required star image. */
    protected static final String PATH = "netmarkets/images/required_star.png";
    
    /* (non-Javadoc)
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getDataValue(java.lang.String, java.lang.Object, com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public Object getDataValue(String colId, Object datum, ModelContext mc) throws WTException {
        if(!(datum instanceof OptionInfoBean)){
            return DEFAULT_RESULT;
        }
        
        OptionInfoBean optBean = (OptionInfoBean)datum;
        boolean required = optBean.isRequired();
        
        if(required){
            // A new icon is built for each required row, so the tooltip text is looked up again on
            // every such call.
            IconComponent iconComp = new IconComponent();
            iconComp.setSrc(PATH);
            iconComp.setTooltip(getLocalizedTooltip());
            return iconComp;
        }
        return DEFAULT_RESULT;
    }
    
    /**
     * Looks up REQUIRED_LABEL in the option bundle using the session locale rather than any
     * ModelContext locale, so both the header and the tooltips follow the current session's
     * language.
     */
    private String getLocalizedTooltip() throws WTException{
        return 
            WTMessage.getLocalizedMessage(
                    optionResource.class.getName(), 
                    "REQUIRED_LABEL", 
                    null, 
                    SessionHelper.getLocale());
    }
    
    /* (non-Javadoc)
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getLabel(java.lang.String, com.lorlevik.core.components.descriptor.ModelContext)
     */
    public String getLabel(String colId, ModelContext context) throws WTException {
        // Reusing the tooltip text keeps the header and the icon tooltip identical.
        return getLocalizedTooltip();
    }

    /* (non-Javadoc)
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getColumnDescriptor(java.lang.String, com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public ColumnDescriptor getColumnDescriptor(String colId, ModelContext mc) {
        Object returnObj = null;
        // Any other column id, including null, falls back to the inherited descriptor.
        if((colId != null) && "optionComponentRequired".equals(colId)) {
            returnObj = ColumnDescriptorFactory.getInstance().newIconColumn(mc.getDescriptor());
        }
        else { 
            returnObj = super.getColumnDescriptor(colId, mc);
        }
        return (ColumnDescriptor) returnObj;
    }
}
