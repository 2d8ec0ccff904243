/*
 * Edits an expression alias in one pass. The form values are applied through the shared
 * create/edit routine, the alias is checked in, and a vetoable EDIT_EXPRESSION_ALIAS event is
 * sent. doOperation builds its own result and reports any exception as a FAILURE feedback message.
 * setResultNextAction navigates only on success. It reloads the opener with the option set's info
 * page when the primary object is an option set, and uses the shared OCM navigation otherwise.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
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
import com.lorlevik.windchill.option.service.CheckOutHelper;

import java.util.List;

import wt.fc.WTReference;
import wt.util.WTException;

public class EditExpressionAliasFormProcessor extends EditWorkableFormProcessor {

  @Override
  public FormResult doOperation(NmCommandBean nmCommandBean,
      List<ObjectBean> objectBeanList) throws WTException {

    // A fresh result is created instead of calling the parent's doOperation, so the parent's edit
    // steps do not run here.
    FormResult result = new FormResult();

    try {
      ObjectBean objectBean = objectBeanList.get(0);

      ExpressionAlias expressionAlias = (ExpressionAlias) objectBean.getObject();
      expressionAlias = CreateExpressionAliasFormProcessor.createEditExpressionAlias(expressionAlias, nmCommandBean);
      // The check-in result replaces the local reference, so the event is sent for the checked-in
      // alias.
      expressionAlias = (ExpressionAlias) CheckOutHelper.doCheckIn(expressionAlias);
      ExpressionHelper.service.dispatchVetoableEvent("EDIT_EXPRESSION_ALIAS",
          expressionAlias);
      result.setStatus(FormProcessingStatus.SUCCESS);
    } catch (Exception e) {
      result.setStatus(FormProcessingStatus.FAILURE);
      FeedbackMessage feedbackMessage = new FeedbackMessage(FeedbackType.FAILURE,
          nmCommandBean.getLocale(), e.getLocalizedMessage(), null, new String[] {});
      result.addFeedbackMessage(feedbackMessage);
    }

    return result;
  }

  @Override
  public FormResult setResultNextAction(FormResult formResult,
      NmCommandBean nmCommandBean, List<ObjectBean> objectBeanList) throws WTException {

    // On FAILURE no next action or URL is set, and the feedback message added in doOperation
    // remains.
    if (formResult.getStatus().equals(FormProcessingStatus.SUCCESS)) {
      WTReference reference = nmCommandBean.getPrimaryOid().getWtRef();

      // The primary oid, not the page oid, decides the route: an option set goes to its own info
      // page in the opener, and anything else goes to the shared OCM navigation.
      if (!OptionSet.class.isAssignableFrom(reference.getReferencedClass())) {
        AbstractOCMFormProcessor.getOCMNextAction(formResult, nmCommandBean, null);
      } else {
        formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);
        formResult.setURL(OptionsClientHelper.getInfoPageURL(reference.getObject()));
      }
    }
    return formResult;
  }
}
