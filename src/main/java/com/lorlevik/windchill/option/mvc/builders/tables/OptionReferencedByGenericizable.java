/*
 * Shows the parts that reference an Option, as a configurable table with a default saved view.
 * buildComponentData checks that the page's primary object is an Option and fetches the
 * referencing parts from OptionsClientHelper; otherwise it returns an empty collection.
 * buildComponentConfig defines the page columns, while buildConfigurableTable supplies the nested
 * view class. That class restricts the table to WTPart and describes a single default view with
 * the same ten columns, sorted by number. Labels for both come from optionResource.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.htmlcomp.components.AbstractConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.SortColumnDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

@ComponentBuilder("option.mvc.referenceByGenericizable")
public class OptionReferencedByGenericizable extends AbstractConfigurableTableBuilder {

    /**
     * The bundle is named by its class name, so a renamed resource class cannot leave a stale
     * string here.
     */
    private static final String RESOURCE = optionResource.class.getName();
    private static final Logger logger = LogR.getLogger(OptionReferencedByGenericizable.class.getName());
    
    /**
     * Instance field, filled when the builder is constructed; the static nested view cannot reach
     * it and looks up its own message source.
     */
    ClientMessageSource resource = getMessageSource(RESOURCE);

    @Override
    public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
        // A new view object is returned on every call; it holds no state of its own.
        return new OptionReferencedByGenericizableTableView();
    }

    @Override
    public Object buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception {
        // Starting with an empty WTArrayList means a non-Option primary object yields an empty
        // table rather than null.
        WTCollection theList = new WTArrayList();
            
        JcaComponentParams compPrms = (JcaComponentParams) componentParams;
        NmCommandBean cBean = compPrms.getHelperBean().getNmCommandBean();
        NmOid primaryOid = cBean.getPrimaryOid();
        WTReference wtRef = primaryOid.getWtRef();
        
        if (Option.class.isAssignableFrom(wtRef.getReferencedClass())) {
        	Option option = (Option) wtRef.getObject();
        	// The service's collection replaces the empty default and is returned as is.
        	theList = OptionsClientHelper.service.getPartsWithOptionReference(option);
        }

        return theList;
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams componentParams) throws WTException {
    	logger.trace("Building component configs");
        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig tableConfig = factory.newTableConfig();
        tableConfig.setLabel(resource.getMessage("REFERENCEDBYGENERICIZABLE_TABLETITLE"));
        tableConfig.setHelpContext("OptionsInfoPage");
        // The same ten column ids, in the same order, appear in getOOTBTableViews below; keep the
        // two lists matched when adding or moving a column.
        tableConfig.addComponent(factory.newColumnConfig("statusFamily_General", false));
        tableConfig.addComponent(factory.newColumnConfig("type_icon", false));
        tableConfig.addComponent(factory.newColumnConfig("number", true));
        tableConfig.addComponent(factory.newColumnConfig("version", true));
        tableConfig.addComponent(factory.newColumnConfig("infoPageAction", false));
        tableConfig.addComponent(factory.newColumnConfig("name", true));
        tableConfig.addComponent(factory.newColumnConfig("containerName", true));
        tableConfig.addComponent(factory.newColumnConfig("state", true));
		tableConfig.addComponent(factory.newColumnConfig("thePersistInfo.modifyStamp", true));
        tableConfig.addComponent(factory.newColumnConfig("folder.id", true));
        logger.trace("Added columns to the component config");

        return tableConfig;
    }

    private static class OptionReferencedByGenericizableTableView extends JCAConfigurableTable {

        /**
         * Limits the view's type-based attributes to WTPart.
         */
        public Class[] getClassTypes() {
            return new Class[]{WTPart.class};
        }

        /**
         * Names number as the default sort column; the view's own sort descriptor further down
         * orders that column descending.
         */
        public String getDefaultSortColumn() {
            return "number";
        }

        /**
         * Resolves the title for the caller's locale, whereas buildComponentConfig uses the
         * bundle's message without a locale argument.
         */
        public String getLabel(Locale locale) {
            return getMessageSource(RESOURCE).getMessage("REFERENCEDBYGENERICIZABLE_TABLETITLE", null, locale);
        }

        /**
         * Returns the resource entry key of the view name, the same key used as the name of the
         * view built in getOOTBTableViews.
         */
        public String getOOTBActiveViewName() {
            return getViewResourceEntryKey(RESOURCE, "REFERENCEDBYGENERICIZABLE_TABLEVIEWNAME");
        }

        public List getOOTBTableViews(String tableId, Locale locale) throws WTException {
        	// Each column definition passes false as its second argument, for all ten columns.
        	Vector columnList = new Vector();
            try {
                columnList.add(TableColumnDefinition.newTableColumnDefinition("statusFamily_General", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("type_icon", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("number", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("version", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("infoPageAction", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("name", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("containerName", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("state", false));
        		columnList.add(TableColumnDefinition.newTableColumnDefinition("thePersistInfo.modifyStamp", false));
                columnList.add(TableColumnDefinition.newTableColumnDefinition("folder.id", false));

                List sortOrder = new ArrayList();
                SortColumnDescriptor sortDef = new SortColumnDescriptor();
                sortDef = new SortColumnDescriptor();
                // A single sort entry: number, descending.
                sortDef.setColumnId("number");
                sortDef.setOrder("DESCENDING");
                sortOrder.add(sortDef);

                // The view's name and description are resource entry keys from the same bundle,
                // not resolved text. The column list and sort order set below make up the whole
                // view.
                TableViewDescriptor view = TableViewDescriptor.newTableViewDescriptor(
                        getViewResourceEntryKey(RESOURCE, "REFERENCEDBYGENERICIZABLE_TABLEVIEWNAME"),
                        tableId,
                        true,
                        true,
                        columnList,
                        null,
                        true, getViewResourceEntryKey(RESOURCE, "REFERENCEDBYGENERICIZABLE_TABLEVIEWDESC"));

                view.setColumnSortOrder(sortOrder);

                // Exactly one default view is offered, in an immutable singleton list.
                return Collections.singletonList(view);
            }
            catch (WTPropertyVetoException e) {
                throw new WTException(e, "Unable to create table views");
            }
        }
        
        public List getSpecialTableColumnsAttrDefinition(Locale locale) {
        	// Must return an empty list rather than null.
            return new ArrayList();
        }
    }
}
