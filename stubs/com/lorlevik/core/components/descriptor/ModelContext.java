// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import java.util.List;
import java.util.Locale;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

/** What a data utility sees while rendering: the request, the column, the table and the current row. */
public interface ModelContext {

    /** The rows of the component. */
    interface ObjectSource {
        List<JCAObject> getJCAObjects();
    }

    NmCommandBean getNmCommandBean();

    Locale getLocale();

    /** The column's (or attribute's) descriptor. */
    ComponentDescriptor getDescriptor();

    /** The table's (or panel's) descriptor. */
    ComponentDescriptor getParentDescriptor();

    ComponentMode getDescriptorMode();

    Object getModelObject();

    void setModelObject(Object modelObject);

    /** The current row's value of the column's attribute. */
    Object getRawValue() throws wt.util.WTException;

    /** The summary of the column's attribute definition (none in this host). */
    Object getATS(boolean create);

    int getCurrentRow();

    ObjectSource getObjectSource();
}
