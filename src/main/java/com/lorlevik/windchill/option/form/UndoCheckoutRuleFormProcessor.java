/*
 * Extends the standard undo-checkout for rules so that undoing a local choice rule refreshes the
 * object the rule was opened from. processDelegates is overridden to return SUCCESS without
 * running any delegates. setResultNextAction starts from the superclass result and, for a
 * ChoiceRule, picks the object to refresh and makes it the primary oid.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DynamicRefreshInfo;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.enterprise.wip.UndoCheckoutObjectFormProcessor;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTRuntimeException;

public class UndoCheckoutRuleFormProcessor extends UndoCheckoutObjectFormProcessor
{
    private static final long serialVersionUID = 1L;

    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean commandBean, List<ObjectBean> list) throws WTException
    {
    	FormResult nextActionResult = super.setResultNextAction(result, commandBean, list);
        NmOid actionOid = commandBean.getActionOid();
        WTReference wtRef = actionOid.getWtRef();
        // An object reference clears the refresh list, so only the entry added below for a local
        // rule gets refreshed.
        if (wtRef instanceof ObjectReference)
        {
            ArrayList<DynamicRefreshInfo> arraylist = new ArrayList<DynamicRefreshInfo>();
            nextActionResult.setDynamicRefreshInfo(arraylist);
        }
        // For a local rule the refresh target is the OCM context object. If that reference is null
        // or cannot be resolved, the rule itself is used. When the context is an option set, the
        // set that ChoiceRuleHelper returns for the rule is used instead.
        if(wtRef != null && ChoiceRule.class.isAssignableFrom(wtRef.getReferencedClass())){
        	ChoiceRule rule = (ChoiceRule)getDi().getOid().getRefObject();
    		try {
    			if(rule.isLocal()) {
    				WTReference ref = OptionsClientHelper.getOCMContextObject(commandBean);
    				Persistable refObject;
    				try{
    					refObject = ref.getObject();
    				}
    				catch (WTRuntimeException e) {
    					refObject = rule;
    				}
    				catch(NullPointerException ne) {
    					refObject = rule;
    				}
    				if(ref != null && OptionSet.class.isAssignableFrom(ref.getReferencedClass()))
    					refObject = ChoiceRuleHelper.getOptionSet(rule);
    				NmOid newPrimoryOid = new NmOid(refObject);
    				// The chosen object fills both oid arguments of the refresh entry and also
    				// becomes the new primary oid.
    				DynamicRefreshInfo dynamicRefreshInfo = new DynamicRefreshInfo(newPrimoryOid,newPrimoryOid,"U");
					nextActionResult.addDynamicRefreshInfo(dynamicRefreshInfo);
					commandBean.setPrimaryOid(newPrimoryOid);
					nextActionResult.setStatus(FormProcessingStatus.SUCCESS);
    				}
    			}
    		catch(Exception ex){
            	// A failure while picking the target is turned into a FAILURE status with a
            	// feedback message in the request locale instead of being thrown.
            	nextActionResult.setStatus(FormProcessingStatus.FAILURE);
    			String message = (ex instanceof WTException) ? ((WTException) ex).getLocalizedMessage(commandBean.getLocale(), false) : ex.getLocalizedMessage();
    			nextActionResult.addFeedbackMessage(new FeedbackMessage(
    					FeedbackType.FAILURE, commandBean.getLocale(), message, null, new String[0]));
    		}
	}
        return nextActionResult;
}
    protected FormResult processDelegates(int i, NmCommandBean nmcommandbean, List<ObjectBean> list) throws WTException
    {
        FormResult formresult = new FormResult();
        formresult.setStatus(FormProcessingStatus.SUCCESS);
        return formresult;
    }

    protected DynamicRefreshInfo getDi() throws WTException{
        return di;
    }
}
