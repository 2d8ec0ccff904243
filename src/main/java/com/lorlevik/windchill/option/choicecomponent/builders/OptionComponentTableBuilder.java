/*
 * Builds the configuration and the row data of the option table registered as
 * choicecomponent.table. Both go through ChoiceDataFactory.newInstance(params), so the factory
 * picked for the request decides what rows exist and whether options can be selected. The
 * enableOptionSelection flag controls whether rows are selectable, whether the allSelected data
 * column and the selection plugin are added, and which toolbar action model is set. Row data is
 * the OptionInfoBean list from the factory, which the async path pushes into the result processor
 * one bean at a time. The table id comes from ChoiceComponentHelper, read from the request's
 * command bean, and the string constants are the column ids.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.core.htmlcomp.components.ConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.jca.mvc.components.JcaColumnConfig;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.jca.mvc.components.JcaTableConfig;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentDataBuilderAsync;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.ComponentResultProcessor;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.OptionInfoBean;
import com.lorlevik.windchill.option.choicecomponent.choiceComponentResource;
import com.lorlevik.windchill.option.choicecomponent.views.OptionComponentTableViews;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder(value = "choicecomponent.table")
public class OptionComponentTableBuilder extends AbstractComponentBuilder implements ComponentDataBuilderAsync, ConfigurableTableBuilder {
	protected ReferenceFactory factory = new ReferenceFactory();
	private static final Logger logger = LogR.getLogger(OptionComponentTableBuilder.class.getName());
	/**
	 * Label sources: optionResource supplies the name, required and unit-of-measure labels,
	 * resource supplies the group and description labels.
	 */
	protected ClientMessageSource optionResource = getMessageSource(optionResource.class.getName());
	protected ClientMessageSource resource = getMessageSource(choiceComponentResource.class.getName());
	/**
	 * GROUP_COLUMN and GROUP_COLUMN_HIDDEN both need groupName; the hidden one lives only in the
	 * data store and is used for sorting and grouping rows.
	 */
	public static final String GROUP_COLUMN = "optionComponentGroup";
	public static final String GROUP_COLUMN_HIDDEN = "optionComponentGroupHidden";
	public static final String OPTION_NAME_COLUMN = "optionName2";
	public static final String SELECTED_CHOICE_COLUMN = "selectedChoices";
	public static final String GROUP_ID_COLUMN = "optionComponentGroupId";
	public static final String DESCRIPTION_COLUMN = "optionDescription";

	/**
	 * Ids of the select and deselect action columns and of the sub-columns placed under the
	 * selected choices column.
	 */
	public static final String DESELECT_ACTION_COLUMN = "deselectChoicesActionColumn";
	public static final String SELECT_ACTION_COLUMN = "selectChoicesAction";
	public static final String SELECTED_CHOICES_NAME = "selectedChoices_name";
	public static final String SELECTED_CHOICES_NUMBER = "selectedChoices_number";
	public static final String SELECTED_CHOICES_DESC = "selectedChoices_desc";
	public static final String ALL_CHOICES_FOR_OPTION = "allchoicesForOption";
	public static final String SELECTED_CHOICES_DATA_VALUE = "selectedChoices_dataValue";
	public static final String UNIT_OF_MEASURE = "unitOfMeasure";

	// hidden info needed for the selection page
	public static final String ALL_SELECTED_COLUMN = "allSelected";
	/**
	 * Visible column labelled with the required label, unlike the hidden allSelected column above
	 * it.
	 */
	public static final String REQUIRED_COLUMN = "optionComponentRequired";

	/**
	 * Requires params to be a JcaComponentParams; any other ComponentParams fails here with a
	 * ClassCastException.
	 */
	public String getTableId(ComponentParams params) throws WTException {
		JcaComponentParams jparam = (JcaComponentParams) params;
		NmCommandBean cb = jparam.getHelperBean().getNmCommandBean();
		return ChoiceComponentHelper.getTableId(cb);
	}

	/**
	 * Rows come from whichever ChoiceDataFactory newInstance picks for these params, so the
	 * table's content depends on that factory's getOptionInfoBeans.
	 */
	@Override
	public List<OptionInfoBean> buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		ChoiceDataFactory dataFactory = ChoiceDataFactory.newInstance(params);
		return dataFactory.getOptionInfoBeans();
	}

	/**
	 * The async path reuses the synchronous builder with the processor's config and params, then
	 * adds the beans in list order.
	 */
	public void buildComponentData(ComponentResultProcessor resultProcessor) throws Exception {
		logger.trace("Entering buildComponentData...");

		List<OptionInfoBean> optionInfoBeans = buildComponentData(resultProcessor.getConfig(), resultProcessor.getParams());
		for (OptionInfoBean aBean : optionInfoBeans) {
			resultProcessor.addElement(aBean);
		}

		logger.trace("Exiting buildComponentData...");
	}

	/**
	 * The tableId is not read; each call returns a new OptionComponentTableViews.
	 */
	public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
		return new OptionComponentTableViews();
	}

	/**
	 * Columns are returned in the order they are added: actions, icon, hidden data type, name,
	 * group, description, required, the two action columns, the selected-choice group, unit of
	 * measure, then the hidden data stores. Only the final allSelected column depends on
	 * enableOptionSelection.
	 */
	protected List<ComponentConfig> getDefaultColumns(ComponentParams params, boolean enableOptionSelection) throws WTException {
		ComponentConfigFactory factory = this.getComponentConfigFactory();
		List<ComponentConfig> configs = new ArrayList<ComponentConfig>();

		// ### Add column for rendering actions
		ColumnConfig actions = factory.newColumnConfig("nmActions", false);
		((JcaColumnConfig) actions).setDescriptorProperty("actionModel", "EMPTY_ACTION_MODEL");
		configs.add(actions);

		// ### Add column for rendering icon.
		configs.add(newColumnConfig(factory, "atoIcon", null, false));

		// add data type column in data store
		ColumnConfig dataTypeColumn = factory.newColumnConfig("optionDataType", true);
		dataTypeColumn.setDataStoreOnly(true);
		configs.add(dataTypeColumn);

		// setNeed names the attribute the column's value is read from; here the name column needs
		// "name", and group and description below need groupName and description.
		JcaColumnConfig name = newColumnConfig(factory, OPTION_NAME_COLUMN, optionResource.getMessage("NAME_LABEL"), false);
		name.setNeed("name");
		configs.add(name);

		// populate group options
		JcaColumnConfig group = newColumnConfig(factory, GROUP_COLUMN, resource.getMessage("LBL_GROUP"), false);
		group.setNeed("groupName");
		configs.add(group);

		// populate description option
		JcaColumnConfig desc = newColumnConfig(factory, DESCRIPTION_COLUMN, resource.getMessage("LBL_DESC"), false);
		desc.setNeed("description");
		configs.add(desc);

		configs.add(newColumnConfig(factory, REQUIRED_COLUMN, optionResource.getMessage("REQUIRED_LABEL"), false));

		// The deselect column gets an empty label, while the select column keeps the factory's
		// default label because newColumnConfig skips a null label.
		ColumnConfig deselectColumnConfig = newColumnConfig(factory, DESELECT_ACTION_COLUMN, "", false);
		configs.add(deselectColumnConfig);
		configs.add(newColumnConfig(factory, SELECT_ACTION_COLUMN, null, false));

		// Each selected-choice column, and the unit-of-measure column, goes through handleAutoSize
		// so multi-valued cells grow in height rather than wrap.
		JcaColumnConfig selectedChoicesColumn = newColumnConfig(factory, SELECTED_CHOICE_COLUMN, null, false);
		handleAutoSize(selectedChoicesColumn);
		configs.add(selectedChoicesColumn);
		// now create columns underneath selected choices column
		JcaColumnConfig selectedChoiceName = newColumnConfig(factory, SELECTED_CHOICES_NAME, null, false);
		handleAutoSize(selectedChoiceName);
		configs.add(selectedChoiceName);

		JcaColumnConfig selectedChoiceNumber = newColumnConfig(factory, SELECTED_CHOICES_NUMBER, null, false);
		handleAutoSize(selectedChoiceNumber);
		configs.add(selectedChoiceNumber);

		JcaColumnConfig selectedChoiceDesc = newColumnConfig(factory, SELECTED_CHOICES_DESC, null, false);
		handleAutoSize(selectedChoiceDesc);
		configs.add(selectedChoiceDesc);

		JcaColumnConfig selectedChoiceDataValue = newColumnConfig(factory, SELECTED_CHOICES_DATA_VALUE, null, false);
		handleAutoSize(selectedChoiceDataValue);
		configs.add(selectedChoiceDataValue);

		// handle units of measure
		JcaColumnConfig uomColumn = newColumnConfig(factory, UNIT_OF_MEASURE, optionResource.getMessage("UNIT_OF_MEASURE"), false);
		uomColumn.setNeed("unitOfMeasure");
		handleAutoSize(uomColumn);
		configs.add(uomColumn);
		// ## end creation of selected choice column group

		// add hidden data stores
		ColumnConfig groupid = factory.newColumnConfig(GROUP_ID_COLUMN, true);
		groupid.setLabel("");
		groupid.setDataStoreOnly(true);
		groupid.setNeed("groupId");
		configs.add(groupid);

		// hidden group name for sort/group the combined rows
		ColumnConfig groupNameHidden = factory.newColumnConfig(GROUP_COLUMN_HIDDEN, true);
		groupNameHidden.setDataStoreOnly(true);
		groupNameHidden.setLabel("");
		groupNameHidden.setNeed("groupName");
		configs.add(groupNameHidden);

		ColumnConfig allChoicesForOption = factory.newColumnConfig(ALL_CHOICES_FOR_OPTION, true);
		allChoicesForOption.setDataStoreOnly(true);
		allChoicesForOption.setLabel("");
		allChoicesForOption.setNeed("allChoicesForOption");
		configs.add(allChoicesForOption);

		// hasSelectedChoices is always added as data-store only; allSelected is added only when
		// selection is enabled.
		configs.add(newColumnConfig(factory, "hasSelectedChoices", "", true));
		if (enableOptionSelection) {
			logger.debug("adding data column for initially selecting options where all choices are selected.");
			configs.add(newColumnConfig(factory, ALL_SELECTED_COLUMN, "", true));
		}

		return configs;
	}

	/**
	 * Sets variable height, auto size, exact width and no wrapping together, so every column
	 * passed in gets the same sizing behaviour.
	 */
	private void handleAutoSize(ColumnConfig config) {
		config.setVariableHeight(true);
		config.setAutoSize(true);
		config.setColumnWrapped(false);
		config.setExactWidth(true);
	}

	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		// A multi-select table that shows its row count and has an empty label.
		JcaTableConfig config = (JcaTableConfig) getComponentConfigFactory().newTableConfig();
		config.setSingleSelect(false);
		config.setShowCount(true);
		config.setLabel("");
		String tableId = getTableId(params);
		config.setId(tableId);
		// One flag drives selectable rows, the allSelected column, the plugins and the action
		// model, so they stay consistent. For example, ManageOptionDataFactory returns true,
		// giving selectable rows, plugins optionTablePlugin and optionTableSelectionPlugin, and
		// the noClear toolbar.
		boolean enableOptionSelection = ChoiceDataFactory.newInstance(params).enableOptionSelection();
		if (logger.isDebugEnabled())
			logger.debug("Enable option selections ? " + enableOptionSelection);
		config.setSelectable(enableOptionSelection);
		config.addComponents(getDefaultColumns(params, enableOptionSelection));

		List<String> ptypes = new ArrayList<String>();
		// optionTablePlugin is always first; the selection plugin is appended only when selection
		// is enabled.
		ptypes.add("optionTablePlugin");
		if (enableOptionSelection) {
			logger.debug("adding option selection plugin");
			ptypes.add("optionTableSelectionPlugin");
		}
		config.setPtypes(ptypes);
		config.setView("/components/tableconfig.jsp");
		config.setDescriptorProperty("referenceType", "OR");
		// Selection-enabled tables use the noClear variant of the toolbar action model; all others
		// use the plain one.
		if (enableOptionSelection) {
			config.setActionModel("choicecomponent.table.toolbaractions.noClear");
		} else {
			config.setActionModel("choicecomponent.table.toolbaractions");
		}

		return config;
	}

	/**
	 * A null label leaves whatever label the factory assigned, while an empty string clears it;
	 * dataStoreOnly is applied exactly as passed.
	 */
	protected JcaColumnConfig newColumnConfig(ComponentConfigFactory factory, String id, String label, boolean dataStoreOnly) {
		JcaColumnConfig config = (JcaColumnConfig) factory.newColumnConfig(id, true);
		if (label != null)
			config.setLabel(label);
		config.setDataStoreOnly(dataStoreOnly);
		return config;
	}
}
