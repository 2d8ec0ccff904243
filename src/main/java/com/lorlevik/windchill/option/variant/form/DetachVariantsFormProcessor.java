/*
 * Detaches variants for the rows a user selected in a detach action, where the selection may mix
 * part rows and generic-variant link rows. Each row is sorted into a set of parts or a set of
 * links by its type, and any other type aborts the action during the scan, before anything is
 * changed. When at least one link was selected, only the links are deleted and the selected parts
 * are ignored. Otherwise the selected parts go to the variants service together with the page's
 * primary part, in an argument order chosen by whether that part's master is configurable.
 */
package com.lorlevik.windchill.option.variant.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.wpcfg.variants.GenericVariantLink;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.generic.GenericHelper;
import wt.part.WTPart;
import wt.util.WTException;

public class DetachVariantsFormProcessor extends DefaultObjectFormProcessor {

    @Override
    public FormResult doOperation(NmCommandBean cmdBean, List<ObjectBean> objectBeans) throws WTException {
        // The superclass handling runs first, and its result is returned as is; this method adds
        // no feedback to it.
        FormResult result = super.doOperation(cmdBean, objectBeans);

        ArrayList selected = cmdBean.getSelected();
        // Parts and links are kept in separate sets, so selecting the same object twice leaves a
        // single entry.
        Set<WTPart> parts = new HashSet<WTPart>();
        WTSet links = new WTHashSet();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            NmContext nmTarget = (NmContext) it.next();
            NmOid nmOid = nmTarget.getTargetOid();

            WTReference ref = nmOid.getWtRef();
            // The type is tested on the oid, so the object is only fetched and cast once its type
            // is known to match.
            if (nmOid.isA(WTPart.class)) {
                if (!parts.contains((WTPart) ref.getObject())) {
                    parts.add((WTPart) ref.getObject());
                }
            } else if (nmOid.isA(GenericVariantLink.class)) {
                if (!links.contains((GenericVariantLink) ref.getObject())) {
                    links.add((GenericVariantLink) ref.getObject());
                }
            } else {
                // Throwing here, inside the scan, means one unrecognised row stops the whole
                // action before any delete or detach runs.
                throw new WTException("Unknown Object type to detach:" + nmOid);
            }
        }
        // Links take priority: selecting two links and one part deletes the two links and never
        // detaches the part.
        if (links.size() > 0) {
            PersistenceHelper.manager.delete(links);
        } else if (parts.size() > 0) {
            // The primary object is only read on the part path, so a non-part primary object fails
            // the action only when no link was selected.
            NmOid nmOid = cmdBean.getPrimaryOid();
            // Verify that the NmOid is from Part context, otherwise throw a WTException.
            if (!nmOid.isA(WTPart.class)) {
                throw new WTException("Oid is not of type Part:" + nmOid);
            }
            WTPart part = (WTPart) nmOid.getWtRef().getObject();
            // Wrapping the base part in a one-element set lets the same service method take it as
            // either its first or its second argument.
            Set<WTPart> basePart = Collections.singleton(part);
            // if Configurable we need to detach it from all the selected parts
            if (GenericHelper.isConfigurable(part.getMaster())) {
                VariantsHelper.service.detachVariants(basePart, parts);
            }
            // if not Configurable we need to detach the selected parts from the base part.
            else {
                VariantsHelper.service.detachVariants(parts, basePart);
            }

        }
        return result;
    }
}
