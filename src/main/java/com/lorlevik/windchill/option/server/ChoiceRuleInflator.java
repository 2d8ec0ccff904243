/*
 * Inflates table row OIDs into rule info objects for a choice rule table. The superclass loads the
 * persisted objects, which are then wrapped in a persistable collection. Each ChoiceRule found is
 * converted through OptionsClientHelper. When at least one rule is converted, the info list
 * replaces the raw objects; otherwise the superclass result is returned unchanged.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.core.components.command.ModelCommand;
import com.lorlevik.core.components.command.delegate.InflatorHelper;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.ChoiceRule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceRuleInflator extends InflatorHelper.PersistableInflator {
    /**
     * log4j logger
     */
    private static final Logger logger = LogR.getLogger(ChoiceRuleInflator.class.getName());

    @Override
    public List<Object> inflateWherePossible(List<NmOid> list, ModelCommand cmd) throws WTException {

        if (logger.isDebugEnabled()) {
            logger.debug("list of oids : " + list);
            logger.debug("ModelCommand : " + cmd);
        }

        List<Object> choiceRuleObjects = super.inflateWherePossible(list, cmd);

        // Putting the inflated objects into a WTHashSet allows the typed iteration below, and any
        // duplicate objects collapse into one.
        WTCollection persistableWTCollection = new WTHashSet(choiceRuleObjects);
        List<Object> newObjects = new ArrayList<Object>();
        // Iterates only the ChoiceRule members, so objects of other types in the list are left out
        // of the converted list.
        Iterator<?> ruleIterator = persistableWTCollection.persistableIterator(ChoiceRule.class, true);
        while (ruleIterator.hasNext()) {
            newObjects.add(OptionsClientHelper.getChoiceRuleInfo((ChoiceRule) ruleIterator.next()));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("newObjects : " + newObjects);
        }

        // If nothing was converted, the caller gets the superclass objects rather than an empty
        // list.
        if (!newObjects.isEmpty()) {
            choiceRuleObjects = newObjects;
        }

        return choiceRuleObjects;
    }

}
