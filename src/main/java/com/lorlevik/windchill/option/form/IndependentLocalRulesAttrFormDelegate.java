/*
 * Reads the manageLocalRuleChangesIndependently radio value from the request and stores it on
 * every OptionSet among the form's object beans before the object is saved. The value defaults to
 * false when no matching radio is found, and beans holding other objects are left alone.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessorDelegate;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * This class persists the value of manageLocalRuleChangesIndependently attribute
 */

public class IndependentLocalRulesAttrFormDelegate extends DefaultObjectFormProcessorDelegate
{
    private static final Logger logger = LogR.getLogger(IndependentLocalRulesAttrFormDelegate.class.getName());

    @Override
    public FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException
    {
        logger.trace("Entering IndependentLocalRulesAttrProcessor.preProcess...");
        // The parameter map serves only as a null check; the value itself is read from the bean's
        // radio map.
        HashMap<String,String[]> paramMap = commandBean.getRequestData().getParameterMap();
        Boolean manageLocalRuleChangesIndependently = Boolean.FALSE;
        
        if (paramMap != null)
        {
            for (Object paramKey : commandBean.getRadio().keySet())
            {
                String paramName = (String)paramKey;
                // Matching by substring lets prefixed parameter names match; the first matching
                // key wins.
                if (paramName.contains("manageLocalRuleChangesIndependently")) 
                {
                    String paramValue = (String)commandBean.getRadio().get(paramName);
                    // parseBoolean gives true only for "true" in any case: "TRUE" gives true,
                    // "yes" gives false.
                    manageLocalRuleChangesIndependently = Boolean.parseBoolean(paramValue);
                    break;
                }
            }
        }

        for (ObjectBean ob : objectBeans) {
            Object obbject = ob.getObject();
            // Beans holding anything other than an OptionSet are skipped.
            if (obbject instanceof OptionSet) {
                OptionSet optionSet = (OptionSet)obbject;
                try {
                    optionSet.setManageLocalRuleChangesIndependently(manageLocalRuleChangesIndependently);
                    if (logger.isDebugEnabled()) {
                        logger.debug("The Manage Local Rule Changes Independently attribute set to " +
                                optionSet.isManageLocalRuleChangesIndependently() + " for the Option Set " + optionSet);
                    }
                } catch (WTPropertyVetoException ptExp) {
                    // A veto from the setter is wrapped so the method keeps its WTException
                    // signature.
                    throw new WTException(ptExp);
                }
            }
        }
        logger.trace("Exiting IndependentLocalRulesAttrProcessor.preProcess.");
        // SUCCESS is returned whenever no exception was thrown.
        return new FormResult(FormProcessingStatus.SUCCESS);
    }

}
