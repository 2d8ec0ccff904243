// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.util.WTException;

/** Edits objects: doOperation saves each bean's object and puts the saved one back. */
public class DefaultEditFormProcessor extends DefaultObjectFormProcessor {

    @Override
    public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        for (ObjectBean bean : objectBeans) {
            if (bean.getObject() instanceof Persistable) {
                bean.setObject(PersistenceHelper.manager.save((Persistable) bean.getObject()));
            }
        }
        return super.doOperation(commandBean, objectBeans);
    }
}
