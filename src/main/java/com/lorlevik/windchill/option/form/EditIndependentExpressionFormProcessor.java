/*
 * Saves edits to an independent assigned expression submitted from a form. doOperation takes the
 * expression from the first object bean and resolves the option set assigned through the choice
 * component utility. It builds advanced or basic expression data, depending on whether the hidden
 * expression members parameter is present, saves the expression through the expression service and
 * clears the filter cache. The saved expression is kept in an instance field that
 * setResultNextAction reads later to build a refresh URL, so both calls must run on the same
 * instance with doOperation first. getWorkingCopy picks the object the edit works on: the
 * expression oid from the form data, or else the current object handle, switched to its working
 * copy when the session principal has it checked out.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.OidHelper;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.expressionResource;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.identity.IdentityFactory;
import wt.log4j.LogR;
import wt.option.ExpressionData;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.VersionReference;
import wt.vc.wip.WorkInProgressHelper;

public class EditIndependentExpressionFormProcessor extends EditWorkableFormProcessor {

	private static final Logger logger = LogR.getLogger(EditIndependentExpressionFormProcessor.class.getName());
	private static final String RESOURCE = expressionResource.class.getName();
	
	/**
	 * Written by doOperation and read by getAsssignedOptionSet for its error message and by
	 * setResultNextAction for the refresh URL; while it is null, setResultNextAction adds no URL.
	 */
	private IndependentAssignedExpression independentExpression; 
	/**
	 * Do the operation and set the result.
	 */
	@Override
	public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		FormResult result = new FormResult();

		// Only the first object bean is read; any further beans in the list play no part in the
		// save.
		independentExpression = (IndependentAssignedExpression)objectBeans.get(0).getObject();
		
		// Must run after the field is set on the line above, because a missing option set raises
		// an error whose message names this expression.
		OptionSet optionSet = getAsssignedOptionSet(commandBean);
		
		boolean isAdvancedExpr = isAdvancedExpression(commandBean);
		
		ExpressionData expressionData = null;
		// An advanced editor submission carries the hidden members parameter and is parsed by the
		// advanced builder; any other submission is read as a basic expression.
		if(isAdvancedExpr) {
			expressionData = ExpressionFormProcessorHelper.getAdvancedExpressionData(commandBean);			
		}
		else {
			expressionData = ExpressionFormProcessorHelper.getBasicExpressionData(commandBean);
		}		
		// The saved expression replaces the field, so the URL built in setResultNextAction refers
		// to the object the service returned, not to the one loaded from the bean.
		independentExpression = ExpressionHelper.service.saveIndependentExpression(null, independentExpression, optionSet, expressionData);
		 //clear the filter cache always.
		OptionsClientHelper.clearFilterCache(commandBean);
		return result;
	}
	
	/**
	 * Returns true if the request carries advanced expression members.
	 * @param commandBean
	 * @return
	 */
	private boolean isAdvancedExpression(NmCommandBean commandBean) {
		// Only the presence of the parameter matters: an empty value still counts as advanced, and
		// only an absent parameter (null) selects the basic path.
		return ((commandBean.getTextParameter("hdnExpressionMembers") != null) ? true : false);
	}
	
		
	/**
	 * Gets assigned optionset.
	 * @param commandBean
	 * @return
	 */
	private OptionSet getAsssignedOptionSet(NmCommandBean commandBean) throws WTException {
		OptionSet optionSet = ChoiceComponentUtility.getOptionSetDelegateResult(commandBean).getOptionSet();
		if (logger.isDebugEnabled()) {
			logger.debug (" Assigned OptionSet - >" + optionSet);
		}
		// A missing option set stops the save with a localized NO_ASSIGNED_OPTIONSET error whose
		// single parameter is the expression's display identity.
		if(optionSet == null){
			String [] parameters = new String [] {IdentityFactory.getDisplayIdentity(independentExpression).toString()};
			throw new WTException(RESOURCE, "NO_ASSIGNED_OPTIONSET", parameters);
		}
			
		return optionSet;
	}
	
	
	@Override
	public FormResult setResultNextAction(FormResult formResult, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		    NmOid actionOid = commandBean.getActionOid();
		    // A URL is added only when the action oid refers to an IndependentAssignedExpression;
		    // a null action oid counts as false, so the result goes back unchanged.
		    boolean isPrevious = actionOid == null ? false : actionOid.isA(IndependentAssignedExpression.class);
			if(!isPrevious || independentExpression == null) {
				return formResult;
			}
			
			// Records whether the action oid holds a version reference rather than a plain object
			// reference, and the URL helper is told which kind it is.
			boolean isVersionRef = VersionReference.class.isAssignableFrom(actionOid.getWtRef().getClass());
			String url = OptionsClientHelper.getUrlToRefreshPage(commandBean, independentExpression,isVersionRef);
		
			if(logger.isDebugEnabled()){
					logger.debug("url to refresh" + url);
				}
			// The client reads the refresh target from the extra data key "URL".
			formResult.addExtraData("URL", url);
		return formResult;	
	}
	
	/**
     * Returns the object to be processed by this specific implementation of
     * {@link com.lorlevik.core.components.forms.ObjectFormProcessor}.
     * 
     * @param formData
     *            the form data.
     * 
     * @return the object to be processed by this specific implementation, or null if it could not be determined.
     */
    @Override
    protected WTReference getWorkingCopy(FormDataHolder formData) {
       NmOid expressionOid = null;
       
       try {
    	// The form data is the first source; the object handle below is only a fallback.
    	expressionOid = ExpressionClientHelper.getExpressionOidFromFormData(formData);
       	if(logger.isDebugEnabled()) {    			
   			 Map<?, ?> paramMap = (formData != null) ? formData.getParameterMap() : null;  
   			 logger.debug( "Request Parameter :"+paramMap);
   			 logger.debug("expressionOid :"+expressionOid);
   		 }   
       	
       	if(expressionOid == null) {    	
       		final String currentObjHandle = CreateAndEditWizBean.getCurrentObjectHandle(formData);
       		if(logger.isDebugEnabled()) {			
       			logger.debug("Current Object Handle :" +currentObjHandle);
       		}

       		IndependentAssignedExpression expr = (IndependentAssignedExpression) NmOid.newNmOid(currentObjHandle).getRefObject();

       		// The working copy is used only when the current principal has the expression checked
       		// out and it is not already the working copy; in every other case the original object
       		// is kept.
       		if(expr != null && WorkInProgressHelper.isCheckedOut(expr, SessionHelper.manager.getPrincipal()) && !WorkInProgressHelper.isWorkingCopy(expr)) {
       			expr = (IndependentAssignedExpression) WorkInProgressHelper.service.workingCopyOf(expr);    			
       		}
       		expressionOid = OidHelper.getNmOid(expr);
       	}
       	
       	if(logger.isDebugEnabled()) {
   			logger.debug("Returning expressionOid :"+expressionOid);
   		}
       } catch (WTException e) {
          logger.error("Failed to get working copy",e);
       }

        // Returns null when no expression oid could be resolved.
        return expressionOid != null ? expressionOid.getWtRef() : null;
    }
}
