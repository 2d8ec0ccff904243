/*
 * Builds a read-only table with one row per measurement system known to the unit cache, for the
 * Option a page is about. buildComponentData parses the option's override-units JSON, which maps a
 * system name to a unit. For each system it records the system's display unit for the option's
 * quantity of measure, whether it is the preferred system, and the override unit.
 * buildComponentConfig labels the three columns with the public key constants, using the message
 * source that the constructor loads once and stores in rb.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.jca.mvc.components.JcaTableConfig;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.MeasurementSystemInfo;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import wt.fc.WTReference;
import wt.units.dbService.UnitCache;
import wt.units.service.QuantityOfMeasureDefaultView;
import wt.units.service.UnitsObjectsFactory;
import wt.util.WTException;

@ComponentBuilder("option.mvc.MeasurementSystems")
public class MeasurementSystemTableBuilder extends AbstractComponentBuilder {
	/**
	 * Loaded from optionResource in the constructor and read by buildComponentConfig for the table
	 * and column labels.
	 */
	protected ClientMessageSource rb;
	// column keys for the measurement system table
	public static final String MEASUREMENTSYSTEM_NAME = "measurementSystemName";
	public static final String MEASUREMENTSYSTEM_DEFAULT = "measurementSystemDefault";
	public static final String MEASUREMENTSYSTEM_OVERRIDE = "measurementSystemOverride";

    public MeasurementSystemTableBuilder() {

		rb = getMessageSource(optionResource.class.getName());
    }

	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params)
			throws Exception {
    	
		// A HashSet, so rows come back in no fixed order, not in the cache's order of systems.
		Set<MeasurementSystemInfo> values = new HashSet<MeasurementSystemInfo>();
		JcaComponentParams compParams = (JcaComponentParams) params;
		NmCommandBean cmdBean = compParams.getHelperBean().getNmCommandBean();
		NmOid primaryOid = cmdBean.getPrimaryOid();
		WTReference ref = primaryOid.getWtRef();
		
		// Only an Option produces rows; any other primary object returns the empty set, which
		// gives an empty table.
		if (Option.class.isAssignableFrom(ref.getReferencedClass())) {
			Option option = (Option) ref.getObject();
			String[] systems = UnitCache.getUnitCache().getMeasurementSystemNames();
			String overrideUnits = option.getOverrideDisplayUnits();
			JSONObject unitsObject = new JSONObject();
			
			// A null or blank override string leaves an empty JSON object, so every system's
			// override becomes "". A non-blank string that is not valid JSON makes the JSONObject
			// constructor throw. For example, {"SI":"mm"} yields "mm" for SI and "" for every
			// other system.
			if (overrideUnits != null && !overrideUnits.trim().isEmpty()) {
				unitsObject = new JSONObject(overrideUnits);
			}

			String defaultSystem = OptionsPreferenceHelper.getMeasurementSystem();
			for (String system : systems) {
				// A new default view is built from the option's quantity of measure on every pass
				// of the loop.
				QuantityOfMeasureDefaultView sysDefaultUnits = UnitsObjectsFactory.newQuantityOfMeasureDefaultView(option.getQom());
				String defaultUnit = sysDefaultUnits.getDisplayUnitString(system);
				
				if (defaultUnit == null || defaultUnit.trim().isEmpty()) {
					// fall back to the default unit
					defaultUnit = sysDefaultUnits.getDefaultDisplayUnitString(system);
				}
						
				// optString returns "" rather than null when the system has no key in the override
				// object.
				String overrideUnit = unitsObject.optString(system);
				// If no preferred system is configured (null), equals returns false and no row is
				// marked as the default.
				boolean isDefault = system.equals(defaultSystem);
				values.add(new MeasurementSystemInfo(system, isDefault, defaultUnit, overrideUnit));
			}
		}

    	return values;
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
    	ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
        JcaTableConfig tableConfig = (JcaTableConfig) componentConfigFactory.newTableConfig();

        // No selection column and no action model are set, so the table only displays data. Its id
        // repeats the builder's annotation id.
        tableConfig.setSelectable(false);
        tableConfig.setId("option.mvc.MeasurementSystems");
        tableConfig.setShowCustomViewLink(false);
        tableConfig.setLabel(rb.getMessage("LBL_DISPLAYUNITS"));

        tableConfig.addComponent(componentConfigFactory.newColumnConfig(MEASUREMENTSYSTEM_NAME, rb.getMessage("LBL_MEASUREMENTSYSTEM"), true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig(MEASUREMENTSYSTEM_DEFAULT, rb.getMessage("LBL_DEFAULT"), true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig(MEASUREMENTSYSTEM_OVERRIDE, rb.getMessage("LBL_OVERRIDE"), true));
		return tableConfig;
	}
}
