/*
 * Turns a list of table row OIDs into row objects for a choice table. The superclass inflates
 * persisted objects first. Each NmSimpleOid marks an unsaved row, which is wrapped with the form's
 * first item attributes. If there are any new rows, that list is returned instead of the persisted
 * objects.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.core.components.beans.NewRowObjectBean;
import com.lorlevik.core.components.command.ModelCommand;
import com.lorlevik.core.components.command.delegate.InflatorHelper;
import com.lorlevik.core.components.forms.CreateAndEditModelGetter;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.model.NmSimpleOid;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceInflator extends InflatorHelper.PersistableInflator {

    /**
     * log4j logger
     */
    private static final Logger logger = LogR.getLogger(ChoiceInflator.class.getName());

    @Override
    public List<Object> inflateWherePossible(List<NmOid> oidList, ModelCommand cmd) throws WTException {

        if (logger.isDebugEnabled()) {
            logger.debug("list of oids : " + oidList);
            logger.debug("ModelCommand : " + cmd);
        }

        // The superclass result is the fallback, returned when the list holds no new-row OIDs.
        List<Object> choiceObjects = super.inflateWherePossible(oidList, cmd);

        List<Object> newObjects = new ArrayList<Object>();

        for (NmOid nextOid : oidList) {
            // An NmSimpleOid has no stored object behind it, so it stands for a row being created.
            if (nextOid instanceof NmSimpleOid) { // New
                cmd.getComponentDescriptor();
                // Always takes index 0 of the form's item attributes, so every new row in one call
                // is built from the same type instance. An empty attribute list throws
                // IndexOutOfBoundsException.
                TypeInstance typeInstance = (TypeInstance) CreateAndEditModelGetter.getItemAttributes(cmd.getComponentDescriptor(), cmd.getNmCommandBean()).get(0);
                Object newEntry = new NewRowObjectBean(nextOid, typeInstance);
                newObjects.add(newEntry);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("newObjects : " + newObjects);
        }

        // A mixed list returns only the new-row beans, and the persisted objects inflated above
        // are dropped.
        if (!newObjects.isEmpty()) {
            choiceObjects = newObjects;
        }

        return choiceObjects;
    }

}
