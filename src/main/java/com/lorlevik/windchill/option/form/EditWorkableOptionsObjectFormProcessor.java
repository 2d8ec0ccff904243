/*
 * Edit form processor for workable option objects. After the default edit it checks in the first
 * edited object and points the command bean's primary and page oids at the checked-in version.
 * preProcess turns a runtime exception caused by ObjectNoLongerExistsException into a localized
 * "not editable" WTException and clears the next action when pre-processing fails. The next action
 * comes from AbstractOCMFormProcessor.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultEditFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.List;

import wt.fc.ObjectNoLongerExistsException;
import wt.fc.PersistenceHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class EditWorkableOptionsObjectFormProcessor extends DefaultEditFormProcessor {
    /**
     * Resource bundle holding the OBJECT_NOT_EDITABLE message thrown from preProcess.
     */
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    @Override
    public FormResult preProcess(NmCommandBean nmcommandbean, List<ObjectBean> list) throws WTException {
        try {
            FormResult formresult = super.preProcess(nmcommandbean, list);
            // A failed pre-process gets no follow-up action.
            if (formresult.getStatus() == FormProcessingStatus.FAILURE)
                formresult.setNextAction(FormResultAction.NONE);
            return formresult;
        } catch (WTRuntimeException wtrex) {
            // Only this cause is translated; any other runtime exception is rethrown unchanged.
            if (wtrex.getCause() instanceof ObjectNoLongerExistsException) {
                wtrex.printStackTrace();

                // This message should tell the user that the object could not be edited
                throw new WTException(RESOURCE, "OBJECT_NOT_EDITABLE", (Object[])null);
            } else {
                throw wtrex;
            }
        }
    }

    @Override
    public FormResult postProcess(NmCommandBean nmcommandbean, List<ObjectBean> list) throws WTException {
    	try {
            // The first bean must hold a Workable; checkin returns the checked-in object, which
            // replaces obj.
            Workable obj = (Workable) list.get(0).getObject();
    		obj = WorkInProgressHelper.service.checkin(obj, "Checked in...");

    		ObjectBean checkedInObjBean = ObjectBean.newInstance();
    		checkedInObjBean.setObject(obj);
    		// Placed at index 0 so super.postProcess sees the checked-in version first.
    		list.add(0, checkedInObjBean);

    		NmOid objOid = NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(obj));
    		NmOid primaryOid = nmcommandbean.getPrimaryOid();
    		// An oid is replaced only when it references the same class as the checked-in object.
    		if (primaryOid != null) {
    			if (primaryOid.isA(obj.getClass())) {
    				nmcommandbean.setPrimaryOid(objOid);
    			}
    		}

    		NmOid pageOid = nmcommandbean.getPageOid();
    		if (pageOid != null) {
    			if (pageOid.isA(obj.getClass())) {
    				nmcommandbean.setPageOid(objOid);
    			}
    		}
    	} catch (WTPropertyVetoException pve) {
    		pve.printStackTrace();
    	}
        return super.postProcess(nmcommandbean, list);
    }
    public FormResult setResultNextAction(FormResult result, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        // The bean list is not passed on; null goes in its place.
        return AbstractOCMFormProcessor.getOCMNextAction(result, commandBean, null);
    }
}
