package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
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
import com.lorlevik.windchill.option.service.CheckOutHelper;

import java.util.List;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;

/**
 * This class is used to provide an override method to setup the attributes of
 * the new Choice Rule being edited and an override method to save Choice Rule
 * updates.
 *
 */
public abstract class AbstractEditChoiceRuleFormProcessor extends EditWorkableFormProcessor {

	/**
	 * Method used to setup the attributes of the Choice Rule being edited.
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
	 * Method used to save the Choice Rule updates.
	 * @param ChoiceRule
	 *            object
	 * @param OptionSet
	 *            object
	 * @param bean
	 *            - An NmCommandBean instance
	 * @return A new ChoiceRule object
	 * @throws WTException
	 */
	protected abstract ChoiceRule saveChoiceRule(ChoiceRule choiceRule, OptionSet optionSet, NmCommandBean bean) throws WTException;

	/**
     * Method used to get tab action name.
     *
     * @return A new Action name String.
     * @throws WTException
     */
    protected abstract String getTabActionName() throws WTException;

	/**
	 * Method to get the Nmbean and use it to edit either Local or Global Rule
	 */
	@Override
	public FormResult doOperation(NmCommandBean bean, List<ObjectBean> list) throws WTException {
		FormResult result = new FormResult();
		try {
			ChoiceRule rule = setupAttributes(bean,list);

			// This stays null for a global rule. A local rule is saved against the option set it
			// belongs to.
			OptionSet systemProxy = null;
			// Set the system proxy to the local option set when editing a Local Rule
			if(rule.isLocal()){
				systemProxy = ChoiceRuleHelper.getOptionSet(rule);
			}
			// The saved rule replaces the edited one, so the check-in and target lookup below work
			// on the object that save returned.
			rule = saveChoiceRule(rule, systemProxy, bean);

			// Check in the rule back, if needed
			if (WorkInProgressHelper.isCheckedOut(rule)) {
				// The rule is checked in only when it is still checked out after saving. The
				// checked-in copy becomes the rule used below.
				rule = (ChoiceRule) CheckOutHelper.doCheckIn(rule);
			}

			// The new primary oid depends on the OCM context. An OptionSet context gives the
			// rule's option set, a container context gives that container, and anything else gives
			// the rule itself. setResultNextAction branches on this value.
			WTReference ctxObj = OptionsClientHelper.getOCMContextObject(bean);
                        Persistable target = null;
                        if(OptionSet.class.isAssignableFrom(ctxObj.getReferencedClass())){
                        	target = ChoiceRuleHelper.getOptionSet(rule);
			}
			else if(WTContainer.class.isAssignableFrom(ctxObj.getReferencedClass())){
				target = ctxObj.getObject();
			}
			else{
				target = rule;
			}
			bean.setPrimaryOid(NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(target)));
			result.setStatus(FormProcessingStatus.SUCCESS);
		} catch (Exception e) {
			// Exceptions are not rethrown. The user sees only the localized feedback message.
			result.setStatus(FormProcessingStatus.FAILURE);
			String errMsg = (e instanceof WTException) ? ((WTException) e).getLocalizedMessage(bean.getLocale(), false) : e.getLocalizedMessage();
			result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, bean.getLocale(), errMsg, null, new String[0]));
		}
		return result;
	}

	/**
     * Method to override default open in single page behavior and open the info page 
	 * in single page and set the Option Manager tab as the current tab.
     */
        @Override
        public FormResult setResultNextAction(FormResult result, NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {
				String searchTabActionName = getTabActionName();                
                String searchTabActionURL = NmActionServiceHelper.service.getAction(AbstractCreateChoiceRuleFormProcessor.OBJECT_TYPE, searchTabActionName, SessionHelper.getLocale()).getUrl();
                // This is the same derivation as on create: the last URL path segment plus ".tab".
                String tabID = searchTabActionURL.substring(searchTabActionURL.lastIndexOf('/')+1, searchTabActionURL.length()) + ".tab";    
                if (result.getStatus().equals(FormProcessingStatus.SUCCESS)) {
                    WTReference ref = clientData.getPrimaryOid().getWtRef();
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
