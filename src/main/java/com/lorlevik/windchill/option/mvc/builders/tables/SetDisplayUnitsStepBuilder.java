/*
 * Reuses the measurement-system table from MeasurementSystemTableBuilder and only switches its
 * config to edit mode; the data comes unchanged from the parent builder.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaTableConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;

import wt.util.WTException;

@ComponentBuilder( "option.mvc.setDisplayUnitsStep")
public class SetDisplayUnitsStepBuilder extends MeasurementSystemTableBuilder
{

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
        // The cast assumes the parent builder returns a JcaTableConfig, since setComponentMode is
        // called on that type.
        JcaTableConfig tableConfig = (JcaTableConfig) super.buildComponentConfig(params);
        tableConfig.setComponentMode(ComponentMode.EDIT);
        return tableConfig;
    }
}
