// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.TableConfig;

/** Helpers of wizards that create or edit several objects in one table. */
public class MultiObjectWizardHelper {

    protected MultiObjectWizardHelper() {
    }

    /** A wizard table in the mode. */
    public static TableConfig getTableConfig(ComponentConfigFactory factory, ComponentMode mode) {
        TableConfig table = factory.newTableConfig();
        table.setComponentMode(mode);
        table.setComponentType(ComponentType.WIZARD_TABLE);
        return table;
    }
}
