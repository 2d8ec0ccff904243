/*
 * Supplies the cell value for an assigned-to column. setModelData fetches, in one call for the
 * whole row list, a map from each row object to its latest assignable, and getDataValue then looks
 * each row up in that map. A versioned assignable is shown as its master's display identity. A
 * link or occurrence is shown as role A, then an indented line with role B and, for occurrences,
 * the occurrence name in parentheses. Rows missing from the map get null, so setModelData must run
 * before getDataValue for the same rows.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.GUIComponentArray;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.core.components.util.OidHelper;
import com.lorlevik.windchill.option.expression.ExpressionHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.BinaryLink;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.collections.WTValuedHashMap;
import wt.fc.collections.WTValuedMap;
import wt.generic.GenericizableLink;
import wt.identity.DisplayIdentity;
import wt.identity.IdentityFactory;
import wt.log4j.LogR;
import wt.part.PartUsesOccurrence;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.Versioned;

/**
 * Data Utility for AssignedTo column of Option Component Expressions table.
 *
 */
public class AssignedToDataUtility extends AbstractDataUtility {

	private static final Logger logger = LogR.getLogger(AssignedToDataUtility.class.getName());
	/**
	 * Starts empty, so getDataValue returns null for every row until setModelData replaces the
	 * whole map.
	 */
	private WTValuedMap expressionAssignableMap = new WTValuedHashMap();

	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.components.factory.AbstractDataUtility#getDataValue(java.lang.String, java.lang.Object, com.lorlevik.core.components.descriptor.ModelContext)
	 */
	@Override
	public Object getDataValue(String component, Object datum, ModelContext mc) throws WTException {
		Object value = null;

		if (expressionAssignableMap.containsKey(datum)) {
			GUIComponentArray outputValue = new GUIComponentArray();
			Persistable objectRef = expressionAssignableMap.getPersistable((Persistable)datum);

			// Versioned assignables get a single text component. Anything else goes through the
			// link rendering, which yields an empty array for unhandled types.
			if (objectRef instanceof Versioned) {
				logger.debug("assigned to a part");
				
				String identity = getIdentity(objectRef);
				TextDisplayComponent text = new TextDisplayComponent("");
				text.setValue(identity);
				value = text;
			} else {
			    value = getIdentityGUIComponent(objectRef);
			}
		}   
		return value;
	}

	
	/**
	 * @see com.lorlevik.core.components.factory.AbstractDataUtility#setModelData(java.lang.String, java.util.List, com.lorlevik.core.components.descriptor.ModelContext)
	 */
	@Override
	public void setModelData(String component, List<?> list, ModelContext mc) throws WTException {
		// One service call covers every row, instead of a lookup per row in getDataValue.
		expressionAssignableMap = ExpressionHelper.service.getLatestAssignable(OidHelper.getWTCollection(list));
	}

	/*
	 * Display role A object, then on a new line role B object, followed by
	 * the reference designator in parentheses for occurrences.
	 * Returns an empty array when the object is not a link.
	 */
	private GUIComponentArray getIdentityGUIComponent(Persistable objectRef) throws WTException {
		GUIComponentArray gca = new GUIComponentArray();

		BinaryLink bomLink = getBinaryLink(objectRef);
		// getBinaryLink returns null for types it does not handle, so the cell shows an empty
		// component array.
		if(bomLink == null) {
			return gca;
		}

		String displayA = getIdentity(bomLink.getRoleAObject());
		TextDisplayComponent roleADisplay = new TextDisplayComponent("");
		roleADisplay.setValue(displayA);

		String displayB = getIdentity(bomLink.getRoleBObject());
		TextDisplayComponent roleBDisplay = new TextDisplayComponent("");
		roleBDisplay.setValue(displayB);

		gca.addGUIComponent(roleADisplay);

		// A line break followed by three non-breaking spaces puts role B on its own indented line
		// under role A.
		gca.addGUIComponent(TextDisplayComponent.BR);
		gca.addGUIComponent(TextDisplayComponent.NBSP);
		gca.addGUIComponent(TextDisplayComponent.NBSP);
		gca.addGUIComponent(TextDisplayComponent.NBSP);

		gca.addGUIComponent(roleBDisplay);

		String refDes = getReferenceDesignator(objectRef);
		// Only an occurrence yields a name here. For an occurrence named R1, the line ends with a
		// space and "(R1)".
		if(refDes != null) {
			TextDisplayComponent refDesDisplay = new TextDisplayComponent("");
			refDesDisplay.setValue("(" + refDes + ")");

			gca.addGUIComponent(TextDisplayComponent.NBSP);
			gca.addGUIComponent(refDesDisplay);
		}

		return gca;
	}

	private String getReferenceDesignator(Persistable objectRef) {
		String refDes = null;
		if(objectRef instanceof PartUsesOccurrence) {
			refDes = ((PartUsesOccurrence)objectRef).getName();
		}
		return refDes;
	}


	private BinaryLink getBinaryLink(Persistable objectRef) {
		BinaryLink bomLink = null;
		// Both link types are cast directly to BinaryLink, while an occurrence is resolved to its
		// link through getLink.
		if(objectRef instanceof GenericizableLink) {
			bomLink =  (BinaryLink) objectRef;
		}else if(objectRef instanceof PartUsesOccurrence) {
			bomLink =  ((PartUsesOccurrence)objectRef).getLink();
		}else if(objectRef instanceof ObjectToObjectLink) {
			bomLink =  (BinaryLink) objectRef;
		}
		return bomLink;
	}
	protected String getIdentity(Persistable objectRef) throws WTException {
		DisplayIdentity assignable = null;
		if (objectRef instanceof Versioned) {
			// A versioned object is identified by its master rather than by the specific version.
			assignable = IdentityFactory.getDisplayIdentity(((Versioned)objectRef).getMaster());
		} else {
			assignable = IdentityFactory.getDisplayIdentity(objectRef);
		}
		// The text is localized with the session locale, not with any locale carried by the model
		// context.
		return assignable.getDisplayIdentifier().getLocalizedMessage(SessionHelper.getLocale());
	}
}
