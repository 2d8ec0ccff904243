/*
 * Merges option sets listed in session storage into the option set of the context part.
 * doOperation takes the part-to-option-set map out of session storage, uses the context part's
 * entry as the target and the remaining entries as sources, and then dispatches a MERGE_OPTIONSET
 * event. It records the merged set and its sources in mergedOptionSets, which
 * getSuccessFeedbackMessage lists in the confirmation, so doOperation has to run first on the same
 * instance.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.collections.WTHashSet;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.LocalizableMessage;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class implements the MERGE_OPTION_SETS_FORM - merges the selected Option Sets into the
 * option set of the context part.
 */

public final class MergeOptionSetsFormProcessor extends DefaultObjectFormProcessor {

    private static final Logger LOGGER = LogR.getLogger(MergeOptionSetsFormProcessor.class.getName());
    private static final String resourceName = optionResource.class.getName();

    /**
     * Filled by doOperation with the merged set first, followed by the distinct source sets.
     */
    private final ArrayList<Object> mergedOptionSets = new ArrayList<Object>();

    @Override
    public final FormResult doOperation(final NmCommandBean nmCommandBean, final List<ObjectBean> objectBeans)
    throws WTException
    {

        LOGGER.debug("doOperation()...");

        if (nmCommandBean == null)
            throw new IllegalArgumentException("command bean is null.");

        @SuppressWarnings("unchecked")
        final Map<WTPart, OptionSet> optionSetsToMergeMap =
        (Map<WTPart, OptionSet>) nmCommandBean.getSessionBean().getStorage().remove("ato.options.mergeOptionSets");
        if (optionSetsToMergeMap == null || optionSetsToMergeMap.isEmpty())
            throw new IllegalStateException("OptionSets to merge are missing.");

        final WTPart part = getPart(nmCommandBean);
        if (part == null)
            throw new IllegalStateException("context part is missing.");

        // The map is keyed by part, so removing the context part's entry leaves only source sets
        // in it.
        final OptionSet target = optionSetsToMergeMap.remove(part);
        final WTHashSet sources = new WTHashSet(optionSetsToMergeMap.values());
        final OptionSet mergedOptionSet = OptionHelper.service.mergeOptionSet(target, sources);

        mergedOptionSets.add(mergedOptionSet);
        // The HashSet removes duplicates: parts B and C both mapped to set S give the list
        // [merged, S].
        mergedOptionSets.addAll(new HashSet<Object>(optionSetsToMergeMap.values()));

        final FormResult formResult = new FormResult(FormProcessingStatus.SUCCESS);
        // The event is sent with the merged set after the merge returns.
        OptionHelper.service.dispatchVetoableEvent("MERGE_OPTIONSET", mergedOptionSet);
        return formResult;
    }

    public WTMessage getSuccessMessageTitle() {
        return new WTMessage(resourceName, "MERGE_OPTION_SETS_SUCCESS_TITLE", null);
    }

    public WTMessage getSuccessMessageBody() {
        return new WTMessage(resourceName, "MERGE_OPTION_SETS_SUCCESS_MSG", null);
    }

    /**
     * Builds a confirmation using the session locale, with the success title and body and
     * mergedOptionSets as the listed objects.
     */
    public FeedbackMessage getSuccessFeedbackMessage(final List<ObjectBean> objectBeans)
    throws WTException
    {

        final WTMessage successTitle = getSuccessMessageTitle();
        final WTMessage successBody = getSuccessMessageBody();

        return new FeedbackMessage(FeedbackType.CONFIRMATION, SessionHelper.getLocale(), successTitle,
                (ArrayList) null, mergedOptionSets, new LocalizableMessage[] { successBody });

    }

    /**
     * Returns the action oid's object when it references a WTPart; a null bean, null oid or other
     * class gives null.
     */
    WTPart getPart(NmCommandBean commandBean) throws WTException {
        WTPart part = null;
        if (commandBean != null) {
            NmOid contextOid = commandBean.getActionOid();
            if (contextOid != null && contextOid.isA(WTPart.class))
                part = (WTPart) contextOid.getRefObject();
        }
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("part: " + part);
        return part;
    }

}
