/*
 * Builds the table of expression aliases that use the alias open on the current page, under
 * component id "expressionAlias.mvc.listAliasInAlias". buildComponentConfig defines three columns:
 * expression, alias type, and an actions column. buildComponentData resolves the current alias
 * from the request's primary object and asks ExpressionHelper for the aliases using it.
 * buildConfigurableTable returns the nested AliasInAliasTableView. That view supplies one
 * predefined view sorted by number descending, plus text attribute definitions for description and
 * expression.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.optionResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import wt.fc.Persistable;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

/**
 * The table builder returns the list of aliases associated with another alias.
 */
@ComponentBuilder({ "expressionAlias.mvc.listAliasInAlias" })
public class ListAliasInAliasTableBuilder extends AbstractConfigurableTableBuilder {
    // Bundle class name for the outer builder's labels; the nested view derives the same name from
    // optionResource.class.getName().
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    /**
     * The table configuration contains the following columns -> 1.Expression
     * 2.The alias type 3.Action column
     * 
     * @param param
     *            passed during execution.
     * 
     * @return ComponentConfig: Component configuration for the table.
     */
    @Override
    public ComponentConfig buildComponentConfig(ComponentParams param) throws WTException {
        // Every label key used below must be present in this bundle.
        ClientMessageSource msgSrc = getMessageSource(RESOURCE);
        ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
        TableConfig tbl = (TableConfig) componentConfigFactory.newTableConfig();
        tbl.setShowCount(true);
        // Same key as the nested view's getLabel, so the component label and the localized view
        // label match.
        tbl.setLabel(msgSrc.getMessage("ALIAS_ALIAS_WHEREUSED_TABLENAME"));
        tbl.setHelpContext("alias_alias_mvc_whereAssigned_help");
        // Column for the alias expression. Passing true makes it sortable.
        ColumnConfig actionCC = componentConfigFactory.newColumnConfig("expression", true);
        actionCC.setLabel(msgSrc.getMessage("LABEL_EXPRESSIONFIELD"));
        tbl.addComponent(actionCC);

        // Display type column, created with the same flag value as the expression column.
        ColumnConfig typecc = componentConfigFactory.newColumnConfig("SCA|displayType", true);
        typecc.setLabel(msgSrc.getMessage("LABEL_ALIAS_TYPE"));
        tbl.addComponent(typecc);
        // The actions column uses the model named "EMPTY_ACTION_MODEL" and is created with the
        // flag set to false.
        ColumnConfig actionCC1 = componentConfigFactory.newColumnConfig("nmActions", false);
        actionCC1.setActionModel("EMPTY_ACTION_MODEL");
        tbl.addComponent(actionCC1);
        return tbl;
    }

    /**
     * @param params
     *            passed during execution.
     * 
     * @return List<Persistable> returns list of aliases that contain the current
     *         alias.
     * 
     */
    @Override
    public List<Persistable> buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        // Requires JCA parameters; other ComponentParams types fail with ClassCastException.
        JcaComponentParams currentParams = (JcaComponentParams) params;
        // The page's primary object must be an ExpressionAlias; if it is anything else, the cast
        // throws ClassCastException before the service is called.
        ExpressionAlias alias = (ExpressionAlias) currentParams.getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef().getObject();
        // Rows are the aliases the service reports as using this alias, returned unchanged.
        return ExpressionHelper.service.getAliasesUsingAlias(alias);
    }

    /**
     * Returns the custom AliasInAliasTableView extending JCAConfigurableTable
     */
    @Override
    public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
        // The table id is ignored, and each call creates a new view instance.
        return new AliasInAliasTableView();
    }

    // Static nested class with no link to the builder; all of its methods work only from RESOURCE
    // and the locale or arguments passed in.
    private static class AliasInAliasTableView extends JCAConfigurableTable {
        private static final String RESOURCE = optionResource.class.getName();

        /**
         * {@inheritDoc}
         */
        public Class[] getClassTypes() {
            // Restricts the view to ExpressionAlias rows, the type the service result is expected
            // to hold.
            return new Class[] { ExpressionAlias.class };
        }

        /**
         * {@inheritDoc}
         */
        public String getDefaultSortColumn() {
            // Must name a column that is in the predefined column list; "number" is added there
            // and also used as the descriptor's sort column.
            return "number";
        }

        /**
         * {@inheritDoc}
         */
        public String getLabel(Locale arg0) {
            // Uses the caller's locale, so the title follows the user's language.
            return getMessageSource(RESOURCE).getMessage("ALIAS_ALIAS_WHEREUSED_TABLENAME", null, arg0);
        }

        /**
         * {@inheritDoc}
         */
        public String getOOTBActiveViewName() {
            // Same key as the descriptor name built in getOOTBTableViews, so the active view is
            // that single predefined view.
            return getViewResourceEntryKey(RESOURCE, "ALIASINALIAS_TABLEVIEWNAME");
        }

        /**
         * {@inheritDoc}
         */
        public List getOOTBTableViews(String arg0, Locale arg1) throws WTException {
            // Column list for the predefined view; twelve definitions are added, in the order
            // below.
            Vector ootbColumns = new Vector();
            try {
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_Change", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("atoIcon", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("number", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("name", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("version", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("state", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("SCA|displayType", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("expression", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("description", false));
                ootbColumns.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
                // Single sort descriptor: "number" in descending order.
                ArrayList sortColumns = new ArrayList();
                SortColumnDescriptor sort = new SortColumnDescriptor();
                sort = new SortColumnDescriptor();
                sort.setColumnId("number");
                sort.setOrder("DESCENDING");
                sortColumns.add(sort);
                // The name and description are resource keys resolved through
                // getViewResourceEntryKey; the description uses the separate ...NAMEDESC key, and
                // arg0 is passed through unchanged.
                TableViewDescriptor tableViewDescriptor = TableViewDescriptor.newTableViewDescriptor(
                        getViewResourceEntryKey(RESOURCE, "ALIASINALIAS_TABLEVIEWNAME"), arg0, true, true, ootbColumns, null, true,
                        getViewResourceEntryKey(RESOURCE, "ALIASINALIAS_TABLEVIEWNAMEDESC"));
                tableViewDescriptor.setColumnSortOrder(sortColumns);

                // One predefined view only, returned as an immutable singleton list.
                return Collections.singletonList(tableViewDescriptor);
            } catch (WTPropertyVetoException wt) {
                // A veto raised while setting up the definitions is rewrapped as WTException with
                // a fixed message, keeping the declared throws clause.
                throw new WTException(wt, "Unable to create table views");
            }
        }

        /**
         * {@inheritDoc}
         */
        public List getSpecialTableColumnsAttrDefinition(Locale locale) {
            // Describes two columns as text attributes, each labelled from RESOURCE in the
            // requested locale.
            List attrs = new ArrayList();
            // The description attribute takes its label from key "DESC_LABEL".
            attrs.add(new Attribute.TextAttribute("description", WTMessage.getLocalizedMessage(RESOURCE, "DESC_LABEL", null, locale),
                    locale));
            // The expression attribute reuses "LABEL_EXPRESSIONFIELD", the same key as the
            // expression column label in buildComponentConfig.
            attrs.add(new Attribute.TextAttribute("expression", WTMessage.getLocalizedMessage(RESOURCE, "LABEL_EXPRESSIONFIELD", null, locale), locale));
            return attrs;
        }
    }

}
