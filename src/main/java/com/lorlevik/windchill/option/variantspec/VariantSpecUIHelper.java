/*
 * Fills one row of a paste table for copying a variant spec: the type icon, the current name and
 * number, and an editable text box for the copy's new name.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.core.foundation.saveas.client.PDMLinkPasteTable;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmTextBox;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import wt.clients.util.IconCache;
import wt.fc.IconDelegate;
import wt.fc.IconDelegateFactory;
import wt.util.WTException;

public class VariantSpecUIHelper {

	/**
	 * Columns 0 to 3 hold the icon, name, number and text box; the box is named "newName" plus the
	 * row, so row 2 uses key "newName2", and is prefilled from newObjNames under that key or else
	 * with the current name.
	 */
	public void createCopySpecTable(NmOid oid, int row, NmCommandBean commandBean,
			boolean hasError, HashMap newObjNames, PDMLinkPasteTable pasteTable)
			throws WTException {
		VariantSpec variantSpec = (VariantSpec) oid.getRefObject();
		int col = 0;
		NmObject nmo = new NmObject();
		nmo.setOid(oid);
		pasteTable.addObject(row, nmo);
		// Reflection and veto exceptions from building the icon are wrapped so callers see only
		// WTException.
		try {
			pasteTable.addCellValue(row,col,getIcon(oid.getReferencedClass()));
		} catch (Exception e) {
			throw new WTException(e);
		}

		col++;
		pasteTable.addCellValue(row, col, variantSpec.getName());
		col++;
		pasteTable.addCellValue(row, col, variantSpec.getNumber());
		col++;
		NmTextBox textBox = new NmTextBox();
		textBox.setRowName("newName" + row);
		String newName = (String) newObjNames.get("newName" + row);
		if (newName != null) 
		    textBox.setValue(newName);
		else
			textBox.setValue(variantSpec.getName());
		textBox.setEnabled(true);
		textBox.setWidth(20);
		pasteTable.addCellValue(row,col,textBox);
		col++;

	}
	
	/**
	 * The icon path comes from the cache for the class's icon delegate, and a tooltip is set only
	 * when a delegate was found.
	 */
	private IconComponent getIcon(Class referencedClass) throws WTException, PropertyVetoException, IllegalAccessException, InvocationTargetException 
	{
	    IconDelegate iconDelegate = null;
	    IconComponent icon = null;
	    iconDelegate = IconDelegateFactory.getInstance().getIconDelegate(referencedClass);
	    String iconPath = IconCache.getIconResource(iconDelegate, false);
	    icon = new IconComponent(iconPath);
	    if (iconDelegate != null)
	      icon.setTooltip(IconDelegateFactory.getIconTooltip(iconDelegate));
	    return icon;
	}
}
