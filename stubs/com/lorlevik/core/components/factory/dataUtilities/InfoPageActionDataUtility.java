// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.UrlDisplayComponent;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;

import wt.fc.Persistable;
import wt.util.WTException;

/** A link to the row object's information page. */
public class InfoPageActionDataUtility extends AbstractDataUtility {

    @Override
    public Object getDataValue(String id, Object datum, ModelContext context) throws WTException {
        NmOid oid = datum instanceof NmOid ? (NmOid) datum : datum instanceof Persistable ? new NmOid((Persistable) datum) : null;
        if (oid == null) {
            return null;
        }
        NmAction action = NmActionServiceHelper.service.getAction("object", "view");
        action.setContextObject(oid);
        UrlDisplayComponent link = new UrlDisplayComponent(getLabel(id, context));
        link.setLabelForTheLink("info");
        link.setLink(action.getActionUrlExternal());
        return link;
    }
}
