// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.object.commands;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.core.components.beans.NewRowObjectBean;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.components.forms.CreateAndEditModelGetter;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;

import wt.util.WTException;

/**
 * The rows of a table that creates several objects: the number the form asks for
 * ({@code emptyRows}, else 5), each a new row (row oid new0, new1, ...) of the descriptor's type.
 */
public class CreateMultiObjectCommand {

    protected CreateMultiObjectCommand() {
    }

    public static List<NewRowObjectBean> addEmptyRows(ComponentDescriptor descriptor, NmCommandBean commandBean,
            NmContext context) throws WTException {
        String count = commandBean.getTextParameter("emptyRows");
        int rows = count == null ? 5 : Integer.parseInt(count);
        List<NewRowObjectBean> result = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            NmSimpleOid oid = new NmSimpleOid();
            oid.setInternalName("new" + i);
            TypeInstance instance = (TypeInstance) CreateAndEditModelGetter.getItemAttributes(descriptor, commandBean).get(0);
            // the instance of a new object: it has no persistence id yet
            result.add(new NewRowObjectBean(oid, new DefaultTypeInstance(instance.getIdentifier().getDefinitionIdentifier().newTypeInstanceIdentifier())));
        }
        return result;
    }
}
