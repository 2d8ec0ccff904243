/*
 * Describes the choice creation table for the multi-object create view. It limits the view to
 * Choice, requires the number, name and description columns, adds a localized description text
 * column, and hides the attributes in inValidAttrList from the column step. It returns null for
 * the active view and the default sort column.
 */
package com.lorlevik.windchill.option.ocm.view;

import com.lorlevik.core.htmlcomp.components.CreateOrEditMultiObjectViews;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Table view for creating choices.
 * 
 */
public class CreateChoiceTableView extends CreateOrEditMultiObjectViews {

  /**
   * Message source for optionResource; it is protected so the numeric subclass reuses it for its
   * own labels.
   */
  protected ClientMessageSource rb = getMessageSource(optionResource.class.getName());

  /**
   * Returns false only for identifiers in inValidAttrList. A null identifier returns true, because
   * the list holds no null element.
   */
  public boolean isAttributeValidForColumnStep(String identifier) {
    return !inValidAttrList.contains(identifier);
  }

  private static final List<String> inValidAttrList = Arrays.asList("lifeCycleTemplate", "version",
      "locker", "cabinet", "fileName", "formatIcon", "format", "containerName", "creator",
      "thePersistInfo.createStamp", "modifier", "thePersistInfo.modifyStamp", "owner", "state",
      "infoPageAction", "statusFamily_Change", "statusFamily_General", "iterationInfo.latest",
      "statusFamily_Share", "orgid");

  public String getLabel(Locale locale) {
    return rb.getMessage("CREATE_CHOICE_VIEW");
  }

  public List getSpecialTableColumnsAttrDefinition(Locale locale) {
    // A new list is built on each call, so subclasses can append to the returned list.
    List specialColumns = new ArrayList(3);
    specialColumns.add(
        new Attribute.TextAttribute("description", rb.getMessage("DESC_LABEL"), locale));
    return specialColumns;
  }

  // Overridden methods
  public Class[] getClassTypes() {
    return new Class[] {Choice.class};
  }

  public String getOOTBActiveViewName() {
    return null;
  }

  public String getDefaultSortColumn() {
    return null;
  }

  @SuppressWarnings("unchecked")
  public Vector getRequiredModelledColumns() {
    Vector columns = new Vector(3);
    columns.add("number");
    columns.add("name");
    columns.add("description");
    return columns;
  }
}
