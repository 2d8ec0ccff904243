/*
 * Adjusts the option creation view for numeric options. It replaces the parent's required and
 * computed columns with name, required, description and qomAttr, dropping the single choice
 * selection column, and gives the view its own label. These ids are written as literals with the
 * same values as OcmTableConstants NAME_ATTRIBUTE, REQUIRED_ATTRIBUTE, DESC_ATTRTRIBUTE and
 * QUANTITYOFMEASURE.
 */
package com.lorlevik.windchill.option.ocm.view;

import com.lorlevik.core.htmlcomp.createtableview.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CreateNumericOptionTableView extends CreateOptionTableView {

  /**
   * The order of ids sets the required column order, and each id has a matching header definition
   * below.
   */
  public Vector getRequiredModelledColumns() {
    Vector<String> columns = new Vector<String>();
    columns.add("nameAttr");
    columns.add("requiredAttr");
    columns.add("descriptionAttr");
    columns.add("qomAttr");
    return columns;
  }

  public List getSpecialTableColumnsAttrDefinition(Locale locale) {
    List<Attribute.TextAttribute> specialColumns = new ArrayList<Attribute.TextAttribute>();
    specialColumns.add(new Attribute.TextAttribute("nameAttr", rb.getMessage("NAME_LABEL"), locale));
    specialColumns.add(
        new Attribute.TextAttribute("requiredAttr", rb.getMessage("REQUIRED_LABEL"), locale));
    specialColumns.add(
        new Attribute.TextAttribute("descriptionAttr", rb.getMessage("DESC_LABEL"), locale));
    specialColumns.add(new Attribute.TextAttribute("qomAttr", rb.getMessage("QOM_LABEL"), locale));
    return specialColumns;
  }

  public String getLabel(Locale locale) {
    return rb.getMessage("CREATE_NUMERIC_OPTION_VIEW");
  }
}
