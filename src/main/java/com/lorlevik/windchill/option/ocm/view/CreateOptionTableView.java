/*
 * Describes the option creation table, with Option as the only class type. Four computed columns
 * (name, required, single choice selection and description) are both required and declared as text
 * attributes with localized headers. The system attributes in inValideAttrList are hidden from the
 * column step, and the active view and default sort column are left null.
 */
package com.lorlevik.windchill.option.ocm.view;

import com.lorlevik.core.htmlcomp.components.CreateOrEditMultiObjectViews;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.Option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Table view for creating options.
 * 
 */
public class CreateOptionTableView extends CreateOrEditMultiObjectViews {

  /**
   * Looks up the option resource by its literal class name; it is protected so
   * CreateNumericOptionTableView reads its labels through it.
   */
  protected ClientMessageSource rb =
      getMessageSource("com.lorlevik.windchill.option.optionResource");
  /**
   * Unlike the list in CreateChoiceTableView, this one also contains "name", so the modelled name
   * attribute is hidden while the nameAttr column remains.
   */
  private static final List<String> inValideAttrList = new ArrayList<String>(
      Arrays.asList("lifeCycleTemplate", "version", "locker", "cabinet", "fileName", "formatIcon", "format",
          "containerName", "creator", "thePersistInfo.createStamp", "name", "modifier",
          "thePersistInfo.modifyStamp", "owner", "state", "infoPageAction", "statusFamily_Change",
          "statusFamily_General", "iterationInfo.latest", "statusFamily_Share", "orgid"));

  /**
   * An identifier is valid unless it appears in the list; the match is exact and case-sensitive.
   */
  public boolean isAttributeValidForColumnStep(String identifier) {
    return !inValideAttrList.contains(identifier);
  }

  public String getLabel(Locale locale) {
    return rb.getMessage("CREATE_OPTION_VIEW");
  }

  public List getSpecialTableColumnsAttrDefinition(Locale locale) {
    List attrColumns = new ArrayList();
    attrColumns.add(new Attribute.TextAttribute(OcmTableConstants.NAME_ATTRIBUTE,
        rb.getMessage("NAME_LABEL"), locale));
    attrColumns.add(new Attribute.TextAttribute(OcmTableConstants.REQUIRED_ATTRIBUTE,
        rb.getMessage("REQUIRED_LABEL"), locale));
    attrColumns.add(new Attribute.TextAttribute(OcmTableConstants.SINGLECHOICESEL_ATTRIBUTE,
        rb.getMessage("SINGLECHOICESEL_LABEL"), locale));
    attrColumns.add(new Attribute.TextAttribute(OcmTableConstants.DESC_ATTRTRIBUTE,
        rb.getMessage("DESC_LABEL"), locale));
    return attrColumns;
  }

  // Overridden methods
  public Class[] getClassTypes() {
    return new Class[] {Option.class};
  }

  public String getOOTBActiveViewName() {
    return null;
  }

  public String getDefaultSortColumn() {
    return null;
  }

  @SuppressWarnings("unchecked")
  public Vector getRequiredModelledColumns() {
    Vector columns = new Vector();
    columns.add(OcmTableConstants.NAME_ATTRIBUTE);
    columns.add(OcmTableConstants.REQUIRED_ATTRIBUTE);
    columns.add(OcmTableConstants.SINGLECHOICESEL_ATTRIBUTE);
    columns.add(OcmTableConstants.DESC_ATTRTRIBUTE);
    return columns;
  }

}
