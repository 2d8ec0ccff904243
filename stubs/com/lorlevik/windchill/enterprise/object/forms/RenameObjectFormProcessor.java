// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.object.forms;

import java.lang.reflect.Method;
import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Identified;
import wt.fc.IdentityServiceEvent;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.services.ManagerService;
import wt.util.WTException;

/**
 * Renames the action object (or its master when the name lives there) to the form's {@code name}
 * field: the PRE_CHANGE_IDENTITY event goes to the listeners first, so a vetoer can refuse it.
 */
public class RenameObjectFormProcessor extends DefaultObjectFormProcessor {

    @Override
    public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        String name = commandBean.getTextParameter("name");
        NmOid oid = commandBean.getActionOid();
        Object object = oid == null ? null : oid.getRefObject();
        if (name == null || object == null) {
            return new FormResult(FormProcessingStatus.FAILURE);
        }
        Object target = object;
        Method setName = setter(target);
        if (setName == null) {
            target = invoke(object, "getMaster");
            setName = target == null ? null : setter(target);
        }
        if (setName == null) {
            throw new WTException(object + " has no name to change");
        }
        if (target instanceof Identified) {
            ManagerService.getDefault().dispatchVetoableEvent(
                    new IdentityServiceEvent(this, IdentityServiceEvent.PRE_CHANGE_IDENTITY, (Identified) target));
        }
        try {
            setName.invoke(target, name);
        } catch (ReflectiveOperationException e) {
            throw new WTException(e, "Cannot rename " + target);
        }
        PersistenceHelper.manager.save((Persistable) target);
        return super.doOperation(commandBean, objectBeans);
    }

    private static Method setter(Object object) {
        try {
            return object.getClass().getMethod("setName", String.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invoke(Object object, String getter) {
        try {
            return object.getClass().getMethod(getter).invoke(object);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
