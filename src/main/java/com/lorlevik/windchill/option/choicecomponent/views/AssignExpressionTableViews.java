/*
 * Supplies the columns and extra column labels for an option table that adds an exclude-option
 * column and drops the required column from its default view. The two static lists are filled once
 * from the id arrays, and the base class's view, column-step and filter logic reads them through
 * the overridden getters.
 */
package com.lorlevik.windchill.option.choicecomponent.views;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import wt.util.WTMessage;

public class AssignExpressionTableViews extends OptionComponentTableViews {
	
	/**
	 * The getter hands out this list itself, not a copy.
	 */
	private static final List<String> DEFAULT_COLUMNS = new ArrayList<String>();
	private static final List<String> NON_DEFAULT_COLUMNS = new ArrayList<String>();

	//Data columns used in non-default views
	private static final String[] NON_DEFAULT_COLUMN_IDS = new String[] {
		"optionDescription", "selectedChoices_name", "selectedChoices_number", "selectedChoices_desc", "selectedChoices_dataValue",
		"optionComponentGroup", "selectChoicesAction", "excludeOption", "unitOfMeasure", "atoIcon"
	};
	//Data columns used in default views
	private static final String[] DEFAULT_COLUMN_IDS = new String[] {
		"optionName2", "excludeOption", "selectedChoices", "optionComponentGroup"
	};
	
	// Specific Columns to Assign Expressions view
	private static final String EXCLUDE_OPTION = "excludeOption"; 
	
	static {
		// This block must stay after both array declarations, because static initializers run in
		// text order and the arrays would still be null otherwise.
		for(String column: DEFAULT_COLUMN_IDS) {
			DEFAULT_COLUMNS.add(column); 
		}
		for(String column: NON_DEFAULT_COLUMN_IDS) {
			NON_DEFAULT_COLUMNS.add(column); 
		}
	}

	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.choicecomponent.views.OptionComponentTableViews#getDefaultColumns()
	 */
	@Override
	public List<String> getDefaultColumns() {
		return DEFAULT_COLUMNS;
	}
	
	/* (non-Javadoc)
	 * @see com.lorlevik.windchill.option.choicecomponent.views.OptionComponentTableViews#getNonDefaultColumns()
	 */
	@Override
	public List<String> getNonDefaultColumns() {
		return NON_DEFAULT_COLUMNS;
	}
	
	@Override
	public List<Attribute.TextAttribute> getSpecialTableColumnsAttrDefinition(Locale locale) {
		// The base method builds a new list on each call, so appending here does not pile up
		// entries across calls.
		List<Attribute.TextAttribute> text = super.getSpecialTableColumnsAttrDefinition(locale);
		text.add(new Attribute.TextAttribute(EXCLUDE_OPTION,
				WTMessage.getLocalizedMessage(OPTION_RESOURCE, "EXCLUDE_OPTION_COLUMN", null, locale), locale));
		return text;
	}

}
