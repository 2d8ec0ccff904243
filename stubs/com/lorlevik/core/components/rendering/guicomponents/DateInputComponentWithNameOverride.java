// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.rendering.guicomponents;

import java.sql.Timestamp;

/** A date input whose field name is given. */
public class DateInputComponentWithNameOverride extends AttributeInputComponent {

    private static final long serialVersionUID = 1L;

    private String dateUiName;

    public DateInputComponentWithNameOverride() {
        super(null);
    }

    public void setDateUiName(String dateUiName) {
        this.dateUiName = dateUiName;
    }

    public void setValue(Timestamp value) {
        setRawValue(value);
    }
}
