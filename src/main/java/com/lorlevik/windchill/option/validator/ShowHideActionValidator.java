/*
 * Guards the show and hide actions for navigation criteria. Row actions are checked at selection
 * time against the context object's current hidden flag. Toolbar actions are always permitted at
 * selection and checked at form submission, where validateFormSubmission delegates to validateNCO
 * to examine every selected row. In both places an action is denied when it would not change the
 * criteria's visibility.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.filter.NavigationCriteria;
import wt.log4j.LogR;
import wt.util.WTException;

public class ShowHideActionValidator extends DefaultUIComponentValidator {

	/** Class logger */
	private static final Logger logger = LogR.getLogger(ShowHideActionValidator.class.getName());


	/* (non-Javadoc)
	 * @see com.lorlevik.core.ui.validation.DefaultUIComponentValidator#validateSelectedAction(com.lorlevik.core.ui.validation.UIValidationKey, com.lorlevik.core.ui.validation.UIValidationCriteria, java.util.Locale)
	 */
	@Override
	public UIValidationResult validateSelectedAction(UIValidationKey validationKey, UIValidationCriteria criteria, Locale locale)
			throws WTException {
		logger.debug("ENTER--> ShowHideActionValidator.validateSelectedAction()");
		
		// Component IDs are compared case-insensitively; toolbar actions are let through here
		// because their selections are checked later in validateNCO.
		if("showNCOToolBar".equalsIgnoreCase(validationKey.getComponentID()) || "hideNCOToolBar".equalsIgnoreCase(validationKey.getComponentID())){
			logger.debug("EXIT--> ShowHideActionValidator.validateSelectedAction() -- PERMITTED");
			return UIValidationResult.newInstance(validationKey, UIValidationStatus.PERMITTED);
		}
		
		WTReference ref = criteria.getContextObject();
		// The context object is cast directly to NavigationCriteria, so this path assumes the row
		// action is invoked on a navigation criteria row.
		NavigationCriteria navCriteria = (NavigationCriteria) ref.getObject();
		final boolean isNavCriteriaHidden = OptionsClientHelper.isNavCriteriaHidden(navCriteria);
		
		// Showing an already visible criteria or hiding an already hidden one is denied; e.g.
		// showNCORowAction on a criteria whose hidden flag is false is DENIED, on a hidden one
		// PERMITTED.
		if(("showNCORowAction".equalsIgnoreCase(validationKey.getComponentID()) && !isNavCriteriaHidden) 
				|| ("hideNCORowAction".equalsIgnoreCase(validationKey.getComponentID()) && isNavCriteriaHidden))
		{
			logger.debug("EXIT--> ShowHideActionValidator.validateSelectedAction() -- DENIED");
			return UIValidationResult.newInstance(validationKey, UIValidationStatus.DENIED);
		}
		
		logger.debug("EXIT--> ShowHideActionValidator.validateSelectedAction() -- PERMITTED");
		return UIValidationResult.newInstance(validationKey, UIValidationStatus.PERMITTED);
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.lorlevik.core.ui.validation.DefaultUIComponentValidator#validateFormSubmission(com.lorlevik.core.ui.validation.UIValidationKey, com.lorlevik.core.ui.validation.UIValidationCriteria, java.util.Locale)
	 */
	public UIValidationResult validateFormSubmission(UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale)
			throws WTException {
		logger.debug("ENTER--> ShowHideActionValidator.validateFormSubmission()");
		return validateNCO(validationKey, validationCriteria, locale);
	}


	/**
	 * The main method to validate NCO show/hide criteria.
	 * @param validationKey
	 * @param validationCriteria
	 * @param locale
	 * @return DENIED if any selected criteria already has the requested visibility, otherwise PERMITTED
	 * @throws WTException Indicates WT runtime exception.
	 */
	public UIValidationResult validateNCO(UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale)
			throws WTException {
		logger.debug("ENTER--> ShowHideActionValidator.validateNCO()");
		List<String> ncoList = null;
		// Unchecked cast through the raw List: each selected element is treated as an NmContext.
		List <NmContext> selected = (List<NmContext>) (List) validationCriteria.getSelected();
		
		for (NmContext nmContext : selected) {
			NavigationCriteria navCriteria = (NavigationCriteria) nmContext.getTargetOid().getRef();
			final boolean isNavCriteriaHidden = OptionsClientHelper.isNavCriteriaHidden(navCriteria);
			
			// Names of criteria that already have the requested visibility are collected; e.g.
			// selecting three criteria where one is already visible makes showNCOToolBar collect
			// one name.
			if(("showNCOToolBar".equalsIgnoreCase(validationKey.getComponentID()) && !isNavCriteriaHidden) 
					|| ("hideNCOToolBar".equalsIgnoreCase(validationKey.getComponentID()) && isNavCriteriaHidden)){
				if(ncoList == null){
					ncoList = new ArrayList<String>();
				}
				ncoList.add(navCriteria.getName());
			}	
		}
		
		// A single collected name is enough to deny the whole submission; the list is created
		// lazily, so null means no conflict was found.
		if(ncoList!= null && ncoList.size()>0){
			final UIValidationResult validationResult = UIValidationResult.newInstance(validationKey, UIValidationStatus.DENIED);
			logger.debug("EXIT--> ShowHideActionValidator.validateNCO() -- DENIED");
			return validationResult;
		}
		
		logger.debug("EXIT--> ShowHideActionValidator.validateNCO() -- PERMITTED");
		// An empty selection never enters the loop and is therefore PERMITTED.
		return UIValidationResult.newInstance(validationKey, UIValidationStatus.PERMITTED);
		
	}
}
