// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.meta.common.TypeIdentifierHelper;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;

import wt.fc.Persistable;
import wt.util.WTException;

/**
 * The model of create and edit wizards: a type instance of the object, typed by the descriptor's
 * {@code type} property (else the wizard's object), holding the form's values.
 */
public class CreateAndEditModelGetter {

    protected CreateAndEditModelGetter() {
    }

    public static TypeInstance getTypeInstance(JcaComponentParams params) throws WTException {
        return (TypeInstance) getItemAttributes(params.getDescriptor(), params.getHelperBean().getNmCommandBean()).get(0);
    }

    public static List<Object> getItemAttributes(ComponentDescriptor descriptor, NmCommandBean commandBean)
            throws WTException {
        Object type = descriptor == null ? null : descriptor.getProperty("type");
        NmOid oid = commandBean.getPrimaryOid();
        Object object = oid == null ? null : oid.getRefObject();
        DefaultTypeInstance instance;
        if (type != null) {
            instance = new DefaultTypeInstance(TypeIdentifierHelper.getTypeIdentifier(type.toString()).newTypeInstanceIdentifier());
        } else if (object instanceof Persistable) {
            instance = new DefaultTypeInstance(TypeIdentifierUtility.getTypeInstanceIdentifier(object));
        } else {
            throw new WTException("No type for the wizard's object");
        }
        for (java.util.Map.Entry<String, String> e : commandBean.getText().entrySet()) {
            instance.put(e.getKey(), e.getValue());
        }
        List<Object> result = new ArrayList<>();
        result.add(instance);
        return result;
    }

    public static Object getItemAttributes(ComponentDescriptor descriptor, NmCommandBean commandBean, NmContext context)
            throws WTException {
        return getItemAttributes(descriptor, commandBean);
    }
}
