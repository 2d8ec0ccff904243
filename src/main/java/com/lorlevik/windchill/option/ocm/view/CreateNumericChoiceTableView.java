/*
 * Extends the choice creation view for numeric choices. It adds numericDisplayValue as a required
 * column between name and description, declares it as a text column with the DATA_VALUE label, and
 * uses its own view label.
 */
package com.lorlevik.windchill.option.ocm.view;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CreateNumericChoiceTableView extends CreateChoiceTableView {

  @SuppressWarnings("unchecked")
  public Vector getRequiredModelledColumns() {
    Vector columns = new Vector(4);
    columns.add("number");
    columns.add("name");
    columns.add("numericDisplayValue");
    columns.add("description");
    return columns;
  }

  @SuppressWarnings("unchecked")
  public List getSpecialTableColumnsAttrDefinition(Locale locale) {
    // Appends to the fresh list built by CreateChoiceTableView, giving the columns description and
    // then numericDisplayValue.
    List specialColumns = super.getSpecialTableColumnsAttrDefinition(locale);
    specialColumns.add(new Attribute.TextAttribute("numericDisplayValue",
        rb.getMessage("DATA_VALUE"), locale));
    return specialColumns;
  }

  public String getLabel(Locale locale) {
    return rb.getMessage("CREATE_NUMERIC_CHOICE_VIEW");
  }

}
