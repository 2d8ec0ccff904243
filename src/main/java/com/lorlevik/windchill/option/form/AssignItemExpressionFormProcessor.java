package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.expressionResource;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.identity.IdentityFactory;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ComplexExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * This class is Form processor to assign expression on Items and Expressionable
 * entities.
 *
 */
public class AssignItemExpressionFormProcessor extends EditWorkableFormProcessor {

    /**
     * This is the resource bundle for the NO_ASSIGNED_OPTIONSET message thrown by
     * getAssignedOptionSet.
     */
    private static final String RESOURCE = expressionResource.class.getName();

    private static final Logger logger = LogR.getLogger(AssignItemExpressionFormProcessor.class.getName());

    private static final ReferenceFactory factory = new ReferenceFactory();

    /**
     * Skips the default pre-processing when the expression of the context
     * object is independently assigned.
     *
     * @param bean
     *            - An NmCommandBean instance
     * @param list
     *            - A list of ObjectBean
     * @result A FormResult
     * @throws WTException
     */

    @Override
    public FormResult preProcess(NmCommandBean bean, List<ObjectBean> list) throws WTException {
    	// When the context object's expression is independently assigned, the superclass
    	// pre-processing is skipped entirely and SUCCESS is returned directly.
    	if(OptionHelper.isIndAssignedExp(getExpressionable(bean, list))){
    		return new FormResult(FormProcessingStatus.SUCCESS);
    	}
        return super.preProcess(bean, list);
    }

