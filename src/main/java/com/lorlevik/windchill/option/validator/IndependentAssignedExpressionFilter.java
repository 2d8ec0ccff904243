/*
 * Decides whether an action on an object carrying an independent assigned expression is shown. It
 * returns ENABLED only for a Platform Structures user when the expression can be resolved, the
 * user can read it, and an option set is assigned for the expression's context and the page
 * object; every other path returns HIDDEN. preValidateAction may first rebuild the validation
 * criteria so they point at the object selected for the current action key. It then looks up the
 * expression with access enforcement switched off and restores enforcement before running the
 * read-access and option-set checks. getContextRef turns the expression's latest assignable into
 * the reference used for the option-set lookup.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.cat.ops.server.internal.CATUIValidationCriteria;
import com.lorlevik.cat.ui.client.internal.action.ActionValidationKey;
import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.generic.GenericizableLink;
import wt.log4j.LogR;
import wt.option.IndependentExpressionAssignable;
import wt.part.PartUsesOccurrence;
import wt.session.SessionServerHelper;
import wt.util.WTException;

public class IndependentAssignedExpressionFilter extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(IndependentAssignedExpressionFilter.class.getName());

    /**
     * Starts from HIDDEN, so every check that fails or throws leaves the action hidden.
     */
    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

	UIValidationStatus status = UIValidationStatus.HIDDEN;
	boolean isPlatformStructuresUser = false;

	// If the group lookup throws, isPlatformStructuresUser stays false and the whole check is
	// skipped, so the result is HIDDEN.
	try {
	    isPlatformStructuresUser = PlatformStructuresFacade.isPlatformStructuresUser();
	} catch (WTException e) {
	    logger.error("Exception while determining if the user is a member of the Platform Structures group.", e);
	}
	if (isPlatformStructuresUser) {
	    UIValidationCriteria lCriteria = criteria;
	    if (criteria instanceof CATUIValidationCriteria) {

		// need to extract parameter of the additional validation
		// criteria from key for action relevant context object

		CATUIValidationCriteria catCriteria = (CATUIValidationCriteria) criteria;
		// The CAT criteria keep a map from each action key to its own parameters, so the
		// expressionableOid tied to this key can differ from the one in the shared criteria text.
		Map<?, ?> map = catCriteria.getActionValidationKeysMap();
		ActionValidationKey avKey = (ActionValidationKey) map.get(key);
		String selectedOidString = (String) avKey.getAdditionalActionValidationParameters().get("expressionableOid");
		String currentOidString = (String) catCriteria.getText().get("expressionableOid");
		// The comparison ignores case. For example, a key parameter of "A" and a current text of
		// "B" yield new criteria whose text holds only expressionableOid "A". The original page
		// object is copied over so the later option-set lookup still uses the same page.
		if (!selectedOidString.equalsIgnoreCase(currentOidString)) {
		    HashMap<String, String> text = new HashMap<String, String>();
		    text.put("expressionableOid", selectedOidString);
		    NmCommandBean clonedBean = new NmCommandBean();
		    clonedBean.setText(text);
		    lCriteria = UIValidationCriteria.newInstance(clonedBean);
		    lCriteria.setPageObject(criteria.getPageObject());
		}
	    }

	    IndependentAssignedExpression iae = null;
	    // The lookup runs with enforcement off, and the returned previous setting is restored in
	    // finally, even when the lookup throws. Read access is instead checked explicitly
	    // afterwards, under the restored setting.
	    boolean enforcementResetValue = setAccessEnforced(false);
	    try {
		// A null oid means no associated expression; iae stays null and the action stays hidden.
		NmOid iaeOid = ExpressionClientHelper.getIndependentExpressionOid(lCriteria);								
		if (iaeOid != null) {
		    logger.debug("has associated independent assigned expression");
		    iae = (IndependentAssignedExpression) iaeOid.getRefObject();
		}
	    } catch (WTException exception) {
		logger.error("Unable to determine if object has associated independent assigned expression.", exception);
	    } finally {
		setAccessEnforced(enforcementResetValue);
	    }

	    try {
		// The checks run in this order, and each later check runs only if the earlier ones pass.
		// The option-set lookup can throw WTException, which leaves the status HIDDEN.
		if ((iae != null) && hasReadAccess(iae) && hasAssignedOptionSet(iae, lCriteria)) {
		    logger.debug("has read access");
		    status = UIValidationStatus.ENABLED;
		}
	    } catch (WTException e) {
		e.printStackTrace();
	    }


	}

	if (logger.isDebugEnabled()) {
	    logger.debug("validation status: " + status);
	}

	return status;
    }

    /**
     * Returns the enforcement setting that was in force before this call, which the caller passes
     * back to undo the change.
     */
    private boolean setAccessEnforced(boolean flag) {
	return SessionServerHelper.manager.setAccessEnforced(flag);
    }


    /**
     * A WTException from the access check is logged and counts as no access, so the action stays
     * hidden.
     */
    private boolean hasReadAccess(Object object) {
	try {
	    return AccessControlHelper.manager.hasAccess(object, AccessPermission.READ);
	} catch (WTException wte) {
	    logger.error("Unable to determine access of independent assigned expression.", wte);
	}

	return false;
    }

    /**
     * Asks the option service for the option set assigned through the expression's context and the
     * page object. True only when the returned result holds a non-null option set.
     */
    private boolean hasAssignedOptionSet(IndependentAssignedExpression expression, UIValidationCriteria criteria) throws WTException {

	WTReference contextRef = getContextRef(expression);
	WTReference pageRef = criteria.getPageObject();
	OptionSet optionSet = OptionHelper.service.getAssignedOptionSet(contextRef, pageRef).getOptionSet();
	return (optionSet != null) ? true : false;
    }

    /**
     * Uses the latest assignable of the expression. A GenericizableLink resolves to a reference to
     * its genericizable end, and a PartUsesOccurrence resolves to its own context reference. Any
     * other assignable is referenced directly.
     */
    private static WTReference getContextRef(IndependentAssignedExpression iae) throws WTException {
	WTReference contextRef = null;
	IndependentExpressionAssignable assignable = null;
	assignable = ExpressionHelper.service.getLatestAssignable(iae);
	if (assignable instanceof GenericizableLink) {
	    GenericizableLink link = (GenericizableLink) assignable;
	    contextRef = new ReferenceFactory().getReference(link.getGenericizable());
	} else if (assignable instanceof PartUsesOccurrence) {
	    PartUsesOccurrence puo = (PartUsesOccurrence) assignable;
	    contextRef = puo.getContextReference();
	} else {
	    contextRef = new ReferenceFactory().getReference(assignable);
	}
	return contextRef;
    }

}
