/*
 * Supplies the label and tooltip of the OCM tab action, replacing both with localized texts from
 * the option resource bundle when the action's context object is an OptionSet, and otherwise
 * keeping the values from DefaultActionDynamicContentDelegate.
 */
package com.lorlevik.windchill.option.ocm.misc;

import com.lorlevik.netmarkets.util.misc.DefaultActionDynamicContentDelegate;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;

public class OcmTabActionDynamicContentDelegate extends DefaultActionDynamicContentDelegate {
	private static final Logger logger = LogR
			.getLogger(OcmTabActionDynamicContentDelegate.class.getName());

	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	@Override
	public String getLabel() {
		// The inherited label is returned unchanged when there is no context reference or its
		// object is not an OptionSet.
		String label = super.getLabel();
		// if we deal with the Option Set type, override properties
		if (this.getContextObjRef() != null
				&& (this.getContextObjRef().getObject() instanceof OptionSet)) {
			label = WTMessage.getLocalizedMessage(RESOURCE,
					"OCM_OPTIONSET_TAB_DESCRIPTION", null, getLocale());
			if (logger.isTraceEnabled())
				logger.trace("Overriding OCM TAB Action Label" + label);
		}
		return label;
	}

	@Override
	public String getToolTip() {
		// Follows the same rule as getLabel, using the tooltip key of the same resource bundle.
		String tooltip = super.getToolTip();
		// if we deal with the Option Set type, override properties
		if (this.getContextObjRef() != null
				&& (this.getContextObjRef().getObject() instanceof OptionSet)) {
			tooltip = WTMessage.getLocalizedMessage(RESOURCE,
					"OCM_OPTIONSET_TAB_TOOLTIP", null, getLocale());
			if (logger.isTraceEnabled())
				logger.trace("Overriding OCM TAB Action Tool Tip" + tooltip);
		}
		return tooltip;
	}

	/**
	 * Returns the session locale, or the default locale if it cannot be read.
	 * @return
	 */
	private Locale getLocale() {
		Locale locale = null;
		try {
			locale = SessionHelper.getLocale();
		} catch (WTException e) {
			logger.error("Error getting locale from session", e);
			// A failed session lookup is logged and falls back to the JVM default locale, so the
			// label and tooltip lookups still get a locale.
			locale = Locale.getDefault();
		}
		return locale;
	}
}
