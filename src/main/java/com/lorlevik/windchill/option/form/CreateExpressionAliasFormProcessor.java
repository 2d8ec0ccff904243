/*
 * Creates or edits an expression alias from a form and reports the outcome. doOperation hands the
 * first submitted bean's ExpressionAlias to createEditExpressionAlias, which places a new alias in
 * the container, folder and domain, builds expression data from the request and saves both through
 * ExpressionHelper. Failures become FAILURE feedback, with a dedicated message when the save fails
 * on a non-unique alias name. After a success, setResultNextAction reloads the opener on the
 * option set's info page when the primary object is an OptionSet.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.FolderAndDomainSetter;
import com.lorlevik.windchill.option.service.serviceResource;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.option.ComplexExpressionData;
import wt.pom.UniquenessException;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.vc.VersionControlException;

public class CreateExpressionAliasFormProcessor extends CreateObjectFormProcessor {

	private static final Logger logger = LogR
			.getLogger(CreateExpressionAliasFormProcessor.class.getName());

	/**
	 * {@inheritDoc}
	 * 
	 */

	@Override
	public FormResult doOperation(NmCommandBean nmCmdBean, List<ObjectBean> list)
			throws WTException {

		FormResult result = new FormResult();
		try {

			// Only the first bean is used, so the list must not be empty.
			ObjectBean objectBean = list.get(0);
			ExpressionAlias expression = (ExpressionAlias) objectBean
					.getObject();

			createEditExpressionAlias(expression, nmCmdBean);

			result.setStatus(FormProcessingStatus.SUCCESS);

		} catch (Exception ex) {
			// if expression alias name exists
			if (ex instanceof VersionControlException && ((VersionControlException) ex).getNestedThrowable() instanceof UniquenessException) {
				// The uniqueness case is tested before the general nested case, so a duplicate
				// name is reported with DUPLICATE_ALIAS_NAME and the alias name as its single
				// parameter.
				String aliasName = ((ExpressionAlias) list.get(0).getObject()).getName();
				String[] errorParams = new String[] { aliasName };
				
				result.setStatus(FormProcessingStatus.FAILURE);
				
				String message = WTMessage.getLocalizedMessage(
						serviceResource.class.getName(),
						"DUPLICATE_ALIAS_NAME", errorParams,
						nmCmdBean.getLocale());
				FeedbackMessage msg = new FeedbackMessage(
						FeedbackType.FAILURE, nmCmdBean.getLocale(), message,
						null, new String[] {});
				result.addFeedbackMessage(msg);
			} 
			else if(ex instanceof VersionControlException && ((VersionControlException) ex).getNestedThrowable() instanceof WTException){
				result.setStatus(FormProcessingStatus.FAILURE);
				// For other version-control failures, the nested WTException's message is shown in
				// the command bean's locale instead of the wrapper's message.
				String message = ((WTException)(((VersionControlException) ex).getNestedThrowable())).getLocalizedMessage(nmCmdBean.getLocale(), false);
				
				FeedbackMessage msg = new FeedbackMessage(
						FeedbackType.FAILURE, nmCmdBean.getLocale(), message,
						null, new String[] {});
				result.addFeedbackMessage(msg);
			}
			
			else {
				// Any other failure uses the WTException's localized message, or the plain
				// exception's message when it is not a WTException.
				result.setStatus(FormProcessingStatus.FAILURE);
				String errorMessage = ex instanceof WTException ? ((WTException) ex)
						.getLocalizedMessage(nmCmdBean.getLocale(), false)
						: ex.getLocalizedMessage();
				FeedbackMessage msg = new FeedbackMessage(
						FeedbackType.FAILURE, nmCmdBean.getLocale(),
						errorMessage, null, new String[] {});
				result.addFeedbackMessage(msg);
			}
   	    
		}

		return result;

	}

	public static ExpressionAlias createEditExpressionAlias(
			ExpressionAlias expression, NmCommandBean nmCmdBean)
			throws Exception {
		
		// The container, folder and domain are set only for an alias that is not yet stored, so
		// editing an existing alias keeps its placement.
		if(!PersistenceHelper.isPersistent(expression)){
			expression.setContainer(nmCmdBean.getContainer());
			FolderAndDomainSetter.setFolderAndDomain(expression);						
		}		

		// create complex expression data
		ComplexExpressionData expData = ExpressionFormProcessorHelper.getAdvancedExpressionData(nmCmdBean);

		if (logger.isDebugEnabled()) {
			logger.debug(" **** EXPRESSION STRING : " + expData.getExpression());
		}
		
		// Callers receive the alias returned by the service, and the container reference comes
		// from the command bean.
		return ExpressionHelper.service.saveExpressionAlias(expression, expData,
				nmCmdBean.getContainerRef());
		
	}
	
	
	@Override
	public FormResult setResultNextAction(FormResult result,
			NmCommandBean nmCommandBean, List<ObjectBean> list) throws WTException {
		// A next action is chosen only on success; a failed result is returned unchanged so that
		// its feedback is shown.
		if(result.getStatus().equals(FormProcessingStatus.SUCCESS)){
			WTReference wtReference = nmCommandBean.getPrimaryOid().getWtRef();
			if(!OptionSet.class.isAssignableFrom(wtReference.getReferencedClass())){
				// When the primary object is not an OptionSet, the shared OCM next-action logic is
				// applied to the result.
				AbstractOCMFormProcessor.getOCMNextAction(result, nmCommandBean, null);
			} else {
				// When the primary object is an OptionSet, the opener window is reloaded on that
				// option set's info page.
				result.setNextAction(FormResultAction.LOAD_OPENER_URL);
				result.setURL(OptionsClientHelper.getInfoPageURL(wtReference.getObject()));
			}
		}
    	
    	return result;
	}

	
}
