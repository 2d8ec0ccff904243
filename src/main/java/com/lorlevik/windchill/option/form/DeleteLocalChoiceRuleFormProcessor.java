/*
 * Deletes one revision of a choice rule picked from the form action, then reloads the opener
 * window with the info page of the option set that held the rule. doOperation runs the base
 * processing and rejects users who are not platform-structures users. It then records the rule's
 * option set in a field and deletes the rule through deleteChoiceRule. setResultNextAction reads
 * that recorded option set, so it depends on doOperation having run first on the same instance.
 * Deletion is refused when the rule has only one version left.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.PersistenceHelper;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

public class DeleteLocalChoiceRuleFormProcessor extends DefaultObjectFormProcessor {

  private static final String RESOURCE = "com.lorlevik.windchill.option.service.serviceResource";
  private static final Logger logger = LogR.getLogger(DeleteChoiceRuleFormProcessor.class.getName());

  /**
   * Set by doOperation before the delete, so the option set is still known once the rule is gone;
   * setResultNextAction later uses it to build the info page URL.
   */
  private OptionSet optionSetContext;

  @Override
  public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
      throws WTException {
    FormResult formResult = super.doOperation(nmCommandBean, objectBeans);
    // The check runs after the base doOperation but before any lookup or delete, so a refused user
    // changes nothing here; "Delete" fills the parameter of the localized veto message.
    if (PlatformStructuresFacade.isPlatformStructuresUser() == false) {
      Object[] param = { "Delete" };
      throw new WTException(RESOURCE,
          "LOCAL_CHOICE_RULE_ACTION_VETOED_PLATFORM_STRUCTURE", param);
    }
    // The rule is the object the action was launched on, taken from the action oid rather than
    // from the object beans.
    ChoiceRule choiceRule = (ChoiceRule) nmCommandBean.getActionOid().getRefObject();
    // This is needed for setResultNextAction to know which pages to refresh
    optionSetContext = ChoiceRuleHelper.getOptionSet(choiceRule);
    deleteChoiceRule(choiceRule);
    formResult.setStatus(FormProcessingStatus.SUCCESS);
    return formResult;
  }

  @Override
  public FormResult setResultNextAction(FormResult formResult, NmCommandBean nmCommandBean,
      List<ObjectBean> objectBeans) throws WTException {
    String url = OptionsClientHelper.getInfoPageURL(optionSetContext);
    // LOAD_OPENER_URL reloads the window that opened the form with the option set's info page, and
    // a success feedback message is added alongside.
    formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);
    // perform success message
    formResult.addFeedbackMessage(getSuccessFeedbackMessage());
    formResult.setURL(url);
    return formResult;
  }

  protected void deleteChoiceRule(ChoiceRule choiceRule) throws WTException {
    // A rule with no other versions is refused, and its number is put in the message; otherwise
    // only the revision passed in is deleted, and its other revisions remain.
    if (isLastRuleRevision(choiceRule)) {
      // The last remaining revision may not be deleted here
      Object[] param = { choiceRule.getNumber() };
      throw new WTException(RESOURCE, "LOCAL_CHOICE_RULE_DELETE_LAST_REVISION_VETOED", param);
    } else if (logger.isDebugEnabled()) {
      logger.debug("Deleting: " + choiceRule.getDisplayIdentity());
    }
    // delete
    PersistenceHelper.manager.delete(choiceRule);
  }

  /**
   * Returns true if no other ChoiceRule revisions remain.
   *
   * @param choiceRule
   * @return boolean
   * @throws WTException
   */
  private boolean isLastRuleRevision(ChoiceRule choiceRule) throws WTException {
    // allVersionsOf counts every version of the rule, including the one passed in, so a size of
    // one means it stands alone; with revisions A and B the size is 2 and the method returns
    // false.
    if (VersionControlHelper.service.allVersionsOf(choiceRule).size() == 1) {
      // This is the last version
      logger.error("Rule is not the latest Revision - throwing Exception");
      return true;
    }
    return false;
  }
}
