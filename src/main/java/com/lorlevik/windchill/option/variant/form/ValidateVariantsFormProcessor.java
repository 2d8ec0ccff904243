/*
 * Validates variant relationships for the rows selected on a part page and adds the service's
 * feedback messages to the form result. The primary object must be a part, and each selected row
 * must resolve to a generic-variant link or a part, or a WTException ends the action. If any link
 * is among the selection, all selected objects go to the one-argument validate call. Otherwise the
 * base part is passed along with the selected parts.
 */
package com.lorlevik.windchill.option.variant.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.variant.NmVariantHelper;
import com.lorlevik.wpcfg.variants.GenericVariantLink;
import com.lorlevik.wpcfg.variants.VariantsAttacherState;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import wt.fc.Persistable;
import wt.part.WTPart;
import wt.util.WTException;

public class ValidateVariantsFormProcessor extends DefaultObjectFormProcessor {
    @Override
    public FormResult doOperation(NmCommandBean cmdBean, List<ObjectBean> objectBeans) throws WTException {
        FormResult result = super.doOperation(cmdBean, objectBeans);

        // Identify the context from NmOid.
        NmOid nmOid = cmdBean.getPrimaryOid();
        // Verify that the NmOid is from Part context, otherwise throw a WTException.
        if (!nmOid.isA(WTPart.class)) {
            throw new WTException("Oid is not of type Part:" + nmOid);
        }
        WTPart basePart = (WTPart) nmOid.getWtRef().getObject();

        ArrayList selected = cmdBean.getSelected();

        Set<Object> selectedObjects = new HashSet<Object>();
        // The flag turns true on the first link and stays true, so one link switches the whole
        // mixed selection to the link-based call.
        boolean isGVLink = false;
        for (Iterator it = selected.iterator(); it.hasNext();) {
            NmContext nmTarget = (NmContext) it.next();
            nmOid = nmTarget.getTargetOid();

            Persistable p = (Persistable) nmOid.getWtRef().getObject();
            if (p instanceof GenericVariantLink) {
                selectedObjects.add((GenericVariantLink) p);
                isGVLink = true;
            } else if (p instanceof WTPart) {
                selectedObjects.add((WTPart) p);
            } else {
                throw new WTException("Unknown Object type for validation:" + nmOid);
            }
        }
        VariantsAttacherState[] feedBacks = null;
        // With an empty selection the flag stays false and the else branch runs, so validate
        // receives the base part and an empty set.
        if (selectedObjects.size() > 0 && isGVLink) {
            feedBacks = VariantsHelper.service.validate(selectedObjects);
        } else {
            feedBacks = VariantsHelper.service.validate(basePart, selectedObjects);
        }
        NmVariantHelper.addFeedBackMessages(result, feedBacks);
        return result;
    }

}
