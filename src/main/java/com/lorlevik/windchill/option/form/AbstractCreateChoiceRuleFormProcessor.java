package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * This class is used to provide an override method to setup the attributes of
 * the new Choice Rule being created and an override method to save the new
 * Choice Rule.
 *
 */
public abstract class AbstractCreateChoiceRuleFormProcessor extends CreateObjectFormProcessor {

    /**
     * Option Manger type
     */
    public static final String OBJECT_TYPE ="optionmanager";
    
    /**
     * Method used to setup the attributes of the new Choice Rule being created.
     *
     * @param bean
     *            - An NmCommandBean instance
     * @param list
     *            - A list of ObjectBean
     * @return ChoiceRule object
     * @throws WTException
     */
    protected abstract ChoiceRule setupAttributes(NmCommandBean bean, List<ObjectBean> list) throws WTException;

    /**
     * Method used to save the new Choice Rule.
     *
     * @param ChoiceRule object
     * @param OptionSet object
     * @param bean
     *            - An NmCommandBean instance
     * @return A new ChoiceRule object
     * @throws WTException
     */
    protected abstract ChoiceRule saveChoiceChoiceRule(ChoiceRule choiceRule, OptionSet optionSet, NmCommandBean bean) throws WTException;

    /**
     * Method used to get tab action name.
     *
     * @return A new Action name String.
     * @throws WTException
     */
    protected abstract String getTabActionName() throws WTException;

    /**
     * Method to get the Nmbean and use it to create either Local or Global Rule
     */
    @Override
    public FormResult doOperation(NmCommandBean bean, List<ObjectBean> list) throws WTException {
        // The result starts with no status, and every path below sets either SUCCESS or FAILURE.
        FormResult result = new FormResult();
        try {
            ChoiceRule rule = setupAttributes(bean, list);

            WTContainer container = bean.getContainer();
            WTReference ref = bean.getPrimaryOid().getWtRef();
            // This stays null for a global rule, so saveChoiceChoiceRule receives a null OptionSet
            // in that case.
            OptionSet oSet = null;

            // If OptionSet is the primary Object, We should set the Local Rule containing OptionSet as the Container
            if(OptionSet.class.isAssignableFrom(ref.getReferencedClass())) {        
                // An OptionSet primary object makes this a local rule. It is stored in the option
                // set's container rather than the bean's container.
                oSet = (OptionSet)ref.getObject();
                rule.setLocal(true);
                container = oSet.getContainer();
            }

            // This runs after setupAttributes, so it replaces any container that setupAttributes
            // set.
            rule.setContainer(container);
            ChoiceRule newRule = saveChoiceChoiceRule(rule, oSet, bean);

            if (newRule.isLocal()) {
                // Refresh bean Primary Oid to point to OptionSet when it is a Local Rule
                bean.setPrimaryOid(NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(ChoiceRuleHelper.getOptionSet(newRule))));
            }
            result.setStatus(FormProcessingStatus.SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including runtime ones, becomes a FAILURE result with user
            // feedback. Nothing is rethrown to the caller.
            result.setStatus(FormProcessingStatus.FAILURE);
            // A WTException is localized to the bean's locale. Other exceptions use their own
            // localized message.
            String errMsg = (e instanceof WTException) ? ((WTException) e).getLocalizedMessage(bean.getLocale(), false) : e.getLocalizedMessage();
            result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, bean.getLocale(), errMsg, null, new String[0]));
        }
        return result;
    }
    /**
     * Method to override default open in single page behavior and open the info page in single page and set the Option Manager tab as the current tab.
     */
    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {
        String searchTabActionName = getTabActionName();                
        String searchTabActionURL = NmActionServiceHelper.service.getAction(OBJECT_TYPE, searchTabActionName, SessionHelper.getLocale()).getUrl();
        // The tab id is the last path segment of the action URL plus ".tab". For example,
        // ".../optionmanager/ruleTab" becomes "ruleTab.tab".
        String tabID = searchTabActionURL.substring(searchTabActionURL.lastIndexOf('/')+1, searchTabActionURL.length()) + ".tab"; 
        // On failure the result is returned as is, with no next action set here.
        if (result.getStatus().equals(FormProcessingStatus.SUCCESS)) {
            WTReference ref = clientData.getPrimaryOid().getWtRef();
            // This reads the primary oid after doOperation may have reset it to the rule's
            // OptionSet.
            if (!OptionSet.class.isAssignableFrom(ref.getReferencedClass())) {
                result = AbstractOCMFormProcessor.getOCMNextAction(result, clientData, tabID);
            } else {                
                result.setNextAction(FormResultAction.LOAD_OPENER_URL);
                result.setURL(OptionsClientHelper.getInfoPageURL(ref.getObject()));
            }           
        }
        return result;
    }
}
