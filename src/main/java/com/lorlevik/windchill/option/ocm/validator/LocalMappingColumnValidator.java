/*
 * Controls whether the choice local mapping column appears in a table. performLimitedPreValidation
 * builds a result set that holds exactly one result for the incoming key. That result is ENABLED
 * only for the column with the ID "choiceLocalMappings" whose OCM context object, taken from
 * AbstractValidationFilter.getOcmContextObject rather than from the plain criteria context, is an
 * OptionSet. Every other case is HIDDEN.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.validator.AbstractValidationFilter;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Validator for ChoiceLocalMapping table column for Choice OCM
 *
 */
public class LocalMappingColumnValidator extends DefaultUIComponentValidator {

  private static final Logger logger = LogR.getLogger(LocalMappingColumnValidator.class.getName());
  /**
   * The column ID is compared exactly and is case sensitive. Any other component ID passed to this
   * validator gets a HIDDEN result.
   */
  private static final String LOCAL_MAPPING_COLUMN = "choiceLocalMappings";

  public UIValidationResultSet performLimitedPreValidation(UIValidationKey key, UIValidationCriteria criteria, Locale locale) throws WTException {

    logger.debug("LocalMappingColumnValidator : performLimitedPreValidation()");
    if (logger.isTraceEnabled()){
      logger.trace("  validationKey -> " + key);
      logger.trace("  validationCriteria -> " + criteria.toString());
    }
    
    String column = key.getComponentID();
    if (logger.isTraceEnabled())
      logger.trace("  columnName = "+column);

    UIValidationResultSet resultSet = UIValidationResultSet.newInstance();
    UIValidationStatus status = UIValidationStatus.HIDDEN;

    // For example, the key "choiceLocalMappings" with an OptionSet OCM context gives ENABLED. The
    // same key with a Choice context, or a different column ID, stays HIDDEN.
    if (column.equals(LOCAL_MAPPING_COLUMN)){
      /*
       * The LocalMapings column should be enabled ONLY when the context is an optionset.
       * Use the ocm context object for checking
       */
      WTReference ref = AbstractValidationFilter.getOcmContextObject(criteria);
      // The null check covers a criteria object with no OCM context. The instanceof test loads the
      // object, and the test is also false when getObject returns null.
      if (ref != null && ref.getObject() instanceof OptionSet){
        status = UIValidationStatus.ENABLED;
      }
    }
    
    // A result is added in every case, so the caller always receives a status for the key,
    // including HIDDEN.
    resultSet.addResult(UIValidationResult.newInstance(key, status));
    return resultSet;
  }

}
