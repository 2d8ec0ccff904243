/*
 * Undoes the merge on an option set and reports that set for refresh. doOperation gets the option
 * set through getOptionSet, which looks it up from the action oid and also calls the service's
 * undoMerge. It then queues an UPDATE refresh for the set and dispatches the REMOVE_MERGED_ITEMS
 * vetoable event. A null bean, or an action object that is not an option set, ends in an
 * IllegalArgumentException rather than a failure result.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.DynamicRefreshInfo;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * Removes all merged items from an option set.
 *
 */
public final class RemoveMergedOptionSetItemsFormProcessor extends DefaultObjectFormProcessor {

	private static final Logger LOGGER = LogR.getLogger(RemoveMergedOptionSetItemsFormProcessor.class.getName());
	private static final String resourceName = optionResource.class.getName();

	@Override
	public final FormResult doOperation(final NmCommandBean bean, final List<ObjectBean> objectBeans)
			throws WTException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("doOperation()");
		}
		// By the time this returns a non-null value the merge has already been undone, before the
		// event below is dispatched.
		final OptionSet optionSet = getOptionSet(bean);
		if (optionSet == null) {
			throw new IllegalArgumentException("option set the action was executed on couldn't be found.");
		}

		final FormResult result = new FormResult(FormProcessingStatus.SUCCESS);
		result.addDynamicRefreshInfo(new DynamicRefreshInfo(optionSet, null, DynamicRefreshInfo.Action.UPDATE));
		// The event is dispatched after the undo, with the option set that undoMerge returned.
		OptionHelper.service.dispatchVetoableEvent("REMOVE_MERGED_ITEMS", optionSet);

		return result;
	}

	/**
	 * Package-private and not a pure lookup: for an option set action oid it returns the result of
	 * undoMerge, not the object the action was run on.
	 */
	OptionSet getOptionSet(final NmCommandBean bean) throws WTException {
		// Undo the merge on the option set the action was executed on
		final OptionSet optionSet;

		if (bean == null) {
			optionSet = null;
		} else {
			NmOid actionOid = bean.getActionOid();
			if (actionOid != null && actionOid.isA(OptionSet.class)) {
				OptionSet thisOs = (OptionSet) actionOid.getRefObject();
				optionSet = OptionHelper.service.undoMerge(thisOs);
			} else {
				optionSet = null;
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("optionSet: " + optionSet);
		}

		return optionSet;
	}

	/**
	 * Returns success message title.
	 *
	 * @return the title of success message.
	 */
	public WTMessage getSuccessMessageTitle() {
		// Built from the option resource bundle with the REMOVE_MERGED_ITEMS_SUCCESS_TITLE key and
		// no arguments.
		return new WTMessage(resourceName, "REMOVE_MERGED_ITEMS_SUCCESS_TITLE", null);
	}
	
}
