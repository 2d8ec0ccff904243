/*
 * Decides whether the Choices tab is shown. preValidateAction defaults to HIDDEN and switches to
 * ENABLED only when the context reference's class is Option or a subclass of it.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Option;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

/**
 * Validation filter for Choices tab of OCM for Option
 *
 */
public class ChoicesTabFilter extends DefaultSimpleValidationFilter {

  private static final Logger logger = LogR.getLogger(ChoicesTabFilter.class.getName());

  @Override
  public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

    // HIDDEN is the result for every context that is not an Option, so an unrelated OCM page never
    // shows this tab.
    UIValidationStatus status = UIValidationStatus.HIDDEN;

    if (logger.isTraceEnabled()) {
      logger.trace("  validationKey -> " + key);
      logger.trace("  validationCriteria -> " + criteria);
    }

    /*
     * If the context object is an option, the tab should be enabled.
     */

    WTReference ref = criteria.getContextObject();
    // The check uses only the reference's class, so no Option instance is fetched, and a subclass
    // of Option also passes.
    if (Option.class.isAssignableFrom(ref.getReferencedClass())) {
      status = UIValidationStatus.ENABLED;

    }

    return status;
  }

}
