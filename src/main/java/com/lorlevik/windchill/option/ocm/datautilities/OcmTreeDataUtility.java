/*
 * Supplies column descriptors and cell values for the OCM tree table, chosen by attribute ID.
 * getColumnDescriptor gives the ocmobjecttype column to the inherited type logic and every other
 * ID a default column from ColumnDescriptorFactory. getDataValue builds the cell for a row object:
 * an icon plus display name for ocmobjectname, the display type for ocmobjecttype, the options
 * description for ocmdescription, and a master-based identifier string for ocmrowuniqueid.
 */
package com.lorlevik.windchill.option.ocm.datautilities;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.ColumnDescriptorFactory;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DisplayTypeDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.core.components.util.MiniInfoHelper;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.enterprise.object.dataUtilities.TypeDataUtility;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import wt.enterprise.RevisionControlled;
import wt.fc.IconDelegate;
import wt.fc.IconDelegateFactory;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.identity.IdentityFactory;
import wt.session.SessionServerHelper;
import wt.util.WTException;

/**
 * Data utility for the OCM Tree.
 *
 */
public class OcmTreeDataUtility extends TypeDataUtility {
    /*
     * (non-Javadoc)
     * 
     * @see com.lorlevik.windchill.enterprise.object.dataUtilities.TypeDataUtility#getColumnDescriptor(java.lang.String,
     * com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public ColumnDescriptor getColumnDescriptor(String attributeID, ModelContext mc) {
        // Get the column descriptor for the type column.
        if ("ocmobjecttype".equals(attributeID)) { //$NON-NLS-1$
            // Only the type column is configured by the inherited type logic rather than as a
            // plain default column.
            return super.getColumnDescriptor(attributeID, mc);
        }
        // By default, we delegate to ColumnDescriptorFactory.
        return ColumnDescriptorFactory.getInstance().newDefaultColumn(mc.getDescriptor());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorlevik.windchill.enterprise.object.dataUtilities.TypeDataUtility#getDataValue(java.lang.String, java.lang.Object,
     * com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public Object getDataValue(String attributeID, Object contextObj, ModelContext mc) throws WTException {
        // Stays null for any attribute ID not matched below, so such columns get a null value.
        Object result = null;
        try {

            // Every row object is expected to be persistable; any other object throws
            // ClassCastException here, which the catch below rethrows wrapped in WTException.
            Persistable persistable = (Persistable) contextObj;
            if ("ocmobjectname".equals(attributeID)) { //$NON-NLS-1$
                GUIComponentArray compArray = new GUIComponentArray();
                IconDelegate id = IconDelegateFactory.getIconDelegate(persistable);
                // override access control when present the icon and text for the object,
                // this way users don't need to have access to the object,
                // but still see the icon and text as read-only
                boolean isAccessEnforced = SessionServerHelper.manager.setAccessEnforced(false);
                // The finally block restores the enforcement state captured before this block,
                // even when building the components fails, so the override never outlives this
                // cell.
                try {
                    // Access control stays disabled while both the name and the icon are built.
                    SessionServerHelper.manager.setAccessEnforced(false);
                    // A null tooltip from the icon delegate leaves the icon without a tooltip
                    // instead of setting null.
                    String zoneName = this.getToolTip(id);
                    IconComponent ic = new IconComponent();
                    ic.setSrc(id.getStandardIconSelector().getIconKey());
                    if (zoneName != null)
                        ic.setTooltip(zoneName);
                    // Mini info is attached only when MiniInfoHelper allows it for this model
                    // context and object ID.
                    NmOid poid = NmOid.newNmOid(persistable.getPersistInfo().getObjectIdentifier());
                    if (MiniInfoHelper.isEnabled(mc, poid))
                        ic.addMiniInfo(poid);
                    compArray.addGUIComponent(ic);

                    // The localized identifier serves as text, value and tooltip; hyperlink
                    // creation is turned off so it shows as plain read-only text.
                    String displayName = IdentityFactory.getDisplayIdentifier(persistable).getLocalizedMessage(mc.getLocale());
                    TextDisplayComponent tdc = new TextDisplayComponent(displayName);
                    tdc.setValue(displayName);
                    tdc.addStyleClass("attributePanel-value"); //$NON-NLS-1$
                    tdc.setCreateHyperlinks(false);
                    tdc.setTooltip(displayName);
                    compArray.addGUIComponent(tdc);

                    result = compArray;

                } finally {
                    SessionServerHelper.manager.setAccessEnforced(isAccessEnforced);
                }
            } else if ("ocmobjecttype".equals(attributeID)) { //$NON-NLS-1$
                // A new DisplayTypeDataUtility is created on each call and given the same
                // arguments, so the type cell uses its display-type rendering.
                DisplayTypeDataUtility dtu = new DisplayTypeDataUtility();
                result = dtu.getDataValue(attributeID, contextObj, mc);
            } else if ("ocmdescription".equals(attributeID)) { //$NON-NLS-1$
                String clientDesc = OptionsClientHelper.getDescription(persistable, false);
                TextDisplayComponent tdc = new TextDisplayComponent(clientDesc);
                tdc.setValue(clientDesc);
                tdc.setCreateHyperlinks(false);
                result = tdc;
            } else if ("ocmrowuniqueid".equals(attributeID)) { //$NON-NLS-1$

                // Revisions are replaced by their master so every revision of one object yields
                // the same row ID; for example, two revisions sharing a master both return that
                // master's identifier string, while non-revisioned objects use their own.
                Persistable master= persistable;
                
                if(master instanceof RevisionControlled)
                    master = ((RevisionControlled)master).getMaster();

                result = PersistenceHelper.getObjectIdentifier(master).getStringValue();
          }
            return result;
        } catch (Exception e) {
            // Every exception, including a WTException from the calls above, is printed and then
            // rethrown wrapped in a new WTException.
            e.printStackTrace();
            throw new WTException(e);
        }
    }// end getDataValue method

}
