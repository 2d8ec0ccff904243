/*
 * Builds the input widgets for the rows of a group option table, one widget per column key.
 * getDataValue first works out which row it serves: a new, unsaved row yields an internal name
 * that prefixes every field name, while a saved row resolves to its persisted Option, whose flags
 * seed the checkboxes. The column key then picks a text box, a checkbox or a unit combo box.
 * setModelData only marks the column as modifiable.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.beans.NewRowObjectBean;
import com.lorlevik.core.components.descriptor.JCAObject;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.CheckBox;
import com.lorlevik.core.components.rendering.guicomponents.ComboBox;
import com.lorlevik.core.components.rendering.guicomponents.TextBox;
import com.lorlevik.core.meta.type.common.impl.DefaultTypeInstance;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.windchill.option.model.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.units.dbService.UnitCache;
import wt.util.WTException;

public class CreateRowsDataUtility extends AbstractDataUtility {

    public Object getDataValue(String dataFieldKey, Object dataObject, ModelContext context) throws WTException {

        try {
            // Set only for new rows, meaning a simple oid or a row backed by a NewRowObjectBean;
            // it stays null when a saved Option is found.
            String grpOptIntName = null;
            // Set only when the row's persistence identifier resolves to an Option; the checkbox
            // branches use it to tell saved rows from new ones.
            Option opt = null;

            if (dataObject instanceof NmSimpleOid) {
                grpOptIntName = ((NmSimpleOid) dataObject).getInternalName();
            } else if (dataObject instanceof DefaultTypeInstance) {
                String oid = ((DefaultTypeInstance) dataObject).getPersistenceIdentifier();
                if (oid != null) {
                    Persistable persist = new ReferenceFactory().getReference(oid).getObject();
                    if (persist instanceof Option) {
                        opt = (Option) persist;
                    }
                } else {
                    // With no persistence identifier, the row is looked up by the context's
                    // current row index in the object source, and its backing bean supplies the
                    // temporary oid.
                    JCAObject currentObject = (JCAObject) context.getObjectSource().getJCAObjects().get(context.getCurrentRow());
                    Object bo = currentObject.getBackingObject();
                    if (bo instanceof NewRowObjectBean) {
                        NewRowObjectBean newOption = (NewRowObjectBean) bo;
                        NmSimpleOid newOid = (NmSimpleOid) newOption.getOid();
                        grpOptIntName = newOid.getInternalName();

                    }

                }

            }

            String fieldName = null, id = null;
            if (dataFieldKey.equals("nameAttr")) {
                TextBox tb = new TextBox();
                // Name and id share the internal-name prefix, so a row with internal name X gets
                // XNAME and each row's field stays distinct.
                fieldName = grpOptIntName + "NAME";
                id = grpOptIntName + "NAME";
                tb.setName(fieldName);
                tb.addStyleClass("grpOptionChoiceName");
                tb.addJsAction("onChange", "checkForUniqueness(this)");
                tb.setId(id);
                tb.setWidth(30);
                return tb;
            } else if (dataFieldKey.equals("descriptionAttr")) {
                TextBox tb = new TextBox();
                fieldName = grpOptIntName + "DESC";
                id = grpOptIntName + "DESC";
                tb.setName(fieldName);
                tb.setId(id);
                tb.setWidth(50);
                return tb;

            } else if (dataFieldKey.equals("singleChoiceSelAttr")) {
                CheckBox cb = new CheckBox();
                // Saved options get the fixed name SINGLECHOICE and their stored flag; new rows
                // get a prefixed name and start checked.
                if (opt != null) {
                    fieldName = "SINGLECHOICE";
                    cb.setName(fieldName);
                    cb.setChecked(opt.isSingleChoiceSelection());
                    return cb;
                } else {
                    fieldName = grpOptIntName + "SINGLECHOICE";
                    cb.setName(fieldName);
                    cb.setChecked(true);
                    return cb;
                }

            } else if (dataFieldKey.equals("requiredAttr")) {
                CheckBox cb = new CheckBox();
                // Same split as the single-choice box, but new rows start unchecked.
                if (opt != null) {
                    fieldName = "REQUIRED";
                    cb.setName(fieldName);
                    cb.setChecked(opt.isRequiredOption());
                    return cb;
                } else {
                    fieldName = grpOptIntName + "REQUIRED";
                    cb.setName(fieldName);
                    cb.setChecked(false);
                    return cb;
                }

            } else if (dataFieldKey.endsWith("qomAttr")) {
                UnitCache uc = UnitCache.getUnitCache();
                ArrayList<String> displayList = new ArrayList<String>();
                ArrayList<String> valuesList = new ArrayList<String>();
                String[] qomstrs = uc.getQuantityOfMeasureNames();

                for (String qomstr : qomstrs) {
                    displayList.add(qomstr);
                }
                Collections.sort(displayList);
                valuesList.addAll(displayList);

                ComboBox cb = new ComboBox(displayList, valuesList, new ArrayList());
                fieldName = grpOptIntName + "QOM";
                cb.setName(fieldName);
                return cb;

            }
        } catch (Exception e) {
            // Any failure, including a WTException from the lookups, is rewrapped so callers only
            // ever see WTException.
            throw new WTException(e);
        }
        // Keys that match no branch produce no component.
        return null;
    }

    @Override
    public void setModelData(String field, List<?> dataObjects, ModelContext context) throws WTException {
        // Ignores the field and data objects; every call just sets the modifiable property on the
        // descriptor to true.
        context.getDescriptor().setProperty("modifiable", true);
    }
}
