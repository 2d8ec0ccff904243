/*
 * Assigns an expression built from the form to the object named by the "soid" parameter, as either
 * an independent or a local expression, and then asks the opener page to refresh that object.
 * preProcess, getAssignedOptionSet and doOperation all find the target through getExpressionable,
 * and doOperation also reads the option set, the sub-expressions and the container. doOperation
 * puts the resulting object at index 0 of the object bean list, and setRefreshInfo later reads it
 * back from there, so doOperation has to run before setResultNextAction. Any exception in
 * doOperation becomes a FAILURE result with a feedback message and is not rethrown.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.DynamicRefreshInfo;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.expressionResource;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.identity.IdentityFactory;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.option.ComplexExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;

public class AssignUsesExpressionFormProcessor extends DefaultObjectFormProcessor {

	/**
	 * Resource bundle that getAssignedOptionSet uses for its NO_ASSIGNED_OPTIONSET message.
	 */
	private static final String RESOURCE = expressionResource.class.getName();
	
	private static final Logger logger = LogR.getLogger(AssignUsesExpressionFormProcessor.class.getName());

	 @Override
		public FormResult preProcess(NmCommandBean nmCommandBean,
				List<ObjectBean> objectBeans) throws WTException {

		   //Independently assigned expressions skip the default pre-processing.
		   Expressionable expressionable =getExpressionable(nmCommandBean);
		   if (OptionHelper.isIndAssignedExp(expressionable)) {
			   return new FormResult(FormProcessingStatus.SUCCESS);  
		   }
			return super.preProcess(nmCommandBean, objectBeans);
		}
	
	 /**
	  * Never returns null: with no assigned option set it throws, naming the object from the
	  * "soid" parameter.
	  */
	 protected OptionSet getAssignedOptionSet (NmCommandBean nmCommandBean) throws Exception {
		 OptionSet optionSet = null;
		 // The option set comes from the choice-component delegate result for this request.
		 optionSet = ChoiceComponentUtility.getOptionSetDelegateResult(nmCommandBean).getOptionSet();
		 if (logger.isDebugEnabled()) {
			 logger.debug(" Assigned OptionSet - >"+optionSet);
		 }
		  if (optionSet == null) {
			  Expressionable expressionable = getExpressionable(nmCommandBean);
			  // The display identity of the object from "soid" fills the message argument.
			  String []args = {IdentityFactory.getDisplayIdentity(expressionable).toString()};
			  throw new WTException(RESOURCE, "NO_ASSIGNED_OPTIONSET",args);
		  }
		 return optionSet;
	 }
	 
	 protected Expressionable getExpressionable (NmCommandBean nmCommandBean) throws WTException {
		 Expressionable expressionAssignable = null;
		 String oid = nmCommandBean.getTextParameter("soid");
		   // Casts whatever getPersistable returns for "soid" to Expressionable, so the parameter
		   // has to name an Expressionable object.
		   expressionAssignable = (Expressionable)ExpressionFormProcessorHelper.getPersistable(oid);

		  if (logger.isDebugEnabled()){
			  logger.debug(" ExpressionAssignable ..... - >"+expressionAssignable);
		  }
		 return expressionAssignable;  
	 }
	 
	 protected ComplexExpressionData getSubExpressions(NmCommandBean nmCommandBean) throws WTException {
		 return ExpressionFormProcessorHelper.getAdvancedExpressionData(nmCommandBean);
	 }

	@Override
	public FormResult doOperation(NmCommandBean nmCommandBean,
			List<ObjectBean> objectBeans) throws WTException {

		if (logger.isDebugEnabled()){
			  logger.debug("START  doOperation..... ");
		  }
		
		FormResult formResult = new FormResult();

		try {

			Expressionable expressionable = getExpressionable(nmCommandBean);
			if (logger.isDebugEnabled()) {
				logger.debug("ExpressionAssignable -> "
						+ IdentityFactory.getDisplayIdentity(expressionable)
								.toString());
			}
			// A missing option set throws at this point and lands in the catch below, so the
			// result becomes FAILURE and no assignment happens.
			OptionSet optionSet = getAssignedOptionSet(nmCommandBean);
			ComplexExpressionData subExpressionData = getSubExpressions(nmCommandBean);
			WTContainerRef containerRef = OptionsClientHelper
					.getContainerReference(nmCommandBean);

			// The no-argument isIndAssignedExp check and the type check must both hold. Note that
			// the independent branch does not store a result back into expressionable, so the
			// original object is the one refreshed.
			if (OptionHelper.isIndAssignedExp() && expressionable instanceof IndependentExpressionAssignable) {
			     ExpressionClientHelper.assignIndependentExpression(nmCommandBean, (IndependentExpressionAssignable)expressionable, optionSet, subExpressionData);
			}
			else {
				// The local assignment returns the object to use from here on, and that returned
				// object is what gets refreshed.
				expressionable = ExpressionHelper.service.assignLocalExpression(expressionable,
						subExpressionData, optionSet, containerRef, true);
			}



			ObjectBean objectBean = ObjectBean.newInstance();
			objectBean.setObject(expressionable);
			// Inserting at index 0 puts this object ahead of any beans already in the list, which
			// is where setRefreshInfo reads it from.
			objectBeans.add(0, objectBean);

			// The filter cache is cleared and the ASSIGN_EXPRESSION event is dispatched only after
			// a successful assignment, because any earlier exception skips both steps.
			OptionsClientHelper.clearFilterCache(nmCommandBean);
			ExpressionHelper.service.dispatchVetoableEvent(
					"ASSIGN_EXPRESSION", optionSet);

			formResult.setStatus(FormProcessingStatus.SUCCESS);


		} catch (Exception e) {
			logger.error(e, e);
			formResult.setStatus(FormProcessingStatus.FAILURE);
			formResult.addFeedbackMessage(new FeedbackMessage(
					FeedbackType.FAILURE, nmCommandBean.getLocale(),
					e.getLocalizedMessage(), null, new String[] {}));
		}

		if (logger.isDebugEnabled()){
			  logger.debug("END -> "+formResult.getStatus());
		  }
		return formResult;
	}
	
	@Override
	public FormResult setResultNextAction(FormResult result,
			NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
			throws WTException {
		
		
		
		// SUCCESS and NON_FATAL_ERROR both refresh the opener, FAILURE gets NONE, and any other
		// status keeps its next action.
		if (result.getStatus() == FormProcessingStatus.SUCCESS
				|| result.getStatus() == FormProcessingStatus.NON_FATAL_ERROR) {
			result.setNextAction(FormResultAction.REFRESH_OPENER);
			result = setRefreshInfo(result, nmCommandBean, objectBeans);
		} 
		else if(result.getStatus() == FormProcessingStatus.FAILURE)
		{
			result.setNextAction(FormResultAction.NONE);
		}

		return result;
	}
	
	public FormResult setRefreshInfo(FormResult result,
			NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
			throws WTException {

		// Depends on doOperation having put the assigned object at index 0.
		Expressionable objAfterOperation = (Expressionable) objectBeans.get(0).getObject();

		NmOid nmOid = null;
		try {
			nmOid = new NmOid(objAfterOperation);
			result.addDynamicRefreshInfo(new DynamicRefreshInfo(nmOid, nmOid,
					DynamicRefreshInfo.Action.UPDATE));
			if (logger.isDebugEnabled()) {
				logger.debug("Dynamically update this object: "
						+ nmOid.getOidObject().getStringValue());
			}
		} catch (WTException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("setRefreshInfo() - could not create an NmOid for object "
						+ objAfterOperation.toString());
			}
		}

		return result;
	}

}
