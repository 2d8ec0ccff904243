// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.ObjectReference;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Edits a workable object: preProcess puts its working copy (checked out by the edit when it was
 * not) on the beans that have no object, doOperation saves, postProcess checks each bean's working
 * copy in and puts the checked-in version back.
 */
public class EditWorkableFormProcessor extends DefaultEditFormProcessor {

    @Override
    public FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        WTReference workingCopy = getWorkingCopy(commandBean);
        if (workingCopy != null) {
            for (ObjectBean bean : objectBeans) {
                if (bean.getObject() == null || bean.getObject().equals(workingCopy.getObject())
                        || isOriginalOf(bean.getObject(), workingCopy)) {
                    bean.setObject(workingCopy.getObject());
                }
            }
        }
        return super.preProcess(commandBean, objectBeans);
    }

    private static boolean isOriginalOf(Object object, WTReference workingCopy) throws WTException {
        return object instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable) object)
                && !WorkInProgressHelper.isWorkingCopy((Workable) object)
                && workingCopy.getObject().equals(WorkInProgressHelper.service.workingCopyOf((Workable) object));
    }

    /** The working copy of the form's object ({@code oid}), checked out now when it was not. */
    protected WTReference getWorkingCopy(FormDataHolder formData) {
        try {
            String oid = formData.getTextParameter("oid");
            if (oid == null) {
                return null;
            }
            Object object = NmOid.newNmOid(oid).getRefObject();
            if (!(object instanceof Workable)) {
                return new ReferenceFactory().getReference((wt.fc.Persistable) object);
            }
            Workable workable = (Workable) object;
            if (!WorkInProgressHelper.isWorkingCopy(workable)) {
                workable = WorkInProgressHelper.isCheckedOut(workable) ? WorkInProgressHelper.service.workingCopyOf(workable)
                        : WorkInProgressHelper.service.checkout(workable, WorkInProgressHelper.service.getCheckoutFolder(), "")
                                .getWorkingCopy();
            }
            return ObjectReference.newObjectReference(workable);
        } catch (WTException | WTPropertyVetoException e) {
            throw new WTRuntimeException(e);
        }
    }

    @Override
    public FormResult postProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        for (ObjectBean bean : objectBeans) {
            if (bean.getObject() instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable) bean.getObject())) {
                try {
                    bean.setObject(WorkInProgressHelper.service.checkin((Workable) bean.getObject(), ""));
                } catch (WTPropertyVetoException e) {
                    throw new WTException(e);
                }
            }
        }
        return super.postProcess(commandBean, objectBeans);
    }
}
