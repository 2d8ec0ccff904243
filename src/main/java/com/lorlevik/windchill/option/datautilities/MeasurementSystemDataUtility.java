/*
 * Turns a MeasurementSystemInfo into cell values for a measurement system table: the name, the
 * default, and the override, which becomes editable in edit mode. Other objects or keys give null.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.windchill.option.server.MeasurementSystemInfo;

import wt.util.WTException;

public class MeasurementSystemDataUtility extends AbstractDataUtility {

    public Object getDataValue(String fieldName, Object object, ModelContext modelContext) throws WTException {

        Object value = null;
        if (object instanceof MeasurementSystemInfo) {
            MeasurementSystemInfo msInfo = (MeasurementSystemInfo) object;

            if (fieldName.equals("measurementSystemName")) {
                String name = msInfo.getMeasurementSystemName();
                // The preferred default system is marked with a leading asterisk, so Metric
                // displays as *Metric.
                if (msInfo.isDefaultPreference()) {
                    name = "*" + name;
                }
                value = name;
            } else if (fieldName.equals("measurementSystemDefault")) {
                value = msInfo.getMeasurementSystemDefault();

            } else if (fieldName.equals("measurementSystemOverride")) {
                ComponentMode mode = modelContext.getDescriptorMode();
                String msOverride = msInfo.getMeasurementSystemOverride();
                // In edit mode the text box is named and identified by the system name plus
                // _override, such as Metric_override, so each row submits its own field; otherwise
                // the raw override string is shown.
                if (mode == ComponentMode.EDIT) {
                    TextBox tb = new TextBox();
                    String name = msInfo.getMeasurementSystemName() + "_override";
                    tb.setName(name);
                    tb.setId(name);
                    tb.setWidth(50);
                    tb.setValue(msInfo.getMeasurementSystemOverride());
                    value = tb;
                } else {
                    value = msOverride;
                }

            }
        }
        return value;

    }
}
