/*
 * Shows the choices linked to a ChoiceMappable object as one grouped display string. The linked
 * choices are queried through the choice rule service, and the Choice in the first slot of each
 * result row is collected into a set. InfoUtility then formats that set into grouped text. Objects
 * that are not ChoiceMappable give null. The plain value is the same string.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.service.InfoUtility;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.util.WTException;

public class ChoiceMappableOptionsAttributeDataUtility extends AbstractDataUtility implements LogicSeparatedDataUtility {

    private static final Logger logger = LogR.getLogger(ChoiceMappableOptionsAttributeDataUtility.class.getName());

    @Override
    public Object getDataValue(String componentId, Object obj, ModelContext modelContext) throws WTException {

        String result = null;

        if (obj instanceof ChoiceMappable) {

            QueryResult qrChoices = null;

            ChoiceMappable cm = (ChoiceMappable) obj;

            // Each row of the result is a Persistable array.
            qrChoices = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(cm, false);

            // The HashSet drops a choice that appears in more than one row and keeps no order, so
            // any order in the text comes from InfoUtility.
            Collection<Choice> choicesColl = new HashSet<Choice>();

            while (qrChoices.hasMoreElements()) {
                // Only the first element of each row is used; it is cast to Choice, and anything
                // else throws ClassCastException.
                Object qo = ((Persistable[]) qrChoices.nextElement())[0];
                Choice ch = (Choice) qo;
                choicesColl.add(ch);
            }

            // An empty set is passed as is when the object has no linked choices.
            result = InfoUtility.getGroupedChoiceCollectionDisplayString(choicesColl);
            if (logger.isTraceEnabled()) {
                logger.trace("****** display choices : " + result);
            }

        }

        return result;
    }

    @Override
    public Object getPlainDataValue(String componentId, Object obj, ModelContext modelContext) throws WTException {
        return this.getDataValue(componentId, obj, modelContext);
    }

}
