/*
 * Decides whether the Option Where Used tab is shown. It returns ENABLED only when the context
 * reference's class is Option or a subclass of it, and HIDDEN otherwise.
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

public class OptionWhereUsedTabFilter extends DefaultSimpleValidationFilter {

  private static final Logger logger = LogR.getLogger(OptionWhereUsedTabFilter.class.getName());

  @Override
  public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
    UIValidationStatus status = UIValidationStatus.HIDDEN;
    if (logger.isTraceEnabled()) {
      logger.trace("  validationKey -> " + key);
      logger.trace("  validationCriteria -> " + criteria.toString());
    }

    WTReference contextRef = criteria.getContextObject();
    // Only the reference's class is tested, so the Option object is not fetched and no access
    // check is made.
    if (Option.class.isAssignableFrom(contextRef.getReferencedClass())) {
      status = UIValidationStatus.ENABLED;
    }

    return status;
  }
}
