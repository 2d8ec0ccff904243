/*
 * Builds the choice-rule table for two component ids. createTableConfig sets up the column layout,
 * label, help context and toolbar action model for one request. The instance methods give the view
 * framework the class shown, the computed columns, the default sort column and the predefined
 * views users can pick. The table id passed to the constructor or to createTableConfig picks the
 * resource keys: "ocm.mvc.localChoiceRule" selects the local keys, and any other id uses the
 * global ones. getOOTBTableViews returns one unfiltered view plus four views that each filter the
 * rule type column to one ChoiceRuleType display string in the caller's locale.
 */
package com.lorlevik.windchill.option.ocm.view;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewCriterion;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

/**
 * Creates the ChoiceRules OOTB table views.
 */
public class ChoiceRulesTableView extends JCAConfigurableTable {

  /**
   * Resource bundle name for the title, view name and description keys looked up below.
   */
  private static String RESOURCE = optionResource.class.getName();
  /**
   * Component id this instance was built for; only getLabel reads it, comparing it with the local
   * choice-rule id.
   */
  private String tableId;

  public ChoiceRulesTableView(String tableId) {
    super();
    this.tableId = tableId;
  }

  /**
   * Picks the title key from tableId, then resolves it through the client message source with no
   * arguments. "ocm.mvc.localChoiceRule" gives ATOLOCALRULESTABLETITLE; any other id, including
   * null, gives the global key, because equals is called on the literal.
   */
  public String getLabel(Locale locale) {
    String label = "ATOGLOBALRULESTABLETITLE";
    if ("ocm.mvc.localChoiceRule".equals(tableId)) {
      label = "ATOLOCALRULESTABLETITLE";
    }
    ClientMessageSource ms = getMessageSource(optionResource.class.getName());
    return ms.getMessage(label, null, locale);
  }

  /**
   * Creates TableConfig for ChoiceRulesTableView.
   * 
   * @throws WTException
   */
  public static TableConfig createTableConfig(ComponentParams params, ComponentConfigFactory factory, String tableId)
      throws WTException {
    TableConfig tcf = factory.newTableConfig();
    tcf.setId(tableId);
    // Assumes the framework passes JcaComponentParams; any other ComponentParams type makes this
    // cast throw ClassCastException.
    JcaComponentParams jcaParams = (JcaComponentParams) params;
    NmCommandBean nmCommandBean = jcaParams.getHelperBean().getNmCommandBean();
    // The defaults describe the global table. The branch below replaces all three for the local
    // id, or changes only the action model when the global table is opened on an OptionSet.
    String menuTitle = "ATOGLOBALRULESTABLETITLE";
    String actionModel = "globalchoicerule_toolbar_actions";
    String helpID = "ocm_globalChoiceRule_help";
    if ("ocm.mvc.localChoiceRule".equals(tableId)) {
      menuTitle = "ATOLOCALRULESTABLETITLE";
      actionModel = "localchoicerule_toolbar_actions";
      helpID = "ocm_localChoiceRule_help";
    } else if (OcmTableConstants.GLOBAL_CHOICERULETABLE_COMPID.equals(tableId)) {
      // The request's primary oid gives the context object; when its reference is null, classType
      // stays null and the default global toolbar is kept.
      WTReference containerRef = nmCommandBean.getPrimaryOid().getWtRef();
      Class classType = (containerRef != null) ? containerRef.getReferencedClass() : null;
      // isAssignableFrom accepts OptionSet and its subclasses, so those contexts get the OptionSet
      // toolbar; other context classes keep globalchoicerule_toolbar_actions.
      if (classType != null && OptionSet.class.isAssignableFrom(classType)) {
        actionModel = "globalchoicerule_optionset_toolbar_actions";
      }
    }
    tcf.setHelpContext(helpID);
    tcf.setActionModel(actionModel);
    tcf.setTargetObject("choiceRule");
    // The table label is localized with the command bean's locale, so it follows the current
    // request rather than a passed-in locale.
    String menuLabel =
        WTMessage.getLocalizedMessage(RESOURCE, menuTitle, null, nmCommandBean.getLocale());
    tcf.setLabel(menuLabel);
    tcf.setShowCustomViewLink(true);
    tcf.setSelectable(true);
    // Status Column
    ColumnConfig statusFamilyC = factory.newColumnConfig("statusFamily_General", true);
    tcf.addComponent(statusFamilyC);
    // Change status Column
    ColumnConfig statusFamilyST = factory.newColumnConfig("statusFamily_Change", true);
    tcf.addComponent(statusFamilyST);
    // ATOICON
    ColumnConfig atoIconCol = factory.newColumnConfig(OcmTableConstants.ATOICON, true);
    tcf.addComponent(atoIconCol);
    // action menu
    ColumnConfig infoPageTableCol = factory.newColumnConfig("infoPageAction", false);
    tcf.addComponent(infoPageTableCol);
    ColumnConfig nmActionsColumn = factory.newColumnConfig("nmActions", false);
    tcf.addComponent(nmActionsColumn);
    // number column
    ColumnConfig numberC = factory.newColumnConfig("number", true);
    tcf.addComponent(numberC);
    // version column
    ColumnConfig versionInfoUtil = factory.newColumnConfig("version", true);
    tcf.addComponent(versionInfoUtil);
    // lifecycle state
    ColumnConfig stateC = factory.newColumnConfig("state", true);
    tcf.addComponent(stateC);

    // rule definition
    ColumnConfig ruleDefinInfoUtil = factory.newColumnConfig(OcmTableConstants.RULE_DEFINITION, true);
    // The rule definition column gets an empty target object in place of the table-level
    // "choiceRule" target set above.
    ruleDefinInfoUtil.setTargetObject("");
    tcf.addComponent(ruleDefinInfoUtil);
    // Description
    ColumnConfig descInfo = factory.newColumnConfig("description", true);
    tcf.addComponent(descInfo);
    // last updated
    ColumnConfig lastUpdatedC = factory.newColumnConfig("thePersistInfo.modifyStamp", true);
    tcf.addComponent(lastUpdatedC);
    return tcf;
  }

