/*
 * Shows, as display text, the option expression assigned to a part, a part usage or a part
 * occurrence. The component id chooses how a context object and a root object are found for the
 * row. The option service is then asked for the option set assigned across them. The object and
 * that set go to OptionsClientHelper, which returns JSON whose "display" field is the cell value.
 * The plain value is the same text.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.WTReference;
import wt.generic.Genericizable;
import wt.generic.GenericizableLink;
import wt.option.ChoiceMappable;
import wt.part.PartUsesOccurrence;
import wt.util.WTException;

public class ChoiceMappableAssignedExpressionDataUtility extends AbstractDataUtility implements LogicSeparatedDataUtility {

    @Override
    public Object getDataValue(String componentId, Object obj, ModelContext modelContext) throws WTException {
        OptionSet os = getAssignedOptionSet(componentId, obj, modelContext);

        // The option set may be null here; an empty or missing display text gives "", so the cell
        // never gets null.
        String diaplayValue = OptionsClientHelper.getExpressionDisplayJSON(obj, os, true).optString("display");
        if (diaplayValue != null && !diaplayValue.isEmpty()) {
            return diaplayValue;
        }
        return "";
    }

    @Override
    public Object getPlainDataValue(String componentId, Object obj, ModelContext modelContext) throws WTException {
        return this.getDataValue(componentId, obj, modelContext);
    }

    private OptionSet getAssignedOptionSet(String componentId, Object obj, ModelContext modelContext) throws WTException {
        OptionSet os = null;
        // An object that is not ChoiceMappable gets no option set, and null is passed on to the
        // expression helper.
        if (!(obj instanceof ChoiceMappable)) {
            return null;
        }
        ChoiceMappable cm = (ChoiceMappable) obj;
        WTReference[] data = getContextObjectAndRootObject(componentId, cm, modelContext);
        // Anything but a two-element [context, root] array means no option set.
        if (data == null || data.length != 2) {
            return os;
        }
        WTReference contextObject = data[0];
        WTReference rootObject = data[1];
        if (contextObject == null && rootObject == null) {
            return null;
        }
        // The value is read for the context object when there is one, otherwise for the root. For
        // example, context null and root R gives R's set; context C gives C's set whatever the
        // root is.
        os = OptionHelper.service.getAssignedOptionSet(contextObject, rootObject)
                .getOptionSetValue(contextObject != null || rootObject == null ? contextObject : rootObject);

        return os;
    }

    protected WTReference[] getContextObjectAndRootObject(String componentId, ChoiceMappable cm, ModelContext modelContext) throws WTException {

        // The default is two nulls, so an unmatched component id or object kind leads to a null
        // option set.
        WTReference[] data = new WTReference[2];
        // includeAll is true for all three helper calls.
        boolean includeAll = true;

        //For Part
        if ("partItemAssignedExpression".equals(componentId) && cm instanceof Genericizable) {
            data = OptionsClientHelper.getContextObjectAndRootObjectForPart(cm, includeAll);
        }
        //For Usage
        else if ("partUsageAssignedExpression".equals(componentId) && cm instanceof GenericizableLink) {
            // For usages and occurrences, the helper is given "rootIdentifier" as
            // rootDataUtilityId along with the model context.
            String rootDataUtilityId = "rootIdentifier";
            data = OptionsClientHelper.getContextObjectAndRootObjectForUsageLink(cm, modelContext, includeAll, rootDataUtilityId);
        }
        //For Occurrence
        else if ("partOccurrenceAssignedExpression".equals(componentId) && (Object) cm instanceof PartUsesOccurrence) {
            String rootDataUtilityId = "rootIdentifier";
            data = OptionsClientHelper.getContextObjectandRootObjectForOccurrence(cm, modelContext, includeAll, rootDataUtilityId);
        }
        return data;
    }

}