    /**
     * Method used to either assign local Expression or Independent Expression
     * based on the Expression Selection done by the user.
     *
     * @param bean
     *            - An NmCommandBean instance
     * @param list
     *            - A list of ObjectBean.
     * @return form result
     * @throws WTException
     */
    @Override
    public FormResult doOperation(NmCommandBean bean, List<ObjectBean> list) throws WTException {
        if (logger.isDebugEnabled()) {
            logger.debug("START  doOperation..... ");
        }
        FormResult result = new FormResult();
        try {
            Expressionable ex = getExpressionable(bean, list);
            if(logger.isDebugEnabled()){
                logger.debug("ExpressionAssignable -> "+IdentityFactory.getDisplayIdentity(ex).toString());
            }
            // This throws when no option set is assigned. Because it is inside the try, that
            // becomes a FAILURE result with feedback.
            OptionSet optSet = getAssignedOptionSet(ex, bean);

            ComplexExpressionData subTrees = getSubExpressions(bean);

            if(logger.isDebugEnabled()){
                logger.debug("subexpression  -> "+subTrees.toString());
            }
            // This uses the no-argument isIndAssignedExp, not the one-argument form used in
            // preProcess. The independent path needs that flag and an
            // IndependentExpressionAssignable object. Otherwise a local expression is assigned and
            // the item is checked in.
            if (OptionHelper.isIndAssignedExp() && ex instanceof IndependentExpressionAssignable){
            	
                ExpressionClientHelper.assignIndependentExpression(bean,(IndependentExpressionAssignable) ex, optSet,subTrees);             
            }else{        		
            	WTContainerRef ctxContainerRef = OptionsClientHelper.getContainerReference(bean);
            	ex = ExpressionHelper.service.assignLocalExpression(ex, subTrees, optSet, ctxContainerRef,true);
            	doCheckIn(ex,bean);
            }
            // The cache is cleared and the event dispatched after either branch. An exception here
            // still lands in the catch and is reported as FAILURE, even though the assignment has
            // already run.
            OptionsClientHelper.clearFilterCache(bean);
            ExpressionHelper.service.dispatchVetoableEvent("ASSIGN_EXPRESSION", optSet);            
            result.setStatus(FormProcessingStatus.SUCCESS);	

        }catch(Exception e){        	           	
            logger.error(e,e);
            result.setStatus(FormProcessingStatus.FAILURE);
            // The message is taken from the exception in its own locale, not via the bean's locale
            // as in the choice rule processors.
            result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, bean.getLocale(), e.getLocalizedMessage(), null, new String[0]));           
        }
        if (logger.isDebugEnabled())
            logger.debug("END -> " + result.getStatus());
        return result;
    }

    /**
     * Method to override default open in single page behavior and open the info
     * page in single page
     */
    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {
        String componentType = clientData.getTextParameter("componentType");
        // A missing componentType passes this check as well, because only the empty string is
        // excluded.
        if (result.getStatus() == FormProcessingStatus.SUCCESS && !"".equals(componentType) && clientData.getPageOid().isA(Expressionable.class)) {
            String infoPageURL = OptionsClientHelper.getInfoPageURL(getExpressionable(clientData, objectBeans));
            if (logger.isDebugEnabled())
                logger.debug("url to refresh" + infoPageURL);
            result.addExtraData("URL", infoPageURL);
        }
        return result;
    }

    /**
     * Returns the advanced logical expression from UI.
     * @param clientData
     *            - A netmarkets bean.
     * @return ComplexExpressionData
     * @throws WTException
     */
    protected ComplexExpressionData getSubExpressions(NmCommandBean clientData) throws WTException {
        return ExpressionFormProcessorHelper.getAdvancedExpressionData(clientData);
    }

    /**
     * Method to checkin the item.
     * @param exp
     * 			Expressionable - Item on which expression is assigned.
     * @param  clientData
     * 			NMCommandBean.
     * @return Expressionable
     * @throws WTException
     */
    protected Expressionable doCheckIn(Expressionable exp,NmCommandBean clientData) throws WTException{
        // The item is checked in unless the form reports that the user checked it out, so a user's
        // own checkout is left open.
        if(isCheckedOutBySystem(clientData))
                exp = (Expressionable)CheckOutHelper.doCheckIn(exp);
        return exp;
    }

    /**
     * Method that returns true if the object is checked out by system.
     * @param clientData
     * 			NMCommandBean.
     * @return boolean
     */
    private boolean isCheckedOutBySystem(NmCommandBean clientData){
        String isCheckedOutByUser = clientData.getTextParameter("isCheckedOutByUser");
        // A missing parameter counts as "false", meaning a system checkout. Only a
        // case-insensitive "true" keeps the item checked out.
        isCheckedOutByUser = (isCheckedOutByUser == null?"false":isCheckedOutByUser.trim());
        return !Boolean.parseBoolean(isCheckedOutByUser);
    }

    /**
     * Returns the assigned optionset.
     * @param obj
     * 			Persistable - Object wrt whom the optionset is retrieved.
     * @param clientData
     * 			NMCommandBean.
     * @return OptionSet
     */

    protected OptionSet getAssignedOptionSet(Persistable obj, NmCommandBean clientData) throws WTException {
        OptionSet optSet = null;
        // An option set resolved from the client data is preferred. The server is asked with the
        // object's reference only when none is resolved.
        OptionSetDelegateResult optSetDelegate = ChoiceComponentUtility.getOptionSetDelegateResult(clientData);
        if (optSetDelegate == null) {
            WTReference objRef = factory.getReference(obj);
            optSetDelegate = OptionHelper.service.getAssignedOptionSet(objRef, null);
        }
        optSet = optSetDelegate.getOptionSet();
        if(logger.isDebugEnabled()){
            logger.debug(" Assigned OptionSet - >"+ optSet);
        }

        if(optSet == null){
            // The error names the object by its display identity.
            String[] params = new String[] { IdentityFactory.getDisplayIdentity(obj).toString() };
            throw new WTException(RESOURCE, "NO_ASSIGNED_OPTIONSET", params);
        }
        return optSet;
    }

    /**
     * Returns the expressionable Object.
     * @param bean
     * 			NMCommandBean.
     * @param list
     * 			List - List of objectBeans.
     * @return Expressionable
     */
    protected Expressionable getExpressionable(NmCommandBean bean, List<ObjectBean> list) throws WTException {
        // The list must not be empty, and only its first bean is used. The action oid is the
        // fallback when that bean holds no object.
        ObjectBean modelBean = list.get(0);
        Expressionable ex = (Expressionable) modelBean.getObject();
        if (ex == null) {
            ex = (Expressionable) bean.getActionOid().getRefObject();
        }
        // The object is refreshed and moved to its latest iteration so that the expression is
        // applied to current data.
        ex = (Expressionable) PersistenceHelper.manager.refresh(ex);
        if(!VersionControlHelper.isLatestIteration((Iterated) ex))
            ex = (Expressionable)VersionControlHelper.getLatestIteration((Iterated) ex);
        boolean wc = WorkInProgressHelper.isWorkingCopy((Workable)ex);
        // If the object is checked out and this is not the working copy, the working copy is used
        // instead. If fetching it fails, the error is raised to the caller.
        if(WorkInProgressHelper.isCheckedOut((Workable)ex) && !wc) {
            try {
                ex = (Expressionable)WorkInProgressHelper.service.workingCopyOf((Workable) ex);
            } catch(Exception e) {
                throw new WTException(e);
            }
        }
        return ex;
    }
}
