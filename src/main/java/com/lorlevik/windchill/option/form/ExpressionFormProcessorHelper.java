/*
 * Converts form input into option expression data. getBasicExpressionData turns each selected
 * choice from the choice component into a Member with its display name, option id, choice id and
 * exclude flag. getAdvancedExpressionData parses a JSON hidden field into expressions joined by
 * OR. getPersistable resolves an oid string to its object, or null on any failure.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.builders.ChoiceDataFactory;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.ExpressionPropertiesHelper;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.option.BasicExpressionData;
import wt.option.BasicExpressionData.Member;
import wt.option.ComplexExpressionData;
import wt.util.WTException;

public class ExpressionFormProcessorHelper {
    
    private static final Logger logger = LogR.getLogger(ExpressionFormProcessorHelper.class.getName());
    /**
     * Shared ReferenceFactory used by getPersistable to turn oid strings into references.
     */
    private static final ReferenceFactory factory = new ReferenceFactory();

    public static BasicExpressionData getBasicExpressionData(FormDataHolder holder) throws WTException {
        // The container's name-format setting decides how each choice's display name is built from
        // its name and number.
        boolean isNameFormat = ExpressionPropertiesHelper.isNameFormat(ChoiceComponentHelper.getWTContainerRef(holder));
        
        Set<Member> exprMembers = new HashSet<Member>();
        Set<ChoiceInfoBean> selectedChoices = ChoiceDataFactory.newInstance(holder).getSelectedChoices();
        if (logger.isDebugEnabled()) {
            logger.debug("The selected choices are: " + selectedChoices);
        }
        
        for (ChoiceInfoBean selectedChoice : selectedChoices) {
            String expressionName = ExpressionHelper.getExpressionDisplayName(selectedChoice.getChoiceName(),
                    selectedChoice.getChoiceNumber(), isNameFormat);
            String choiceId = selectedChoice.getChoiceId();
            String optionId = selectedChoice.getOptionId();
            // Exclude is true only for a CHECKED exclude status; any other status, or null, gives
            // false.
            boolean exclude = CheckedStatus.CHECKED.equals(selectedChoice.getExcludeStatus()) ? true : false;
            exprMembers.add(new Member(expressionName, optionId, choiceId, exclude));
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("exprMembers is: " + exprMembers);
        }
        
        return new BasicExpressionData(exprMembers);
    }

    public static ComplexExpressionData getAdvancedExpressionData(FormDataHolder holder) throws WTException {
        ComplexExpressionData data = new ComplexExpressionData();
        try {
            // Expected shape: {"expressions":[{"expression":"...","description":"..."}]}; a null
            // or blank value leaves the data empty.
            String jsonStr = holder.getTextParameter("hdnExpressionMembers"); //JSON object string
            if (logger.isDebugEnabled()) {
                logger.debug("jsonStr >>>> : "+jsonStr);
            }
            if (jsonStr != null && !jsonStr.trim().isEmpty()) {
                final JSONObject json = new JSONObject(jsonStr);
                final JSONArray jsonArray = json.getJSONArray("expressions");
                for(int i=0; i < jsonArray.length(); ++i){
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    // Each entry is OR'd onto the data; the description defaults to empty, while a
                    // missing "expression" key throws and ends in the catch.
                    data.appendOR(obj.getString("expression"), obj.optString("description", ""));
                }
            }
        } catch (Exception e) {
            // Rethrown as a WTException carrying only the message, not the original exception.
            throw new WTException(e.getLocalizedMessage());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Advanced Expression >>>> : "+data);
        }
        return data;
    }
    
    /**
     * Returns null instead of throwing when the oid cannot be resolved, including malformed oid
     * strings.
     */
    protected static Persistable getPersistable(String oid) throws WTException {
        Persistable persistable;
        try {
            WTReference ref = factory.getReference(oid);
            persistable = ref.getObject();
        } catch (Exception e) {
            persistable = null;
        }
        
        return persistable;
    }

}
