package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.List;

import wt.option.ChoiceMappable;
import wt.util.WTException;

/**
 * This class is used to provide an override method to retrieve an option set constraint
 * from the associated rule. This will help in populating the logical grammar select option
 * drop down list.
 * 
 */
public abstract class AbstractBasicExpressionFormProcessor extends DefaultObjectFormProcessor {

    /**
     * Method used to get list of choices from rule's option set constraint.
     * 
     * @param bean
     *            - An NmCommandBean instance
     * @return A list of choices
     * @throws WTException
     */
	public abstract List<ChoiceMappable> getChoiceMappables(NmCommandBean bean) throws WTException;

}
