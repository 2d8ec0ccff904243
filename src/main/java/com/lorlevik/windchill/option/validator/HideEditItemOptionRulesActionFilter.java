/*
 * Decides whether an item option-rule editing action is shown. It gathers the objects to check:
 * the working copy of the context object, replaced in EDIT mode by the opener's selection when
 * that selection is not smaller. validateSelectedForDisabledConfigurable hides the action when
 * every object sits in a container with configurable parts disabled. A single passing object is
 * shown only if it has an assigned option set and meets one of three enabling tests. It is hidden
 * again if it is neither configurable nor its option set supports item choice filtering. A
 * WTException leaves the status reached so far.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.inf.container.WTContained;
import wt.log4j.LogR;
import wt.util.WTException;

public class HideEditItemOptionRulesActionFilter extends DefaultSimpleValidationFilter {

	private static final Logger logger = LogR.getLogger(HideEditItemOptionRulesActionFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		// Starting at HIDDEN means an absent working copy or an empty object list returns hidden.
		UIValidationStatus status = UIValidationStatus.HIDDEN;

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
			logger.trace("  UIValidationStatus status -> " + status);
		}

		WTReference pageObjRef = validationCriteria.getContextObject_workingCopy();
		try {
			List ois = new ArrayList();
			if (pageObjRef != null) {
				ois.add(pageObjRef.getObject());
				if (ComponentMode.EDIT.equals(validationCriteria.getComponentMode())) {
					List multiSelection = validationCriteria.getSelectedInOpener();
					// ois holds exactly one entry here, so an empty opener selection keeps the
					// working copy, while a selection of one or more objects replaces it.
					if (multiSelection.size() >= ois.size()) {
						ois = multiSelection;
					}
				}
			}
			if (ois.size() == 0) {
				return status;
			}

			// For multiple edit checck for each selected object if configurable object
			status = validateSelectedForDisabledConfigurable(ois);

			if (logger.isTraceEnabled()) {
				logger.trace("Assign Item Choices for multimple object" + status);
			}

			// Example: one object in a container that allows configurable parts gets ENABLED
			// above, is reset to HIDDEN here, and must be enabled again by the option set tests.
			if (ois.size() == 1 && status == UIValidationStatus.ENABLED) {
				status = UIValidationStatus.HIDDEN;
				Object selected = ois.get(0);
				// Entries may arrive as NmContext or NmOid wrappers; both are unwrapped to the
				// referenced object before the cast to Persistable.
				if (selected instanceof NmContext) {
					selected = ((NmContext) selected).getTargetOid().getRefObject();
				} else if (selected instanceof NmOid) {
					selected = ((NmOid) selected).getRefObject();
				}
				Persistable pageObject = (Persistable) selected;
				if (logger.isTraceEnabled()) {
					logger.trace("Context object is : " + pageObject);
				}
				ObjectReference objRef = ObjectReference.newObjectReference(pageObject);
				OptionSet optionSet = OptionHelper.service.getAssignedOptionSet(objRef, null)
						.getOptionSetValue(objRef);
				if (logger.isTraceEnabled()) {
					logger.trace("Registered OptionSet : " + optionSet);
				}

				// With no assigned option set the status stays HIDDEN.
				if (optionSet != null) {
					Genericizable obj = (Genericizable) pageObject;
					DefaultComponentDescriptor compDesc = ((DefaultComponentDescriptor) validationCriteria
							.getComponentContext());
					// Any one of three conditions enables the action: the object uses choice
					// assignment, the component is the multi-part edit attributes table, or the
					// page is in CREATE mode.
					if (checkIfActionAvailableFor(pageObject)
							|| ((compDesc != null) && (compDesc.getId() != null
									&& "editmultiPartWizAttributesTableDescriptor".equals(compDesc.getId())))
							|| ComponentMode.CREATE.equals(validationCriteria.getComponentMode())) {
						status = UIValidationStatus.ENABLED;
					}

					// This test runs after the enabling one and overrides it, so a
					// non-configurable object whose option set lacks item choice filtering is
					// always hidden.
					if (!GenericHelper.isConfigurable(obj) && !optionSet.isSupportItemChoiceFiltering()) {
						status = UIValidationStatus.HIDDEN;
					}

				}

				if (logger.isTraceEnabled()) {
					logger.trace("Assign Item Choices for single object" + status);
				}
			}
		} catch (WTException e) {
			// The exception is logged only at trace and the status reached so far is returned; a
			// failure after the single-object reset therefore returns HIDDEN.
			logger.trace("Exception in preValidateAction", e);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  UIValidationStatus status -> " + status);
		}
		return status;
	}

	
	/**
	 * Counts objects that are WTContained and sit in a container where configurable parts are
	 * disabled; other objects never count. Example: with three selected parts and two of them in
	 * such containers, the count is 2 of 3 and the result is ENABLED; only 3 of 3 hides. An empty
	 * list returns ENABLED.
	 */
	private UIValidationStatus validateSelectedForDisabledConfigurable(List<?> objects) throws WTException {
		int disableRowCnt = 0;
		for (Object obj : objects) {
			logger.trace("Edit Multiple Objects");
			Object pageObject = obj;
			if (obj instanceof NmContext) {
				pageObject = ((NmContext) obj).getTargetOid().getRefObject();
			} else if (obj instanceof NmOid) {
				pageObject = ((NmOid) obj).getRefObject();
			}

			if (logger.isTraceEnabled()) {
				logger.trace("Object Oid : " + pageObject);
			}

			if (pageObject instanceof WTContained && !OptionHelper
					.isEnableConfigurableParts(((WTContained) pageObject).getContainerReference())) {
				disableRowCnt++;
			}
		}

		UIValidationStatus status = UIValidationStatus.ENABLED;
		if (objects.size() > 0 && disableRowCnt == objects.size()) {
			status = UIValidationStatus.HIDDEN;
		}
		return status;
	}
	/**
	 * Returns true only when the option assignment type that OptionHelper reports for the object
	 * is CHOICEASSIGNMENT.
	 */
	private boolean checkIfActionAvailableFor(Persistable pageObject) throws WTException {
		boolean available = OptionHelper
				.getOptionAssignmentTypeFor(ObjectReference.newObjectReference(pageObject), true) == OptionsPreferenceHelper.OptionAssignmentType.CHOICEASSIGNMENT;
		return available;
	}
}
