/*
 * Cancels an expression assignment by undoing a checkout. For an independent assigned expression,
 * it undoes the current user's own checkout directly. For other objects that are not independently
 * assigned, it hands the work to the inherited undo-checkout processor. doOperation keeps the
 * independent expression in an instance field, and setResultNextAction reads that field to add a
 * page-refresh URL, so the two must run in that order on the same instance. getNmOid chooses which
 * object the inherited undo-checkout acts on.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.enterprise.wip.UndoCheckoutObjectFormProcessor;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.log4j.LogR;
import wt.option.ExpressionAssignable;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.VersionReference;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class CancelAssignExpressionFormProcessor extends
UndoCheckoutObjectFormProcessor {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogR.getLogger(CancelAssignExpressionFormProcessor.class.getName());
	
	/**
	 * Assigned only in the independent-expression branch of doOperation. It holds either the
	 * object as read or the object that undoCheckout returns, and while it is null
	 * setResultNextAction adds no URL.
	 */
	private IndependentAssignedExpression  independentExpression;

	@Override
    public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans) throws WTException {

		// The result is SUCCESS unless an exception escapes, because the result of
		// super.doOperation is not used.
		FormResult formResult = new FormResult(FormProcessingStatus.SUCCESS);
		
        NmOid actionOid  = ExpressionClientHelper.getIndependentExpressionOid(nmCommandBean);
		
        if (actionOid != null && NmOid.isA(actionOid, IndependentAssignedExpression.class)) {
	        independentExpression = (IndependentAssignedExpression) actionOid.getRefObject();
			// Only a checkout held by the session's current principal is undone; otherwise the
			// expression is stored unchanged.
			if (WorkInProgressHelper.isCheckedOut(independentExpression, SessionHelper.manager.getPrincipal()) ) { 
				try {
					independentExpression = (IndependentAssignedExpression)WorkInProgressHelper.service.undoCheckout(independentExpression);    
				}
				catch (Exception e) {
					logger.error(e, e);
					// Any undo-checkout failure is logged and rethrown as a WTException, so this
					// method does not return a SUCCESS result in that case.
					throw new WTException(e);
				}
			}
        }else {
			ExpressionAssignable expressionAssignable = ExpressionClientHelper.getExpressionAssignable(nmCommandBean);
			// An independently assigned expression reached through this branch is left alone:
			// nothing is undone.
			if (!OptionHelper.isIndAssignedExp(expressionAssignable) ) {
				super.doOperation(nmCommandBean, objectBeans);
			} 
        }
        
		
		return formResult;
	}

	/**
	 * Uses the expression assignable when it is workable, otherwise the object
	 * named by the "oid" parameter.
	 */
	@Override
	protected NmOid getNmOid(NmCommandBean nmCommandBean) throws WTException {
		ExpressionAssignable expressionAssignable = ExpressionClientHelper.getExpressionAssignable(nmCommandBean);
		Workable workable = null;
		if (expressionAssignable instanceof Workable) {
			workable = (Workable)expressionAssignable;
		}
		else {
			String oid = nmCommandBean.getTextParameter("oid");
			// A null or blank "oid" leaves workable null, so the inherited getNmOid decides
			// instead; a non-blank one has to reference a Workable, or the cast fails.
			if (oid != null && ! oid.trim().isEmpty() ) {
				 workable = (Workable)new ReferenceFactory().getReference(oid).getObject();
			}
		}
		NmOid  nmOid = workable != null ? new NmOid(workable) : super.getNmOid(nmCommandBean);
		
		return nmOid;
	}
	

	@Override
	public FormResult setResultNextAction(FormResult result,
			NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
			throws WTException {

			NmOid actionOid =    nmCommandBean.getActionOid();
			// The independent-expression test here uses the command's action oid, not the helper
			// lookup that doOperation uses.
			boolean isIndependentExp  = actionOid == null ? false : actionOid.isA(IndependentAssignedExpression.class);
		     if (isIndependentExp  && independentExpression != null) {
				// Whether the action oid is held through a VersionReference is passed on so the
				// refresh URL can be built for that reference type.
				boolean isVersionReference = VersionReference.class.isAssignableFrom(actionOid.getWtRef().getClass());
		    	String url = OptionsClientHelper.getUrlToRefreshPage(nmCommandBean, independentExpression, isVersionReference);
			     if (logger.isDebugEnabled()) {
				    logger.debug("url to refresh"+url);
			     }
			    // Only extra data is added; the next action set earlier on the result is left
			    // unchanged.
			    result.addExtraData("URL", url);
		    }

		    return result;
	}
	
}
