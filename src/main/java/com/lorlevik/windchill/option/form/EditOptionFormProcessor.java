package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.List;

import wt.util.WTException;

/**
 * Edit processor for options. The next action comes from the shared OCM helper.
 */
public class EditOptionFormProcessor extends EditWorkableOptionsObjectFormProcessor {

    /*
     * Returns the result and the next action that this form processor will take, as determined
     * by AbstractOCMFormProcessor.getOCMNextAction.
     *
     * @param formResult
     *        the FormResult object for the event that was processed.
     * @param commandBean
     *        an instance of NmCommandBean.
     * @param objectBeans
     *        a list of ObjectBean objects containing the objects that were processed.
     * @return the result of this operation.
     * @see com.lorlevik.netmarkets.util.beans . NmCommandBean
     */
    @Override
    public FormResult setResultNextAction(FormResult formResult, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {

        // Null is passed in place of objectBeans, so the OCM helper receives no processed objects.
        return AbstractOCMFormProcessor.getOCMNextAction(formResult, commandBean, null);
    }
}
