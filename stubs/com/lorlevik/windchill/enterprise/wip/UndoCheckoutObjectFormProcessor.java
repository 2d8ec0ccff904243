// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.wip;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.DynamicRefreshInfo;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Persistable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Undoes the checkout of the action object (its working copy is dropped); the page then refreshes
 * the original ({@link #di}).
 */
public class UndoCheckoutObjectFormProcessor extends DefaultObjectFormProcessor {

    private static final long serialVersionUID = 1L;

    protected DynamicRefreshInfo di;

    @Override
    public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        NmOid oid = getNmOid(commandBean);
        Object object = oid == null ? null : oid.getRefObject();
        if (!(object instanceof Workable)) {
            return new FormResult(FormProcessingStatus.FAILURE);
        }
        Workable workable = (Workable) object;
        if (!WorkInProgressHelper.isWorkingCopy(workable)) {
            workable = WorkInProgressHelper.service.workingCopyOf(workable);
        }
        Workable original;
        try {
            original = WorkInProgressHelper.service.undoCheckout(workable);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        NmOid originalOid = new NmOid((Persistable) original);
        di = new DynamicRefreshInfo(originalOid, originalOid, DynamicRefreshInfo.Action.UPDATE);
        return super.doOperation(commandBean, objectBeans);
    }

    /** The object whose checkout is undone: the action object. */
    protected NmOid getNmOid(NmCommandBean commandBean) throws WTException {
        return commandBean.getActionOid();
    }

    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException {
        if (di != null) {
            result.addDynamicRefreshInfo(di);
        }
        result.setNextAction(FormResultAction.REFRESH_OPENER);
        return result;
    }
}
