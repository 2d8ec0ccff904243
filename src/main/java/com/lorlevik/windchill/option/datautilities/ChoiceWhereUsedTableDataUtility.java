package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.descriptor.DescriptorHelper;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.factory.dataUtilities.AttributeDataUtilityHelper;

import java.util.ArrayList;
import java.util.List;

import wt.fc.QueryResult;
import wt.generic.Genericizable;
import wt.generic.GenericizableLink;
import wt.generic.GenericizableMaster;
import wt.occurrence.OccurrenceableLink;
import wt.occurrence.UsesOccurrence;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.config.LatestConfigSpec;

/**
 * Data utilities are used to provide every row in a table with content.
 * 
 * This data utility returns a dataValue based on the context object.
 * 
 */
public class ChoiceWhereUsedTableDataUtility extends AbstractDataUtility {

	/**
	 * Set in setModelData. getLabel, getColumnDescriptor, getToolTip and getDataValue all need
	 * setModelData to have run first.
	 */
	private DataUtility du;

	@Override
	public Object getDataValue(String id, Object object, ModelContext mc) throws WTException {

		// If this is the child column, there is only a value for rows that are a generalized representation
		if (("childName".equals(id) || "childNumber".equals(id)) && !(object instanceof GenericizableLink) && !(object instanceof UsesOccurrence)) {
			return null;
		}

		// Get the context object for which to generate the data value; for rows generated from a link this will be the Genericizable the link is based on; for rows
		// generated from an occurrence this will be the component;
		Object contextObject = getContextObject(id, object);

		// The actions column acts on the context object rather than the row. The key is reset to
		// "" afterwards so it does not carry over to the next row.
		if ("nmActions".equals(id)) {
			AttributeDataUtilityHelper.setTargetObjectKey(mc.getDescriptor(), contextObject.toString());
		}

		// The model object is left as the context object after this call.
		mc.setModelObject(contextObject);
		Object dataValue = du.getDataValue(getComponentId(id), contextObject, mc);

		if ("nmActions".equals(id)) {
			AttributeDataUtilityHelper.setTargetObjectKey(mc.getDescriptor(), "");
		}

		return dataValue;
	}

	@Override
	public void setModelData(String id, List objects, ModelContext mc) throws WTException {

		// Rows are converted the same way as in getDataValue, so the delegate's prefetch covers
		// the same objects it is later asked about.
		List contextObjects = new ArrayList();

		for (Object object : objects) {
			contextObjects.add(getContextObject(id, object));
		}

		super.setModelData(id, contextObjects, mc);

		// Child columns reuse the utility registered for "name" or "number".
		du = getDataUtility(getComponentId(id));

		du.setModelData(id, contextObjects, mc);

	}

	/**
	 * Child columns map to the latest iteration of the link's master; if no link is found, the row
	 * itself is returned. Other columns map a link to its Genericizable and an occurrence to its
	 * context.
	 */
	private Object getContextObject(String id, Object object) throws WTException {
		if ("childName".equals(id) || "childNumber".equals(id)) {
			GenericizableLink link = null;
			if (object instanceof GenericizableLink) {
				link = (GenericizableLink) object;
			} else if (object instanceof UsesOccurrence) {
				OccurrenceableLink oblink = ((UsesOccurrence) object).getLink();
				if (oblink instanceof GenericizableLink) {
					link = (GenericizableLink) oblink;
				}
			}
			if (link != null) {
				return getChildContext(link);
			}
		} else if (object instanceof GenericizableLink) {
			return ((GenericizableLink) object).getGenericizable();
		} else if (object instanceof UsesOccurrence) {
			return  ((Genericizable) ((UsesOccurrence) object).getContext());
		}
		return object;
	}

	/**
	 * Returns the latest iteration across all versions of the master, or null if the master has
	 * none.
	 */
	private Object getChildContext(GenericizableLink link) throws WTException {
		GenericizableMaster aMaster = link.getGenericizableMaster();
		QueryResult qr1 = VersionControlHelper.service.allVersionsOf(aMaster);
		LatestConfigSpec latestConfigSpec = new LatestConfigSpec();
		QueryResult qr2 = latestConfigSpec.process(qr1);
		if (qr2.hasMoreElements()) {
			return (Genericizable) qr2.nextElement();
		}
		return null;
	}

	/**
	 * Returns the component id of the attribute-based component to be used as a template; used in cases where an existing DataUtility that handles an attribute-based
	 * component needs to be reused.
	 * 
	 * @param id
	 *            the component id of the modeled component (not the original component)
	 * @return a component id of the attribute-based component
	 */
	private String getComponentId(String id) {
		// For the child name and number columns of children from occurrences use the standard data values
		if ("childName".equals(id)) {
			return "name";
		} else if ("childNumber".equals(id)) {
			return "number";
		} else {
			return id;
		}
	}

	/**
	 * Falls back to the global utilities under the "" descriptor. The first lookup's exception is
	 * rethrown only if the fallback also finds nothing; for id "" there is no fallback.
	 */
	private DataUtility getDataUtility(String id) throws WTException {

		DataUtility du = null;
		WTException ex = null;

		try {
			du = DataUtilityHelper.getDataUtility(DescriptorHelper.getDescriptor(id));
		} catch (WTException we) {
			ex = we;
		}

		if ((du == null) && !"".equals(id)) {
			// Using "" as the id of the component descriptor -> returns the data utilities defined in the
			// global file (like ptc-table.xml)
			//
			du = DataUtilityHelper.getDataUtility(DescriptorHelper.getDescriptor(""));
		}

		if ((du == null) && (ex != null)) {
			// DataUtility can't be determined and we have an exception to deliver
			//
			throw ex;
		}
		return du;

	}

	@Override
	public String getLabel(String id, ModelContext mc) throws WTException {
		return du.getLabel(id, mc);
	}

	@Override
	public ColumnDescriptor getColumnDescriptor(String id, ModelContext mc) {
		return du.getColumnDescriptor(id, mc);
	}

	@Override
	public String getToolTip(String id, ModelContext mc) throws WTException {
		return du.getToolTip(id, mc);
	}
}
