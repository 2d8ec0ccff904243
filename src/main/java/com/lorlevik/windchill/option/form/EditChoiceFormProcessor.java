/*
 * Saves an edited choice and, when the choice is numeric, validates the numeric value typed on the
 * form and stores it on the choice's master. The base edit processing runs first. The value is
 * then read from the form text, checked against the master's display unit in the browser's locale,
 * and saved only if it parses. Errors are caught and reported as a FAILURE status with a localized
 * feedback message. After the operation, navigation is handed to the shared OCM next-action logic.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.meta.common.DataTypesUtility;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.ddl.servlet.LocaleService;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.enterprise.util.PartManagementHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionUtility;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;

public class EditChoiceFormProcessor extends EditWorkableOptionsObjectFormProcessor {

  private static final Logger logger = LogR.getLogger(EditChoiceFormProcessor.class.getName());

  @Override
  public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
      throws WTException {
    FormResult formResult = super.doOperation(nmCommandBean, objectBeans);
    try {
      ObjectBean ob = objectBeans.get(0);
      Object object = ob.getObject();
      // SUCCESS is set only when the first bean holds a Choice; for any other object the result
      // keeps the status the base processing gave it.
      if (object instanceof Choice) {
        Choice choice = (Choice) object;
        if (choice.getOptionDataType().equals(OptionDataType.NUMERIC)) {
          // The numeric value is set and saved on the master, not on the choice object itself.
          ChoiceMaster masterChoice = (ChoiceMaster) choice.getMaster();
          String value = getDataValue(nmCommandBean);
          if (logger.isDebugEnabled()) {
            logger.debug(" Data Value  = " + value);
          }

          // Get the page locale
          Locale browserLocale = LocaleService.getPrimaryAcceptedLocaleFromRequest(nmCommandBean.getRequest());
          // When the request carries no accepted locale, the session locale is used so that
          // parsing always has a locale.
          if (browserLocale == null) {
            browserLocale = SessionHelper.getLocale();
          }
          if (logger.isDebugEnabled()) {
            logger.debug(" Browser Locale in use " + browserLocale);
          }
          // The same display unit and locale are passed to validation and to setNumericValue, so a
          // value that passed the check is stored with the unit it was checked against.
          boolean isValuePresent = isValidFormat(value, OptionUtility.getDisplayUnit(masterChoice), browserLocale);
          if (!isValuePresent) {
            // A blank or unparsable value stops here, before anything is saved.
            throw new WTException(optionResource.class.getName(), "FPU_VALUE_ERROR_MSG", null);
          } else {
            masterChoice.setNumericValue(value, OptionUtility.getDisplayUnit(masterChoice), browserLocale);
            PersistenceHelper.manager.save(masterChoice);
          }
        }
        formResult.setStatus(FormProcessingStatus.SUCCESS);
      }
    } catch (Exception ex) {
      formResult.setStatus(FormProcessingStatus.FAILURE);
      String errorMsg = ex.getLocalizedMessage();
      // WTException messages are resolved in the command bean's locale; any other exception uses
      // its default localized message.
      if (ex instanceof WTException) {
        errorMsg = ((WTException) ex).getLocalizedMessage(nmCommandBean.getLocale(), false);
      }
      FeedbackMessage feedbackMessage = new FeedbackMessage(FeedbackType.FAILURE,
          nmCommandBean.getLocale(), errorMsg, null, new String[0]);
      formResult.addFeedbackMessage(feedbackMessage);
    }
    return formResult;
  }

  @Override
  public FormResult setResultNextAction(FormResult formResult, NmCommandBean nmCommandBean,
      List<ObjectBean> objectBeans) throws WTException {
    return AbstractOCMFormProcessor.getOCMNextAction(formResult, nmCommandBean, null);
  }

  protected String getDataValue(NmCommandBean nmCommandBean) throws Exception {
    // The value is looked up under the "numericChoiceValue" key in the form's text parameters.
    return PartManagementHelper.getKeyValueFromMap(nmCommandBean.getText(),
        "numericChoiceValue");
  }

  /**
   * Returns false for a blank value or for a value the parser rejects. With no display unit the
   * value is parsed without a unit; otherwise it is parsed against that unit. Any Throwable from
   * the parser counts as invalid, so no parse error escapes. The value must not be null, since it
   * is trimmed first.
   */
  protected boolean isValidFormat(String value, String unitString, Locale locale) {
    boolean isValid = true;
    // A blank value is not a valid format
    if (value.trim().isEmpty()) {
      isValid = false;
    }
    // This will parse the value and convert to appropriate data with units to check valid format
    if (isValid) {
      try {
        if (unitString == null || unitString.trim().isEmpty()) {
          DataTypesUtility.toFloatingPointWithUnits(value, locale);
        } else {
          DataTypesUtility.toFloatingPointWithUnits(value, unitString, locale);
        }
      } catch (Throwable e) {
        isValid = false;
      }
    }
    return isValid;
  }

  /**
   * Returns true only when Double.parseDouble accepts the whole string; for example, "2.5" gives
   * true and "2,5" gives false.
   */
  private static boolean canBeParsedToDouble(String inputString) {
    try {
      Double.parseDouble(inputString);
    } catch (Exception e) {
      return false;
    }
    // It parsed!
    return true;
  }
}
