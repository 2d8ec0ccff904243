// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.beans;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;

/**
 * Makes type instances for rows: one per row identifier, holding the stored object's attribute
 * values when rows are inflated.
 */
public class TypeInstanceBean {

    private ComponentDescriptor descriptor;
    private List<TypeInstanceIdentifier> rowData = new ArrayList<>();
    private boolean inflate;

    public void setDescriptor(ComponentDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void setRowData(List<TypeInstanceIdentifier> rowData) {
        this.rowData = rowData;
    }

    public void setInflateTypeInstanceRows(boolean inflate) {
        this.inflate = inflate;
    }

    public List<TypeInstance> getTypeInstances() throws wt.util.WTException {
        List<TypeInstance> result = new ArrayList<>();
        for (TypeInstanceIdentifier id : rowData) {
            DefaultTypeInstance instance = new DefaultTypeInstance(id);
            if (inflate && id.getPersistenceIdentifier() != null) {
                Object object = new wt.fc.ReferenceFactory().getReference(id.getPersistenceIdentifier()).getObject();
                for (java.lang.reflect.Method m : object.getClass().getMethods()) {
                    if (m.getParameterCount() == 0 && m.getName().startsWith("get") && m.getName().length() > 3
                            && m.getDeclaringClass() != Object.class) {
                        try {
                            String attr = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
                            instance.put(attr, m.invoke(object));
                        } catch (ReflectiveOperationException | RuntimeException e) {
                            // an attribute that cannot be read is left out
                        }
                    }
                }
            }
            result.add(instance);
        }
        return result;
    }
}