  // Overridden methods
  @Override
  public Class[] getClassTypes() {
    // Views built from this class list ChoiceRule objects only.
    return new Class[] {ChoiceRule.class};
  }

  @Override
  public String getOOTBActiveViewName() {
    // Uses the same resource key as the unfiltered view created first in getOOTBTableViews, so the
    // active view name names that view.
    return getViewResourceEntryKey(RESOURCE, "ATORULESTABLE_DEFAULTVIEWNAME");
  }

  @Override
  public String getDefaultSortColumn() {
    // The unfiltered view in getOOTBTableViews also sorts on number, in descending order.
    return "number";
  }

  @Override
  public List getSpecialTableColumnsAttrDefinition(Locale locale) {
    String RESOURCE = optionResource.class.getName();
    List attrColumnDefinition = new ArrayList(2);
    attrColumnDefinition.add(new Attribute.TextAttribute(OcmTableConstants.RULE_TYPE,
        WTMessage.getLocalizedMessage(RESOURCE, "RULE_TYPE", null, locale), locale));

    attrColumnDefinition.add(new Attribute.TextAttribute(OcmTableConstants.RULE_DEFINITION,
        WTMessage.getLocalizedMessage(RESOURCE, "RULE_DEFINITION", null, locale), locale));
    return attrColumnDefinition;
  }

  /**
   * Creates OOTB Table Views for ChoiceRulesTableView.
   * 
   * @throws WTException
   */
  @Override
  public List getOOTBTableViews(String contextOID, Locale locale) throws WTException {
    // The same column vector is passed to all five view descriptors, so adding a column here
    // changes every view.
    Vector columns = new Vector();
    List ootbTableViews = null;
    try {
      TableColumnDefinition statusFamilyGen =
          TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false);
      columns.add(statusFamilyGen);
      // ATOICON
      TableColumnDefinition atoIcon =
          TableColumnDefinition.newTableColumnDefinition(OcmTableConstants.ATOICON, false);
      columns.add(atoIcon);
      TableColumnDefinition numberC =
          TableColumnDefinition.newTableColumnDefinition("number", false);
      columns.add(numberC);
      TableColumnDefinition versionInfoUtil =
          TableColumnDefinition.newTableColumnDefinition("version", false);
      columns.add(versionInfoUtil);
      // This definition is the infoPageAction column, placed after version.
      TableColumnDefinition statusC =
          TableColumnDefinition.newTableColumnDefinition("infoPageAction", false);
      columns.add(statusC);
      TableColumnDefinition ruleType =
          TableColumnDefinition.newTableColumnDefinition(OcmTableConstants.RULE_TYPE, false);
      columns.add(ruleType);
      TableColumnDefinition ruleDefinInfoUtil =
          TableColumnDefinition.newTableColumnDefinition(OcmTableConstants.RULE_DEFINITION, false);
      columns.add(ruleDefinInfoUtil);
      TableColumnDefinition descriptionC =
          TableColumnDefinition.newTableColumnDefinition("description", false);
      columns.add(descriptionC);
      TableColumnDefinition lastUpdatedC =
          TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false);
      columns.add(lastUpdatedC);

      // sort columns starts here.
      ArrayList sortColumns = new ArrayList();
      SortColumnDescriptor sortColumndesc;
      sortColumndesc = new SortColumnDescriptor();
      sortColumndesc = new SortColumnDescriptor();
      sortColumndesc.setColumnId("number");
      sortColumndesc.setOrder("DESCENDING");
      sortColumns.add(sortColumndesc);
      // sort columns ends

