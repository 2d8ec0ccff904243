/*
 * Decides whether the Choice Rule tab is shown. preValidateAction starts from HIDDEN and returns
 * ENABLED only when the class behind the criteria's context reference is a WTContainer or an
 * OptionSet, subclasses included. Only the reference's class is read, so the referenced object
 * itself is not fetched.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;

/**
 * Validation filter for Choice Rule tab of OCM for container and OptionSet contexts
 *
 */
public class ChoiceRuleTabFilter extends DefaultSimpleValidationFilter {

  private static final Logger logger = LogR.getLogger(ChoiceRuleTabFilter.class.getName());

  @Override
  public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
    UIValidationStatus status = UIValidationStatus.HIDDEN;
    // The guard avoids building the concatenated trace strings when trace logging is off.
    if (logger.isTraceEnabled()) {
      logger.trace("  validationKey -> " + key);
      logger.trace("  validationCriteria -> " + criteria.toString());
    }

    WTReference contextRef = criteria.getContextObject();
    // isAssignableFrom also accepts subclasses, so any subtype of either class enables the tab,
    // and every other context class leaves it HIDDEN.
    if (WTContainer.class.isAssignableFrom(contextRef.getReferencedClass()) || OptionSet.class.isAssignableFrom(contextRef.getReferencedClass())) {
      status = UIValidationStatus.ENABLED;
    }

    return status;
  }

}
