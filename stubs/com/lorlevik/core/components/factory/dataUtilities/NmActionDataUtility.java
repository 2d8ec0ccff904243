// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;

import wt.fc.Persistable;
import wt.util.WTException;

/** The row's actions menu: the actions of the column's {@code actionModel}, each set on the row object. */
public class NmActionDataUtility extends AbstractDataUtility {

    @Override
    public Object getDataValue(String id, Object datum, ModelContext context) throws WTException {
        NmObject nmObject = new NmObject();
        nmObject.setOid(datum instanceof NmOid ? (NmOid) datum : datum instanceof Persistable ? new NmOid((Persistable) datum) : null);
        Object model = context.getDescriptor() == null ? null : context.getDescriptor().getProperty("actionModel");
        List<Object> actions = new ArrayList<>();
        if (model != null) {
            for (NmAction action : NmActionServiceHelper.service.getActionModel(model.toString(), datum, context.getLocale(),
                    null, context.getNmCommandBean()).getActions()) {
                actions.add(configureActionsMenu(id, context, nmObject, action));
            }
        }
        return actions;
    }

    /** Sets an action of the menu on the row's object. */
    protected Object configureActionsMenu(String id, ModelContext context, NmObject nmObject, Object action)
            throws WTException {
        if (action instanceof NmAction) {
            ((NmAction) action).setContextObject(nmObject.getOid());
        }
        return action;
    }
}
