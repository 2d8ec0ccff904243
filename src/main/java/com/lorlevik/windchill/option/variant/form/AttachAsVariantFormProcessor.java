package com.lorlevik.windchill.option.variant.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.variant.NmVariantHelper;
import com.lorlevik.wpcfg.variants.VariantsAttacherState;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.part.WTPart;
import wt.util.WTException;

/**
 * <p>FormProcessor to attach the selected parts as Variant to the primary part.</p>
 */
public class AttachAsVariantFormProcessor extends DefaultObjectFormProcessor {

    @Override
    public FormResult doOperation(NmCommandBean cmdBean, List<ObjectBean> objectBeans) throws WTException {
        // The result from the default processing is the one that later carries the attach feedback
        // messages.
        FormResult result = super.doOperation(cmdBean, objectBeans);
        // Identify the context from NmOid.
        NmOid nmOid = cmdBean.getPrimaryOid();
        // Verify that the NmOid is from Part context, otherwise throw a WTException.
        if (!nmOid.isA(WTPart.class)) {
            throw new WTException("Oid is not of type Part:" + nmOid);
        }
        // The base part is resolved before nmOid is reused as the loop variable below.
        WTPart basePart = (WTPart) nmOid.getWtRef().getObject();

        // Now get the selected objects.
        ArrayList selected = cmdBean.getSelected();

        // Now filter out the Parts
        Set partHashSet = new HashSet();
        // Stays null when no part is selected, because the attach service is then never called.
        VariantsAttacherState[] feedBacks = null;
        for (Iterator it = selected.iterator(); it.hasNext();) {
            NmContext nmTarget = (NmContext) it.next();
            nmOid = nmTarget.getTargetOid();
            ReferenceFactory rf = nmOid.getRefFactory();
            Persistable ref = (Persistable) rf.getReference(nmOid.getReferenceString()).getObject();

            // Check if the selected objects are parts.
            if (ref instanceof WTPart) {
                // Use hashSet to find out the unique parts.
                partHashSet.add((WTPart) ref);
            } else {
                // Any non-part in the selection aborts the whole operation before attach runs, so
                // nothing is attached.
                throw new WTException("Unknown Object type to attach as variant:" + nmOid);
            }
        }

        // Now invoke the attach API with basePart and hashSet created above as parameters.
        if (partHashSet.size() > 0) {
            feedBacks = VariantsHelper.service.attach(basePart, partHashSet);
        }
        NmVariantHelper.addFeedBackMessages(result, feedBacks);

        return result;
    }

}
