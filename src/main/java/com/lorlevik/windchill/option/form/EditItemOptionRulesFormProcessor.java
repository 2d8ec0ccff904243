/*
 * Assigns a basic expression (option rule) to one choice-mappable item from a form. doOperation
 * resolves the target object from the element context or the primary oid and switches it to its
 * working copy unless it is an independent assigned expression. It then reads the basic expression
 * data and looks up the assigned option set, using the primary part as the structure root. Next it
 * either assigns an independent expression or assigns the basic expression and checks the item in
 * when the system checked it out. The processed item is inserted at the front of objectBeans,
 * which setResultNextAction reads to build an info page URL. Exceptions inside doOperation become
 * a FAILURE result with a feedback message rather than being thrown.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.GetAssignedOptionSetHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.log4j.LogR;
import wt.option.BasicExpressionData;
import wt.option.ChoiceMappable;
import wt.option.ExpressionAssignable;
import wt.option.IndependentExpressionAssignable;
import wt.part.WTPart;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class EditItemOptionRulesFormProcessor extends DefaultObjectFormProcessor {

	private static final Logger logger = LogR.getLogger(EditItemOptionRulesFormProcessor.class.getName());
	
	/**
	 * return choiceMappable for the command bean.
	 * 
	 * @param commandBean
	 * @return choiceMappable
	 * @throws WTException 
	 */
	public ChoiceMappable getChoiceMappable(NmCommandBean commandBean) throws WTException {
		NmOid context = null; Object object = null;

		final NmContext elementCtx = commandBean.getElementContext();
		// The element context's target oid is preferred; when there is no element context or no
		// target, the primary oid's object is used instead.
		context = (elementCtx == null) ? null : elementCtx.getTargetOid();
		object = (context != null) ? context.getRefObject() : commandBean.getPrimaryOid().getRefObject();
		
		return getSelectedChoiceMappable(object, commandBean);
	}
	
	/**
	 * Returns the choiceMappable to be processed by this specific implementation of {@link DefaultObjectFormProcessor} 
	 * 
	 * This implementation gets the choiceMappable associated with this formData object.
	 *
	 * @param formData A formDataHolder.
	 * @return choiceMappable to be processed by this specific implementation.
	 * @throws WTException 
	 */
	protected ChoiceMappable getSelectedChoiceMappable(Object obj, FormDataHolder formData) throws WorkInProgressException, WTException {
        Object selectedObject = obj;
        ChoiceMappable choiceMappable = null;

        //if independent expression get the expression even if it is checked-in
		if(!ExpressionClientHelper.isIndAssignedExp(formData, (Persistable)selectedObject) && !WorkInProgressHelper.isWorkingCopy((Workable) obj)) {
        	selectedObject = WorkInProgressHelper.service.workingCopyOf((Workable) obj);
        }

        // Any object that is not ChoiceMappable gives null.
        if(selectedObject instanceof ChoiceMappable) { 
        	choiceMappable = (ChoiceMappable) selectedObject;
        }
        
        return choiceMappable;
    }
	
	/**
	 * Returns the reference of the primary object if it is a part, otherwise null.
	 * @param commandBean
	 * @return 
	 * @throws WTException 
	 */
	private WTReference getStructureRootRef(NmCommandBean commandBean) throws WTException {
		NmOid rootOid = commandBean.getPrimaryOid();
		WTReference rootRef = null;
		// Only a part as primary object yields a root reference; any other primary type, or no
		// primary oid, gives null, and the option set lookup then runs without a structure root.
		if(rootOid != null  && WTPart.class.isAssignableFrom(rootOid.getWtRef().getReferencedClass()))
				{
					rootRef = rootOid.getWtRef();
				}
		
		return rootRef;
	}
	/**
	 * Returns the option set assigned to the selected choice mappables.
	 * @param selectedChoicemappable
	 * @return 
	 * @throws WTException 
	 */
	private OptionSet getAssignedOptionset(WTCollection selectedChoicemappable, WTReference structureRootOid) throws WTException {
		OptionSet optionSet  = GetAssignedOptionSetHelper.getAssignedOptionSets(selectedChoicemappable, structureRootOid).getOptionSet();
		if (logger.isDebugEnabled()) {
			logger.debug("Assigned OptionSet >>>> " + optionSet);
		}	
		
		return optionSet;
	}
	
	/**
	 * Do the operation and set the result.
	 */
	@Override
	public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		FormResult result = new FormResult();
		// With no command bean, an empty result with no status set is returned.
		if (null == commandBean)
		{
			return result;
		}
		try {
			ChoiceMappable choiceMappable = getChoiceMappable(commandBean);
			WTReference structureRootOid = getStructureRootRef(commandBean);
			BasicExpressionData expressionData = ExpressionFormProcessorHelper.getBasicExpressionData(commandBean);
			if (logger.isDebugEnabled())
				{
			logger.debug("Basic Expression " + expressionData.getExpression());
				}
			// A one-item collection is built because both the option set lookup and the basic
			// assignment work on collections.
			WTCollection selectedChoicemappable = new WTArrayList();
			selectedChoicemappable.add(choiceMappable);
			OptionSet optionSet  = getAssignedOptionset(selectedChoicemappable,structureRootOid);
			
			// The independent path runs only when independent assigned expressions are enabled and
			// the item implements IndependentExpressionAssignable; this path does no check-in.
			if(OptionHelper.isIndAssignedExp() &&  choiceMappable instanceof IndependentExpressionAssignable) {
				ExpressionClientHelper.assignIndependentExpression(commandBean, (IndependentExpressionAssignable)choiceMappable,optionSet, expressionData);				
			}
			else {
				// On this path the check-in happens after the assignment, so the assignment is
				// stored on the checked-out copy first.
				ExpressionHelper.service.assignBasicExpression(selectedChoicemappable,optionSet, expressionData);
				//doCheckIn if in CheckOut mode. 
				doCheckIn(choiceMappable, commandBean);
			}
			
			final ObjectBean obj = ObjectBean.newInstance();
			
			obj.setObject(choiceMappable);
			// Inserted at index 0 so that setResultNextAction's get(0) reads this item ahead of
			// any beans already in the list.
			objectBeans.add(0, obj );
			    
			//clear the filter cache always.
			OptionsClientHelper.clearFilterCache(commandBean);
			// The event is dispatched with the option set after the assignment and the cache
			// clear.
			ExpressionHelper.service.dispatchVetoableEvent("ASSIGN_EXPRESSION", optionSet);
			result.setStatus(FormProcessingStatus.SUCCESS);
			
			if (logger.isDebugEnabled()) {
				logger.debug("END  doOperation..... ");
			}
		} catch (Exception ex) {
				// Because Exception is caught, runtime errors also end up as a FAILURE result,
				// with the exception's localized message shown to the user.
				logger.error("Exception encountered ", ex);
				result.setStatus(FormProcessingStatus.FAILURE);
				result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, commandBean.getLocale(), ex.getLocalizedMessage(), null, new String[0]));
		   }

		return result;
	}
	
	

	@Override
	public FormResult setResultNextAction(FormResult formResult, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		String componentType = commandBean.getTextParameter("componentType");
		// A URL is added only on success, when componentType is not the empty string (a missing
		// parameter passes) and the page object is ExpressionAssignable.
		if(formResult.getStatus() == FormProcessingStatus.SUCCESS && !"".equals(componentType) && commandBean.getPageOid().isA(ExpressionAssignable.class)){
			final String url = OptionsClientHelper.getInfoPageURL((Persistable)objectBeans.get(0).getObject());
			if(logger.isDebugEnabled()){
				logger.debug("url to refresh" + url);
			}
			// The info page URL of the processed item goes under the "URL" key for the client to
			// reload.
			formResult.addExtraData("URL", url);
			
		}
		return formResult;
	}
	
	/**
	 * doCheckIn if in CheckOut mode.
	 */
	protected void doCheckIn(Persistable persistable, NmCommandBean commandBean) throws WTException{
		// Check-in happens only when the system, not the user, checked the item out.
		if(isCheckedOutBySystem(commandBean)) {
			CheckOutHelper.doCheckIn(persistable);
		}
	}
	
	/**
	 * Returns true if object checked-out by system
	 * @param commandBean
	 * @return
	 */
	private boolean isCheckedOutBySystem(NmCommandBean commandBean) {
		String isCheckedOutByUserStr = commandBean.getTextParameter("isCheckedOutByUser");
		// The value is trimmed before parsing: "true " means the user checked it out, so no
		// check-in; null, "false" or any other text such as "yes" parses as false and triggers a
		// system check-in.
		return !Boolean.parseBoolean((isCheckedOutByUserStr == null)  ? "false" : isCheckedOutByUserStr.trim());
	}
}
