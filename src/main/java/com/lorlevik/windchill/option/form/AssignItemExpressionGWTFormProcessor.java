/*
 * Finds the object an item expression is assigned to and, when that object is checked out, swaps
 * in its working copy; it does this by overriding hooks of AssignItemExpressionFormProcessor.
 * getExpressionable picks the object from the "oid" parameter or the primary oid and passes it to
 * getSelectedExpressionable for the working-copy swap. doCheckIn hands the object back untouched,
 * and setResultNextAction changes the next action only when processing failed.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.option.Expressionable;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class AssignItemExpressionGWTFormProcessor
        extends AssignItemExpressionFormProcessor {
    // PROPERTY/CLASS   VARIABLES

    private static final Logger logger = LogR.getLogger(AssignItemExpressionGWTFormProcessor.class.getName());

    /**
     * Does not call the parent: a failed result gets next action NONE, and any other status keeps
     * whatever next action the result already carries.
     */
    @Override
    public FormResult setResultNextAction(FormResult _result, NmCommandBean _nmCommandBean, List<ObjectBean> _objectBeans) throws WTException {
        if (_result.getStatus().equals(FormProcessingStatus.FAILURE)) {
            _result.setNextAction(FormResultAction.NONE);
        }
        return _result;
    }

    @Override
    protected Expressionable getExpressionable(NmCommandBean _nmCommandBean, List<ObjectBean> _objectBeans) throws WTException {
        // The "oid" request parameter wins when it yields an NmOid; only when newNmOid gives null
        // does the command's primary oid supply the object.
        NmOid contextOid = NmOid.newNmOid(_nmCommandBean.getTextParameter("oid"));
        Object obj = null;
        if (contextOid != null) {
            obj = contextOid.getRefObject();
        } else {
            obj = _nmCommandBean.getPrimaryOid().getRefObject();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("AssignedItemExpressionGWTFormProcessor -- obj: " + obj.toString());
        }

        Expressionable expressionAssignable = getSelectedExpressionable(obj);

        if (logger.isDebugEnabled()) {
            logger.debug("AssignedItemExpressionGWTFormProcessor -- expressionAssignable: " + expressionAssignable);
        }

        return expressionAssignable;
    }

    /**
     * Returns the given object without checking it in, so the object stays in whatever checkout
     * state getExpressionable left it.
     */
    @Override
    protected Expressionable doCheckIn(Expressionable expressionAssignable,
            NmCommandBean _nmCommandBean) throws WTException {

        return expressionAssignable;
    }

    private Expressionable getSelectedExpressionable(Object _object) throws WorkInProgressException, WTException {
        Expressionable expressionable = null;
        Object object = _object;
        
        // Both casts require the object to be Workable.
        boolean isCheckedOut = WorkInProgressHelper.isCheckedOut((Workable) _object);
        boolean isWorkingCopy = WorkInProgressHelper.isWorkingCopy((Workable) _object);

        // Only an original that is checked out is replaced by its working copy; a working copy or
        // a checked-in object is kept as given.
        if (isCheckedOut && !isWorkingCopy) {
        	object = WorkInProgressHelper.service.workingCopyOf((Workable) _object);
        }

        // An object that is not Expressionable gives null instead of a cast failure.
        if (object instanceof Expressionable) {
            expressionable = (Expressionable) object;
        }

        return expressionable;
    }

}
