/*
 * Describes the full, non-picker option-set search result table: isPickerOnlyView returns false,
 * getClassTypes resolves the option-set class by name with a Persistable fallback, and
 * getOOTBTableViews returns one built-in view. Its columns add an info page action, an actions
 * menu and an organization id to the picker view's set. getSpecialTableColumnsAttrDefinition
 * supplies attribute definitions for the actions column and four boolean flags, whose ids are the
 * public constants declared at the top.
 */
package com.lorlevik.netmarkets.search.views;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class OptionSetResultTableView extends SearchAbstractResultTableView{

	
    /**
     * These four ids are the ids of the boolean attributes built in
     * getSpecialTableColumnsAttrDefinition; because they are public, changing a value changes the
     * id everywhere the constant is read.
     */
    public static final String SUPPORT_ITEM_CHOICE_FILTERING = "supportItemChoiceFiltering";
    public static final String SUPPORT_EXCLUSION_OPTION_CHOICES = "supportExclusionOptionChoices";
    public static final String SUPPORT_EFFECTIVITY_ON_OPTION_CHOICES = "supportEffectivityOnOptionChoices";
    public static final String USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP = "useExplicitChoiceRuleMembership";
    public static final String RESOURCE = "com.lorlevik.windchill.option.optionResource"; 
    private static final Logger LOGGER = LogR.getLogger(OptionSetResultTableView.class.getName());
    
	@Override
	public boolean isPickerOnlyView() {
		return false;
	}

	@Override
	public Class<?>[] getClassTypes() {
		try {
			// Loading by name avoids a compile-time link to the option-set model; if the class
			// cannot be found, the method logs at debug level and reports Persistable instead.
			return new Class[] {Class.forName("com.lorlevik.windchill.option.model.OptionSet")};
		} catch (ClassNotFoundException e) {
			LOGGER.debug("Caught ClassNotFoundException in method getClassTypes. Returning Persistable");
		}
		return new Class[] {Persistable.class};
	}

	@Override
	public String getDefaultSortColumn() {
        return null;
    }

	@Override
	public String getLabel(Locale locale) {
		return WTMessage.getLocalizedMessage(RESOURCE, "OPTIONSET_TABLEVIEW_LABEL", null, locale);
	}

	@Override
	@SuppressWarnings("deprecation")
	public String getOOTBActiveViewName() {

		return getViewResourceEntryKey(RESOURCE, "OPTIONSET_TABLEVIEW_NAME");
	}

	@Override
	public List<TableViewDescriptor> getOOTBTableViews(String parent_oid,
			Locale locale) throws WTException {
		// The list holds eleven column ids in the order they are added; nmActions matches the
		// TextAttribute defined in getSpecialTableColumnsAttrDefinition, and infoPageAction,
		// nmActions and orgid are the ids added beyond the picker's eight.
		Vector<TableColumnDefinition> columns = new Vector<TableColumnDefinition>();
		columns.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("description", false));        
        columns.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false)); 
        columns.add(TableColumnDefinition.newTableColumnDefinition("nmActions", false));  
        columns.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("orgid", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("state", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
        columns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.createStamp", false));

        // The descriptor uses the same OPTIONSET_TABLEVIEW_NAME key that getOOTBActiveViewName
        // returns, which ties this view to the active-view name.
        final TableViewDescriptor view = TableViewDescriptor.newTableViewDescriptor( getViewResourceEntryKey(RESOURCE, "OPTIONSET_TABLEVIEW_NAME"), parent_oid, true,true,columns,null,true,getViewResourceEntryKey(RESOURCE, "OPTIONSET_TABLEVIEW_DESC"));

        List<TableViewDescriptor> tableViews = new ArrayList<TableViewDescriptor>();
        tableViews.add(view);

        return tableViews;
	}

	@Override
	public List<Attribute.AbstractAttribute> getSpecialTableColumnsAttrDefinition(
			Locale locale) {
        // A new list is built on each call: the actions text attribute comes first, then four
        // boolean attributes whose labels come from RESOURCE in the caller's locale.
        List<Attribute.AbstractAttribute> attributes = new ArrayList<Attribute.AbstractAttribute>();


        // The actions label comes from com.lorlevik.core.ui.componentRB, while every other label comes
        // from RESOURCE.
        attributes.add(new Attribute.TextAttribute("nmActions",WTMessage.getLocalizedMessage("com.lorlevik.core.ui.componentRB", 
				"ACTIONS", 
				null, locale),locale));
        
        // Each BooleanAttribute takes a constant id, a localized label, null and the locale; the
        // label keys can differ from the ids, for example SUPPORT_ITEM_CHOICE_FILTERING uses the
        // key SUPPORT_PART_IBA.
        attributes.add(new Attribute.BooleanAttribute(SUPPORT_ITEM_CHOICE_FILTERING, WTMessage.getLocalizedMessage(RESOURCE, "SUPPORT_PART_IBA", null, locale), null, locale));
        attributes.add(new Attribute.BooleanAttribute(SUPPORT_EXCLUSION_OPTION_CHOICES, WTMessage.getLocalizedMessage(RESOURCE, "SUPPORT_EXCLUSION", null, locale), null, locale));
        attributes.add(new Attribute.BooleanAttribute(SUPPORT_EFFECTIVITY_ON_OPTION_CHOICES, WTMessage.getLocalizedMessage(RESOURCE, "SUPPORT_EFFECTIVTY_ON_OPTION_CHOICES", null, locale), null, locale));
        attributes.add(new Attribute.BooleanAttribute(USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP, WTMessage.getLocalizedMessage(RESOURCE, "USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP", null, locale), null, locale));
 
        return attributes;
	}

}
