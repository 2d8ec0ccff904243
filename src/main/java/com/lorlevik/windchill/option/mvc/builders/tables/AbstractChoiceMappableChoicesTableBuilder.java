/*
 * Lays out a table of the choices mapped to a choice-mappable object and turns those choices into
 * row data. getChoiceInfos takes the choice lists from getAllChoices, which subclasses may
 * override, and resolves every choice's option through one map built for all lists. It then wraps
 * each choice in a ChoiceInfo carrying its option and, when present, the option's group.
 * buildComponentConfig defines nine columns and applies the title, help link and toolbar action
 * each subclass returns. The nested table view offers one stored view with the same columns minus
 * the actions column.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.service.InfoUtility;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.fc.Persistable;
import wt.fc.collections.CollectionsHelper;
import wt.fc.collections.WTList;
import wt.fc.collections.WTValuedMap;
import wt.option.ChoiceMappable;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public abstract class AbstractChoiceMappableChoicesTableBuilder extends AbstractConfigurableTableBuilder {
	private static final String RESOURCE = optionResource.class.getName();

	/**
	 * Created once per builder instance in the constructor. Subclasses read it for their table
	 * title, and buildComponentConfig uses it for the option and group column headers.
	 */
	protected ClientMessageSource rb;

	public AbstractChoiceMappableChoicesTableBuilder() {
		rb = getMessageSource(RESOURCE);
	}

	/**
	 * Used both as the table config label and as the table view label. A null or empty value
	 * leaves the config label unset, but the view still receives it as given.
	 */
	public abstract String getTableTitle();

	/**
	 * Action model name for the table toolbar; returning null or an empty string leaves the
	 * toolbar action model unset.
	 */
	public abstract String getTableToolBarAction();

	/**
	 * Help context for the table; returning null or an empty string leaves the help context unset.
	 */
	public abstract String getHelpLink();

	/**
	 * Returns a List of ChoiceInfo object which contains
	 * the detailed information of each Choice maps to the ChoiceMappable
	 * object.
	 */
	protected List<ChoiceInfo> getChoiceInfos(Persistable input, OptionSet optionSet) throws WTException {
		List<ChoiceInfo> choiceInfos = new ArrayList<>();
		// Calls all the Apis implemented in AbstractChoiceMappableChoicesTableBuilder or its subclasses.
		// All the choices on enabled branch and non-enabled branch are collected in the array.
		WTList choiceLists[] = getAllChoices(input, optionSet);

		// A single map from every choice in all the lists to its option, built once before the
		// loop so the loop only reads from it.
		WTValuedMap choiceOptionMap = InfoUtility.getChoiceOptionMap(choiceLists);
		// Refreshes the objects held in the map before the loop reads the options and their
		// groups.
		CollectionsHelper.manager.refresh(choiceOptionMap);
		// Rows keep the order of the lists and of the choices within each list. A choice present
		// in two lists yields two rows, since nothing removes duplicates.
		for (WTList choiceList : choiceLists) {
			for (int i = 0; i < choiceList.size(); i++) {
				Choice choice = (Choice)choiceList.getPersistable(i);
				ChoiceInfo choiceInfo = new ChoiceInfo(choice);
				// Each choice must have an entry in the map, because the option returned here is
				// used on the next lines without a null check.
				Option option = (Option)choiceOptionMap.getPersistable(choice);

				choiceInfo.setOption(option);
				// A choice whose option has no group leaves the ChoiceInfo's group unset, so the
				// group column stays empty for that row.
				if (option.getGroup() != null) {
					choiceInfo.setGroup(option.getGroup());
				}
				choiceInfos.add(choiceInfo);
			}
		}
		return choiceInfos;
	}

	/**
	 * Gets all the choices for this ChoiceMappable object, does not apply the filter to the list of choices,
	 * subclasses need to override the method if they need different result based on this api.
	 */
	protected WTList[] getAllChoices(Persistable input, OptionSet optionSet) throws WTException {
		// Casts the input to ChoiceMappable, so an input of another type fails here with a
		// ClassCastException. A subclass that accepts other types has to handle them before
		// delegating to this method.
		return OptionHelper.service.getAllChoices((ChoiceMappable)input, optionSet);
	}

	/**
	 * Only the option, option description and group columns take their headers from the option
	 * resource bundle through rb; the other columns are created by id alone.
	 */
	public ComponentConfig buildComponentConfig(ComponentParams paramComponentParams) throws WTException {
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig config = factory.newTableConfig();
		ColumnConfig statusCol = factory.newColumnConfig("statusFamily_General", true);

		ColumnConfig iconCol = factory.newColumnConfig("atoIcon", true);
		ColumnConfig nameCol = factory.newColumnConfig("name", true);
		ColumnConfig descCol = factory.newColumnConfig("description", true);
		ColumnConfig infoPageCol = factory.newColumnConfig("infoPageAction", false);
		ColumnConfig optionCol = factory.newColumnConfig("choiceOption", rb.getMessage("OPTION"), true);
		ColumnConfig optionDescCol = factory.newColumnConfig("choiceOptionDescription", rb.getMessage("OPTIONDESC"), true);
		ColumnConfig groupCol = factory.newColumnConfig("choiceGroupName", rb.getMessage("GROUP"), true);
		ColumnConfig actionsCol = factory.newColumnConfig("nmActions", false);
		actionsCol.setActionModel("EMPTY_ACTION_MODEL");
		
		config.addComponent(statusCol);
		config.addComponent(iconCol);
		config.addComponent(nameCol);
		config.addComponent(descCol);
		config.addComponent(infoPageCol);
		config.addComponent(optionCol);
		config.addComponent(optionDescCol);
		config.addComponent(groupCol);
		config.addComponent(actionsCol);
		// Each of the three subclass values is applied only when it is non-null and non-empty, so
		// a subclass can return either to leave that setting untouched.
		String tableTitle = getTableTitle();
		if (tableTitle != null && !tableTitle.isEmpty()) {
			config.setLabel(tableTitle);
		}
		String helpContext = getHelpLink();
		if (helpContext != null && !helpContext.isEmpty()) {
			config.setHelpContext(helpContext);
		}
		String action = getTableToolBarAction();
		if (action != null && !action.isEmpty()) {
			config.setActionModel(action);
		}
		return config;
	}

	/**
	 * The string argument is not used; the view is always labelled with the subclass table title.
	 */
	public ConfigurableTable buildConfigurableTable(String paramString) throws WTException {
		return new ChoiceMappableChoicesTableView(getTableTitle());
	}

	/**
	 * Describes the stored view for Choice rows: its class types, default sort column, label and
	 * the single out-of-the-box view with its columns and sort order.
	 */
	private static class ChoiceMappableChoicesTableView extends JCAConfigurableTable {

		private static String RESOURCE = optionResource.class.getName();
		/**
		 * Holds the title passed at construction; getLabel returns it unchanged for every locale.
		 */
		private String tablelabel = "";

		public ChoiceMappableChoicesTableView(String label) {
			tablelabel = label;
		}

		@Override
		public Class[] getClassTypes() {
			return new Class[] { Choice.class };
		}

		@Override
		public String getDefaultSortColumn() {
			return "name";
		}

		@Override
		public String getLabel(Locale locale) {
			return tablelabel;
		}

		@Override
		public String getOOTBActiveViewName() {
			return getViewResourceEntryKey(RESOURCE, "CHOICEMAPPABLECHOICE_TABLEVIEWNAME");
		}

		@Override
		public List getOOTBTableViews(String objectType, Locale locale) throws WTException {
			// The columns mirror those in buildComponentConfig and keep the same order, except
			// that the actions column is left out.
			Vector<TableColumnDefinition> cVector = new Vector<TableColumnDefinition>();
			try {
				TableColumnDefinition statusFamilyGeneralCol = TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false);
				cVector.add(statusFamilyGeneralCol);
				
				TableColumnDefinition aDef = TableColumnDefinition.newTableColumnDefinition("atoIcon", false);
				cVector.add(aDef);

				aDef = TableColumnDefinition.newTableColumnDefinition("name", false);
				cVector.add(aDef);

				aDef = TableColumnDefinition.newTableColumnDefinition("description", false);
				cVector.add(aDef);

				aDef = TableColumnDefinition.newTableColumnDefinition("infoPageAction", false);
				cVector.add(aDef);

				aDef = TableColumnDefinition.newTableColumnDefinition("choiceOption", false);
				cVector.add(aDef);

				aDef = TableColumnDefinition.newTableColumnDefinition("choiceOptionDescription", false);
				cVector.add(aDef);

				aDef = TableColumnDefinition.newTableColumnDefinition("choiceGroupName", false);
				cVector.add(aDef);

				ArrayList<SortColumnDescriptor> sortCols = new ArrayList<SortColumnDescriptor>();
				SortColumnDescriptor sCol = new SortColumnDescriptor();
				sCol = new SortColumnDescriptor();
				sCol.setColumnId("name");
				// Sorts by name in descending order; getDefaultSortColumn also names the name
				// column but gives no direction.
				sCol.setOrder("DESCENDING");
				sortCols.add(sCol);

				// The view is keyed by the same CHOICEMAPPABLECHOICE_TABLEVIEWNAME entry that
				// getOOTBActiveViewName returns, so the active view is the only one offered.
				TableViewDescriptor tDesc = TableViewDescriptor.newTableViewDescriptor(getViewResourceEntryKey(RESOURCE, "CHOICEMAPPABLECHOICE_TABLEVIEWNAME"), objectType, true, true, cVector, null, true, getViewResourceEntryKey(RESOURCE, "CHOICEMAPPABLECHOICE_TABLEVIEWDESC"));
				tDesc.setColumnSortOrder(sortCols);
				return Collections.singletonList(tDesc);
			} catch (WTPropertyVetoException e) {
				// A veto raised by any column or sort setter is rethrown as a WTException, so
				// callers see only the checked type declared by the method.
				throw new WTException(e, "Unable to create table views");
			}
		}

		/**
		 * Supplies localized headers for the description column and the three option and group
		 * columns. They are looked up through WTMessage in the given locale because this static
		 * nested class cannot reach the builder's rb field.
		 */
		public List getSpecialTableColumnsAttrDefinition(Locale locale) {
			String myresource = optionResource.class.getName();
			List speAttrs = new ArrayList(1);

			Attribute.TextAttribute att = new Attribute.TextAttribute("description", WTMessage.getLocalizedMessage(myresource, "DESC_LABEL", (Object[])null, locale), locale);
			speAttrs.add(att);

			att = new Attribute.TextAttribute("choiceOption", WTMessage.getLocalizedMessage(myresource, "OPTION", (Object[])null, locale), locale);
			speAttrs.add(att);

			att = new Attribute.TextAttribute("choiceOptionDescription", WTMessage.getLocalizedMessage(myresource, "OPTIONDESC", (Object[])null, locale), locale);
			speAttrs.add(att);

			att = new Attribute.TextAttribute("choiceGroupName", WTMessage.getLocalizedMessage(myresource, "GROUP", (Object[])null, locale), locale);
			speAttrs.add(att);

			return speAttrs;
		}
	}

}
