package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;

/**
 * This is Form processor class to process "add Choice/Option to
 * ChoiceRule/Modify Existing Rule" actions in Option Manager.
 *
 */
public class AddRemoveCandidateChoiceRuleFormProcessor extends DefaultObjectFormProcessor {

	/**
	 * Class Logger
	 */
	private static final Logger logger = LogR.getLogger(AddRemoveCandidateChoiceRuleFormProcessor.class.getName());
	
    /**
     * Method used to check in the template option set after the rule update,
     * if it is checked out.
     *
     * @param bean
     *            - An NmCommandBean instance
     * @param list
     *            - A list of ObjectBean.
     * @return form result
     * @throws WTException
     */
	@Override
	public FormResult doOperation(NmCommandBean bean, List<ObjectBean> list) throws WTException
	{
		FormResult formRes = new FormResult();
		// The status is always SUCCESS. This method only checks in the template; it does not
		// change the rule.
		formRes.setStatus(FormProcessingStatus.SUCCESS);
		OptionSet templateSet = OptionFormUtility.getTemplate(bean);
		// Only a checked-out template is checked in. The opener then loads the checked-in set's
		// info page; otherwise no next action is taken.
		if(WorkInProgressHelper.isCheckedOut(templateSet)){
			OptionSet preferredOptionSet = (OptionSet) CheckOutHelper.doCheckIn(templateSet);
			String url = OptionsClientHelper.getInfoPageURL(preferredOptionSet);
			formRes.setNextAction(FormResultAction.LOAD_OPENER_URL);
        	formRes.setURL(url);
		}else{
			formRes.setNextAction(FormResultAction.NONE);
		}
		if(logger.isDebugEnabled()){
			logger.debug("Updated ChoiceRule Successfully");
		}
		return formRes;
	}
}
