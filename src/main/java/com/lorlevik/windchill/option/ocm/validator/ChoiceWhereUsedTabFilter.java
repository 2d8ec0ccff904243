/*
 * Decides whether the Choice Where Used tab is shown. It returns ENABLED only when the context
 * reference points to a Choice or a subclass of it, and HIDDEN otherwise. Only the reference's
 * class is inspected.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

public class ChoiceWhereUsedTabFilter extends DefaultSimpleValidationFilter {
  
private static final Logger logger = LogR.getLogger(ChoiceWhereUsedTabFilter.class.getName());
  
  @Override
  public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
    UIValidationStatus status = UIValidationStatus.HIDDEN;
    if (logger.isTraceEnabled()){
      logger.trace("  validationKey -> " + key);
      logger.trace("  validationCriteria -> " + criteria.toString());
    } 
    
    WTReference contextRef = criteria.getContextObject();
    // The test reads the class from the reference, so the Choice object is not loaded to make this
    // decision.
    if (Choice.class.isAssignableFrom(contextRef.getReferencedClass())){
      status = UIValidationStatus.ENABLED;
    }
    
  return status;
  }
}