      ootbTableViews = new ArrayList();
      // The unfiltered view is built with null criteria, so no rule type filter is applied to it.
      TableViewDescriptor tvd =
          TableViewDescriptor.newTableViewDescriptor(
              getViewResourceEntryKey(RESOURCE, "ATORULESTABLE_DEFAULTVIEWNAME"), contextOID, true,
              true, columns, null, true,
              getViewResourceEntryKey(RESOURCE, "ATORULESTABLE_DEFAULTVIEWDESC"));
      tvd.setColumnSortOrder(sortColumns);
      // OOTB Table views
      ootbTableViews.add(tvd);
      // Only show mutually exclusive rules
      Vector<TableViewCriterion> excludesCriteria = new Vector<TableViewCriterion>(1);
      // Each filtered view compares the rule type column with the localized display text of one
      // ChoiceRuleType. The criterion value therefore depends on the locale argument: here it is
      // MUTUALLY_EXCLUSIVE_RULE's display text in that locale.
      String ruleTypeDisplay = ChoiceRuleType.MUTUALLY_EXCLUSIVE_RULE.getDisplay(locale);
      excludesCriteria.add(TableViewCriterion.newTableViewCriterion(OcmTableConstants.RULE_TYPE,
          "EQUALTO", ruleTypeDisplay, null));
      TableViewDescriptor excludesTable = TableViewDescriptor.newTableViewDescriptor(
          getViewResourceEntryKey(RESOURCE, "EXCLUDE_RULE_VIEWNAME"), contextOID, true, true,
          columns, excludesCriteria, true,
          getViewResourceEntryKey(RESOURCE, "EXCLUDE_RULE_VIEWDESC"));
      ootbTableViews.add(excludesTable);
      // Only show include rules
      Vector<TableViewCriterion> includeCriteria = new Vector<TableViewCriterion>(1);
      ruleTypeDisplay = ChoiceRuleType.INCLUDE_RULE.getDisplay(locale);
      includeCriteria.add(TableViewCriterion.newTableViewCriterion(OcmTableConstants.RULE_TYPE,
          "EQUALTO", ruleTypeDisplay, null));
      TableViewDescriptor includesTable = TableViewDescriptor.newTableViewDescriptor(
          getViewResourceEntryKey(RESOURCE, "INCLUDE_RULE_VIEWNAME"), contextOID, true, true,
          columns, includeCriteria, true,
          getViewResourceEntryKey(RESOURCE, "INCLUDE_RULE_VIEWDESC"));
      ootbTableViews.add(includesTable);
      // Only show enable rules
      Vector<TableViewCriterion> enableRuleCriteria = new Vector<TableViewCriterion>(1);
      ruleTypeDisplay = ChoiceRuleType.ENABLE_RULE.getDisplay(locale);
      enableRuleCriteria.add(TableViewCriterion.newTableViewCriterion(OcmTableConstants.RULE_TYPE,
          "EQUALTO", ruleTypeDisplay, null));
      TableViewDescriptor enableRulesTable = TableViewDescriptor.newTableViewDescriptor(
          getViewResourceEntryKey(RESOURCE, "ENABLE_RULE_VIEWNAME"), contextOID, true, true,
          columns, enableRuleCriteria, true,
          getViewResourceEntryKey(RESOURCE, "ENABLE_RULE_VIEWDESC"));
      ootbTableViews.add(enableRulesTable);
      // Only show conditional rule type
      Vector<TableViewCriterion> criteria = new Vector<TableViewCriterion>(1);
      // The conditional rule type is shown under the CUSTOM_RULE view name and description keys.
      ruleTypeDisplay = ChoiceRuleType.CONDITIONAL_RULE.getDisplay(locale);
      criteria.add(TableViewCriterion.newTableViewCriterion(OcmTableConstants.RULE_TYPE,
          "EQUALTO", ruleTypeDisplay, null));
      TableViewDescriptor customRuleTable = TableViewDescriptor.newTableViewDescriptor(
          getViewResourceEntryKey(RESOURCE, "CUSTOM_RULE_VIEWNAME"), contextOID, true, true,
          columns, criteria, true,
          getViewResourceEntryKey(RESOURCE, "CUSTOM_RULE_VIEWDESC"));
      ootbTableViews.add(customRuleTable);
    } catch (WTException wte) {
      throw wte;
    } catch (WTPropertyVetoException we) {
      throw new WTException(we, "Unable to create table views");
    }
    // Holds five views in this order: unfiltered, mutually exclusive, include, enable,
    // conditional.
    return ootbTableViews;
  }
}
