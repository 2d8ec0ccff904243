package com.lorlevik.windchill.option.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.descriptor.DescriptorHelper;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.jca.json.table.JSONColumnModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wt.util.WTException;

/**
 * Keeps, per component id, the data utility chosen in setModelData. Later value, label, column and
 * tooltip calls are sent to that utility.
 */
public abstract class AbstractDataUtility2 extends AbstractDataUtility {
	protected HashMap<String, DataUtility> dumap = new HashMap<String, DataUtility>();

	public AbstractDataUtility2()
	{
		super();
	}
	
	/**
	 * For every dataIndex in key select correct DataUtility and get value using that data utility
	 */
	public Object getDataValue(String componentId, Object datObject, ModelContext mc) throws WTException
	{
		// setModelData must already have run for componentId; otherwise du is null and the
		// delegate call throws NullPointerException.
		mc.setModelObject(datObject);
		// Get data utility used in setModelData method of super class
		DataUtility du = dumap.get(componentId);
		// Create local list for calling setModelData method of dataUtility
		List<Object> modelObjects = new ArrayList<Object>();
		// The delegate sees a one-element model list holding only this row object.
		modelObjects.add(datObject);

		// Transfer data of super's model to current model
		du.setModelData(componentId, modelObjects, mc);
		return du.getDataValue(componentId, datObject, mc);
	}

	@Override
	public void setModelData(String componentId, List<? extends Object> modelObjects, ModelContext mc) throws WTException
	{
		
		// For the actions column, record its data index on the parent descriptor as the actions
		// menu column.
		if ("nmActions".equals(componentId)){
			String dataIndex = JSONColumnModel.getDataIndex(componentId);
			mc.getParentDescriptor().setProperty("actionsMenuColumnId", dataIndex);
		}
		// i.e. automatically set superclass model data
		super.setModelData(componentId, modelObjects, mc);

		// store data util
		DataUtility du = getDataUtility(componentId);
		// A later call for the same id replaces the stored utility.
		dumap.put(componentId, du);
	}

	private DataUtility getDataUtility(String componentId) throws WTException
	{
		DataUtility du = null;
		WTException deferredException = null;
		try
		{
			du = DataUtilityHelper.getDataUtility(DescriptorHelper.getDescriptor(componentId));
		}
		catch (WTException we)
		{
			// defer exception, can't throw it because we want to 
			// try to get the default datautility first
			deferredException = we;
		}
		// Falls back to the utility for the empty-id descriptor. The first lookup's error is
		// rethrown only when the fallback also yields null. An exception from the fallback
		// propagates instead, and null can still be returned.
		if (du == null && !"".equals(componentId))
		{
			du = DataUtilityHelper.getDataUtility(DescriptorHelper.getDescriptor(""));
		}
		if (du == null && deferredException != null)
		{
			throw deferredException;
		}
		return du;
	}

	@Override
	public String getLabel(String componentId, ModelContext mc) throws WTException
	{
		DataUtility du = dumap.get(componentId);
		// Ids never passed to setModelData use the superclass behaviour.
		return du != null ? du.getLabel(componentId, mc) : super.getLabel(componentId, mc);
	}
	
	@Override
	public ColumnDescriptor getColumnDescriptor(String componentId, ModelContext mc)
	{
		DataUtility du = dumap.get(componentId);
		return (du != null ? du.getColumnDescriptor(componentId, mc) : super.getColumnDescriptor(componentId, mc));
	}

	@Override
	public String getToolTip(String componentId, ModelContext mc) throws WTException
	{
		DataUtility du = dumap.get(componentId);
		return (du != null ? du.getToolTip(componentId, mc) : super.getToolTip(componentId, mc));
	}
}
