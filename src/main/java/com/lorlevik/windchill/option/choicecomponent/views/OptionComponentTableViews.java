/*
 * Defines the configurable table for Option objects: its column-id lists, three built-in views,
 * localized labels for special columns and which attributes may be chosen as columns or filters.
 * getOOTBTableViews builds a default view and two views filtered on selectedChoices, all sharing
 * one column vector built from getDefaultColumns(), and sorts each view by optionName2 ascending.
 * Subclasses change the columns by overriding getDefaultColumns and getNonDefaultColumns, which
 * the view builder and isSupportedColumn call instead of reading the static lists. The static
 * lists are filled once when the class loads.
 */
package com.lorlevik.windchill.option.choicecomponent.views;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewCriterion;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public class OptionComponentTableViews extends JCAConfigurableTable {

	private static final List<String> DEFAULT_COLUMNS = new ArrayList<String>();
	private static final List<String> NON_DEFAULT_COLUMNS = new ArrayList<String>();
	/**
	 * getClassTypes returns this array itself.
	 */
	private static final Class<?>[] CLASS_TYPES = new Class[] { Option.class };

	/**
	 * Bundle name for every label and view key in this class; it is protected so subclasses can
	 * resolve their own labels from it.
	 */
	protected static final String OPTION_RESOURCE = optionResource.class.getName();

	// Data columns used in non-default views
	static final String[] NON_DEFAULT_COLUMN_IDS = new String[] { "optionDescription", "selectedChoices_name",
			"selectedChoices_number", "selectedChoices_desc", "optionComponentGroup", "selectChoicesAction",
			"selectedChoices_dataValue", "unitOfMeasure","atoIcon" };
	// Data columns used in default views
	static final String[] DEFAULT_COLUMN_IDS = new String[] { "optionComponentRequired", "optionName2",
			"selectedChoices", "optionComponentGroup" };
	
	// This is a set of tables that do not contain the standard column "Required"
	private static final String[] TABLES_WITH_NO_REQUIRED_COLUMN = new String[] {
		"choicecomponent.choicesrules.table",
		"choicecomponent.managechoicetable"
	};
    static {
        // Runs after the id arrays are initialized because static initializers run in text order;
        // moving it above them would iterate null arrays.
        for (String id : DEFAULT_COLUMN_IDS) {
            DEFAULT_COLUMNS.add(id);
        }
        for (String id : NON_DEFAULT_COLUMN_IDS) {
            NON_DEFAULT_COLUMNS.add(id);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#getClassTypes()
     */
	@Override
	public Class<?>[] getClassTypes() {
		return CLASS_TYPES;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#getOOTBTableViews(java.lang.String, java.util.Locale)
	 */
	@Override
    public List getOOTBTableViews(String tableId, Locale locale)
			throws WTException {

		List ootbTableViews = new ArrayList();
		TableViewDescriptor defaultView = TableViewDescriptor.newTableViewDescriptor();
		TableViewDescriptor defaultViewWithChoicesSelected = TableViewDescriptor.newTableViewDescriptor();
		TableViewDescriptor defaultViewWithoutChoicesSelected = TableViewDescriptor.newTableViewDescriptor();
		
		try {
			// The same Vector is handed to all three views, so they share one column list object;
			// 4 is only an initial capacity.
			java.util.Vector columns = new java.util.Vector(4); 
			List<String> tablesWithNoRequiredColumn = Arrays.asList(TABLES_WITH_NO_REQUIRED_COLUMN);
			// Default columns
			for(String column: getDefaultColumns()) {
				// For example, with tableId "choicecomponent.managechoicetable" the base defaults
				// yield optionName2, selectedChoices and optionComponentGroup. A subclass whose
				// defaults lack optionComponentRequired never takes this branch.
				if("optionComponentRequired".equals(column) && tablesWithNoRequiredColumn.contains(tableId)) {
					continue;
				}
				columns.add(TableColumnDefinition.newTableColumnDefinition(column, false));
			}

			defaultView.setName(getViewResourceEntryKey(OPTION_RESOURCE, "OPTION_COMPONENT_DEFAULT_NAME"));
			defaultView.setDescription(getViewResourceEntryKey(OPTION_RESOURCE, "OPTION_COMPONENT_DEFAULT_DESCRIPTION"));
			defaultView.setTableID(tableId);
			defaultView.setTableColumnDefinition(columns);
			// Only this first view is marked default, and getOOTBActiveViewName returns the same
			// name key.
			defaultView.setAsDefaultView(true);

			// Configure ViewWithChoicesSelected
			defaultViewWithChoicesSelected.setName(getViewResourceEntryKey(OPTION_RESOURCE, "OPTIONS_WITH_CHOICES_SELECTED"));
			defaultViewWithChoicesSelected.setDescription(getViewResourceEntryKey(OPTION_RESOURCE, "OPTIONS_WITH_CHOICES_SELECTED_DESC"));
			defaultViewWithChoicesSelected.setTableID(tableId);
			defaultViewWithChoicesSelected.setTableColumnDefinition(columns);
			defaultViewWithChoicesSelected.setAsDefaultView(false);
			// The criterion compares selectedChoices with the empty value set in setFilter, so
			// this view and the one below split the rows by whether choices are selected.
			setFilter(defaultViewWithChoicesSelected, "selectedChoices", "NOTEQUALTO");

			// Configure ViewWithoutChoicesSelected
			defaultViewWithoutChoicesSelected.setName(getViewResourceEntryKey(OPTION_RESOURCE, "OPTIONS_WITHOUT_CHOICES_SELECTED"));
			defaultViewWithoutChoicesSelected.setDescription(getViewResourceEntryKey(OPTION_RESOURCE, "OPTIONS_WITHOUT_CHOICES_SELECTED_DESC"));
			defaultViewWithoutChoicesSelected.setTableID(tableId);
			defaultViewWithoutChoicesSelected.setTableColumnDefinition(columns);
			defaultViewWithoutChoicesSelected.setAsDefaultView(false);
			setFilter(defaultViewWithoutChoicesSelected, "selectedChoices", "EQUALTO");

			// Adding these View Descriptions
			ootbTableViews.add(defaultView);
			ootbTableViews.add(defaultViewWithChoicesSelected);
			ootbTableViews.add(defaultViewWithoutChoicesSelected);
			

			//Add Sort Order for each view
			TableViewDescriptor curView = null;
			Iterator it = ootbTableViews.iterator();
			while (it.hasNext()) {
				// A new sort list and descriptor are made for each view so no two views share
				// them.
				ArrayList sortOrder = new ArrayList();
				SortColumnDescriptor scd = new SortColumnDescriptor();
				curView = (TableViewDescriptor) it.next();
				// Matches getDefaultSortColumn.
				scd.setColumnId("optionName2");
				scd.setOrder("ASCENDING");
				sortOrder.add(scd);
				curView.setColumnSortOrder(sortOrder);
			}

		} catch (WTPropertyVetoException nxe) {
			throw new WTException(nxe);
		}

		return ootbTableViews;

	}
	
	/**
	 * Overridden by subclasses. Both the view builder and isSupportedColumn call this method
	 * rather than reading DEFAULT_COLUMNS.
	 */
	public List<String> getDefaultColumns() {
		return DEFAULT_COLUMNS;
	}
	
	/**
	 * Set the a filter for the table using the specified attribute and expression operator.  
	 * @param view TableViewDescriptor
	 * @param attribute String
	 * @param expr      String
	 * @throws WTException
	 * @throws WTPropertyVetoException
	 */
    private void setFilter(TableViewDescriptor view, String attribute, String expr) throws WTException, WTPropertyVetoException  {
		// Replaces any existing criteria on the view with this single criterion.
		Vector criteria = new Vector();
		criteria.add(TableViewCriterion.newTableViewCriterion(attribute, expr, "", null));
		view.setTableViewCriterion(criteria);
	}
	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#getSpecialTableColumnsAttrDefinition(java.util.Locale)
	 */
    @Override
    public List<Attribute.TextAttribute> getSpecialTableColumnsAttrDefinition(Locale locale) {

        // A new list is built on each call so that subclasses can append to the result, as
        // AssignExpressionTableViews does.
        List<Attribute.TextAttribute> text = new ArrayList<>();

        text.add(new Attribute.TextAttribute("optionDescription",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "DESC_LABEL", null, locale), locale));
        text.add(new Attribute.TextAttribute("optionName2",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "NAME_LABEL", null, locale), locale));
        text.add(new Attribute.TextAttribute("optionComponentGroup",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "GROUP", null, locale), locale));
        text.add(new Attribute.TextAttribute("optionComponentRequired",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "REQUIRED_OPTION", null, locale), locale));
        text.add(new Attribute.TextAttribute("selectChoicesAction",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "EDIT_OPTION_ACTION_COLUMN", null, locale), locale));


        text.add(new Attribute.TextAttribute("selectedChoices",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "VARIANT_SPEC_CHOICES_COLUMN", null, locale), locale));

        text.add(new Attribute.TextAttribute("selectedChoices_name", 
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "CHOICE_NAMES", null, locale), locale));
        text.add(new Attribute.TextAttribute("selectedChoices_number", 
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "CHOICE_NUMBERS", null, locale), locale));
        text.add(new Attribute.TextAttribute("selectedChoices_desc", 
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "CHOICE_DESCRIPTIONS", null, locale), locale));
        text.add(new Attribute.TextAttribute("selectedChoices_dataValue", 
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "CHOICE_DATA_VALUES", null, locale), locale));
        text.add(new Attribute.TextAttribute("unitOfMeasure",
                WTMessage.getLocalizedMessage(OPTION_RESOURCE, "UNIT_OF_MEASURE", null, locale), locale));
        // This label comes from a separate bundle named by a literal, not from OPTION_RESOURCE.
        text.add(new Attribute.TextAttribute("atoIcon",
                WTMessage.getLocalizedMessage("com.lorlevik.cat.config.server.columnLabelsRB", "OBJECT_TYPE", null, locale), locale));

        return text;
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#getLabel(java.util.Locale)
	 */
    @Override
    public String getLabel(Locale locale) {
        // Uses the same key as the default view's name.
        return WTMessage.getLocalizedMessage(OPTION_RESOURCE, "OPTION_COMPONENT_DEFAULT_NAME", null, locale);
    }

    /*
     * (non-Javadoc)
     * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#getDefaultSortColumn()
     */
    @Override
    public String getDefaultSortColumn() {
    	return "optionName2";
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#getOOTBActiveViewName()
	 */
    @Override
    public String getOOTBActiveViewName() {
    	return getViewResourceEntryKey(OPTION_RESOURCE, "OPTION_COMPONENT_DEFAULT_NAME");
    }
    
	/*
     * (non-Javadoc)
     * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#isAttributeValidForColumnStep(java.lang.String)
     * This uses the Default and Non-Default Columns to determine if the attribute should be available for use.
 	 */
    @Override
    public boolean isAttributeValidForColumnStep(String attributeName) {
    	// Shares its rule with canAttributeBeUsedInFilter, so an attribute is offered as a column
    	// exactly when it is offered as a filter.
    	return isSupportedColumn(attributeName);
    }
     
    
	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#canAttributeBeUsedInFilter(java.lang.String)
	 * This uses the Default and Non-Default Columns to determine if the attribute should be available for use.
	 */
	@Override
	public boolean canAttributeBeUsedInFilter(String attributeName) {
		return isSupportedColumn(attributeName);
	}

	private boolean isSupportedColumn(String attributeName) {
    	// Because the getters are virtual, the subclass lists apply here. For example,
    	// "excludeOption" passes in AssignExpressionTableViews but fails in this base class, where
    	// neither list holds it.
    	return getDefaultColumns().contains(attributeName) || getNonDefaultColumns().contains(attributeName);
	}

	public List<String> getNonDefaultColumns() {
		return NON_DEFAULT_COLUMNS;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorlevik.core.htmlcomp.components.JCAConfigurableTable#showChooseItemTypesStep()
	 */
	@Override
	public boolean showChooseItemTypesStep() {
        // Always false, so the wizard skips the item-type step.
        return false;
    }
}
