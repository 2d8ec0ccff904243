// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.util.WTException;

/** Creates objects: doOperation stores each bean's new object and puts the stored one back. */
public class CreateObjectFormProcessor extends DefaultObjectFormProcessor {

    @Override
    public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        for (ObjectBean bean : objectBeans) {
            Object object = bean.getObject();
            if (object instanceof Persistable && !PersistenceHelper.isPersistent(object)) {
                bean.setObject(PersistenceHelper.manager.store((Persistable) object));
            }
        }
        return super.doOperation(commandBean, objectBeans);
    }
}
