/*
 * Keeps a download action ENABLED by default. It lowers the action to DISABLED only for
 * ContentHolder context objects on which the session principal lacks DOWNLOAD permission. The
 * static isDownloadDisabled helper performs that permission check. It takes the principal from
 * SessionHelper rather than from the validation criteria, and can be called without a filter
 * instance.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.content.ContentHolder;
import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;
import wt.util.WTException;

public class ContentDownloadFilter extends DefaultSimpleValidationFilter {

	private static final Logger logger = LogR.getLogger(ContentDownloadFilter.class.getName());
	
	
	/**
	 * Test whether a content download for the contextObject is allowed.
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		// Starts enabled, so non-content objects and any WTException keep the action ENABLED.
		UIValidationStatus status = UIValidationStatus.ENABLED;		
		if (logger.isTraceEnabled()) {
		    logger.trace("  validationKey -> " + key);
			logger.trace("  validationCriteria -> " + criteria);
			logger.trace("  UIValidationStatus status -> " + status);
		}
		try {
			final Object context = criteria.getContextObject().getObject();
			if (context instanceof ContentHolder) {
				if (isDownloadDisabled((ContentHolder)context)) {
					status = UIValidationStatus.DISABLED;
				}
			}
		} catch (WTException wte) {
			wte.printStackTrace();
		}
		if (logger.isTraceEnabled()) {
			logger.trace("  UIValidationStatus status -> " + status);
		}
		return status;
	}
	
	
	public static boolean isDownloadDisabled( final ContentHolder holder ) throws WTException {
		final WTPrincipal principal = SessionHelper.getPrincipal();
		// Negated permission: true means the download should be disabled.
		final boolean isAccessToDownloadDisabled = !AccessControlHelper.manager.hasAccess(principal, (Persistable)holder, AccessPermission.DOWNLOAD);
		if (logger.isDebugEnabled()) {
			// The logged boolean is the disabled flag, so true in this message means the principal
			// has no download access.
			logger.debug("  Checking if user '" + principal.getName() +"' has download access for '" + holder + "': " + isAccessToDownloadDisabled);
		}
		return isAccessToDownloadDisabled;
	}
	
}
