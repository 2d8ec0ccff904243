/*
 * After an undo-checkout of an option or choice, keeps the standard next action only when the
 * context parameter contains infoPage; from any other context it uses the shared OCM next action
 * instead.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.enterprise.wip.UndoCheckoutObjectFormProcessor;

import java.util.List;

import wt.util.WTException;

public class UndoCheckoutOptionChoiceFormProcessor extends UndoCheckoutObjectFormProcessor{
	@Override
	public FormResult setResultNextAction(FormResult result,NmCommandBean nmcommandbean, List<ObjectBean> list) throws WTException {
		String context = (String) nmcommandbean.getTextParameter("context");
		
		if(context.contains("infoPage"))
			result = super.setResultNextAction(result, nmcommandbean, list);
        else
        	result = AbstractOCMFormProcessor.getOCMNextAction(result, nmcommandbean, null);
		return result;
	}
}
