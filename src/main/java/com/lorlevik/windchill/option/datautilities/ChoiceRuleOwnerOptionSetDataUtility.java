/*
 * Shows, for a choice rule row, a link to the option set that owns the rule: getDataValue asks
 * OptionsClientHelper for the owning set and wraps it in a view action. Rows that are not
 * ChoiceRules, or rules without an owning set, yield null. getLabel replaces the superclass label
 * only for the choiceRuleOwnerOptionSet id.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import org.apache.log4j.Logger;

import wt.identity.IdentityFactory;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

public class ChoiceRuleOwnerOptionSetDataUtility extends AbstractDataUtility
{
    private static final Logger logger = LogR.getLogger(ChoiceRuleOwnerOptionSetDataUtility.class.getName());
    private static final String RESOURCE = optionResource.class.getName();

    public String getLabel(String s, ModelContext modelcontext) throws WTException
    {
        String s1 = super.getLabel(s, modelcontext);
        if ("choiceRuleOwnerOptionSet".equals(s))
        {
            s1 = WTMessage.getLocalizedMessage(RESOURCE, "CHOICERULE_OPTIONSET", null, SessionHelper.getLocale());
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("label '" + s1 + "' for componentid '" + s + "'.");
        }
        return s1;
    }

    public Object getDataValue(String s, Object obj, ModelContext modelcontext) throws WTException
    {
        NmAction nmaction = null;
        if (obj instanceof ChoiceRule)
        {
            ChoiceRule choicerule = (ChoiceRule) obj;
            OptionSet optionset = OptionsClientHelper.getOptionSetForChoiceRule(choicerule);
            if (optionset != null)
            {
                NmAction nmaction1 = OptionsClientHelper.getNmAction(optionset, "view", "object");
                // The icon is cleared and the description is set to the option set's display
                // identity, so the cell shows that identity text as the link.
                nmaction1.setIcon(null);
                nmaction1.setDesc(IdentityFactory.getDisplayIdentity(optionset).toString());
                nmaction = nmaction1;
            }
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("return data value '" + nmaction + "' for componentid '" + s + "'.");
        }
        return nmaction;
    }
}
