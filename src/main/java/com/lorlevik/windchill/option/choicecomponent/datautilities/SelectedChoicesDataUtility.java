/*
 * Turns an option's selected choices into a single text cell, and the column id decides which
 * field of each choice is used: name, number, description, numeric display value, or a general
 * display text for any other id. getDataValue takes the OptionInfoBean from the model context and
 * sorts its selected choices. It asks getDisplayString for each choice's text and joins the
 * results with newlines. If every choice yields empty text the cell is an empty string; with no
 * choices, or no bean, it remains an empty component array. The header label is the same localized
 * text for every column id, looked up with the session locale.
 */
package com.lorlevik.windchill.option.choicecomponent.datautilities;

import com.lorlevik.core.components.beans.TableDataManagerBean;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.windchill.option.choicecomponent.ChoiceDisplayInfo;
import com.lorlevik.windchill.option.choicecomponent.OptionInfoBean;
import com.lorlevik.windchill.option.choicecomponent.SelectableChoiceBean;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

import wt.fc.collections.WTList;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

public class SelectedChoicesDataUtility extends AbstractDataUtility {
    
    TableDataManagerBean tableMngrBean;
    String tableId;
    
    private static final Logger logger = LogR.getLogger(SelectedChoicesDataUtility.class.getName());
    private static final String CHOICE_NAMES_COL       = "selectedChoices_name";
    private static final String CHOICE_NUMBERS_COL     = "selectedChoices_number";
    private static final String CHOICE_DESC_COL        = "selectedChoices_desc";
    private static final String CHOICE_DATA_VALUE_COL  =  "selectedChoices_dataValue";
    
    private static final String OPTION_RESOURCE = optionResource.class.getName();
    
    WTList choiceList;
    
    public Object getDataValue(String colId, Object datum, ModelContext mc) throws WTException {
        Object result = new GUIComponentArray();
        // The datum argument is replaced by the context's model object, so the cell depends on the
        // model context, not on the row object passed in.
        datum = mc.getModelObject();
        if(!(datum instanceof OptionInfoBean)) {
            logger.error("datum was not an OptionInfoBean.");
            return result;
        }
        
        List opts = ((OptionInfoBean)datum).getSelectedChoices();
        
        if(opts != null && opts.size() > 0) {
            List<String> choiceList
                                = new ArrayList<String>();
            // The in-place sort uses the choices' natural ordering, so the elements must be
            // mutually comparable; the loop then casts each one to SelectableChoiceBean.
            Collections.sort(opts);
            
            String choiceDisplayString;
            
            boolean allEmptyChoices
                                = true;
            
            for(Iterator iter = opts.iterator(); iter.hasNext();) {
                SelectableChoiceBean choice = (SelectableChoiceBean)iter.next();
                
                choiceDisplayString = getDisplayString(choice, colId);
                
                if(!StringUtils.isEmpty(choiceDisplayString)) {
                    allEmptyChoices = false;
                }
                
                // Empty strings stay in the list so that positions are kept: names A, empty and B
                // join to A, a blank line, then B.
                choiceList.add(choiceDisplayString);
                
            }
            
            // Only when no choice produced text is the cell an empty string; otherwise it would be
            // a run of bare newlines, such as a single newline for two empty choices.
            if(allEmptyChoices) {
                result = "";
            }
            else {
                result = StringUtils.collectionToDelimitedString(choiceList, "\n");
                
            }
            
        }
        else {
            
            logger.debug("Choice list was null or empty.");
        }
        
        return result;
    }
    
    /**
     * Picks the ChoiceDisplayInfo field named by the column id. For the four known ids a null or
     * empty value becomes an empty string. Any other id returns getDisplayInfo as is, without that
     * conversion.
     */
    private String getDisplayString(SelectableChoiceBean ch, String compID) {
        if(logger.isDebugEnabled()) {
            logger.debug("Component id: " + compID);
        }
        
        String displayString
                                = "";
        
        ChoiceDisplayInfo dispInfo
                                = ch.getChoiceDisplayInfo();
        
        if(compID.equals(CHOICE_NAMES_COL)) {
            displayString = StringUtils.isEmpty(dispInfo.getName()) ? "" : dispInfo.getName();
        }
        else if(compID.equals(CHOICE_NUMBERS_COL)) {
            displayString = StringUtils.isEmpty(dispInfo.getNumber()) ? "" : dispInfo.getNumber();
        }
        else if(compID.equals(CHOICE_DESC_COL)) {
            displayString = StringUtils.isEmpty(dispInfo.getDescription()) ? "" : dispInfo.getDescription();
        }
        else if(compID.equals(CHOICE_DATA_VALUE_COL)) {
            displayString = StringUtils.isEmpty(dispInfo.getNumericDisplayValue()) ? "" : dispInfo.getNumericDisplayValue();
            
        }
        else {
            displayString = dispInfo.getDisplayInfo();
        }
        
        return displayString;
    }
    
    /**
     * @see com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility#getLabel(java.lang.String,
     *      com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public String getLabel(String colId, ModelContext context) throws WTException {
        // need to get the given resource bundle and look up the given resource with no args
        return WTMessage.getLocalizedMessage(OPTION_RESOURCE, "VARIANT_SPEC_CHOICES_COLUMN", null, SessionHelper.getLocale());
        
    }
    
}
