/*
 * Lists the option sets stored in the container the user is viewing, as a selectable table with
 * toolbar actions and per-row actions. buildComponentConfig defines the columns, including an
 * action column and a last-modified column. buildComponentData turns the viewing container into a
 * container reference and queries the option service. It then copies every element of the returned
 * QueryResult into a list for the table. The two methods share only the bundle name.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.List;

import wt.fc.QueryResult;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;

/**
 * List the Option Sets of the given container
 */
@ComponentBuilder("optionset.mvc.listOptionSets")
public class ListOptionSetsTableBuilder extends AbstractComponentBuilder {

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ClientMessageSource msgSource = getMessageSource(RESOURCE);
        ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
        TableConfig tableConfig = componentConfigFactory.newTableConfig();

        tableConfig.setShowCustomViewLink(false);
        // Rows are selectable and a count is shown, which lets the toolbar's action model work on
        // the rows the user picks.
        tableConfig.setSelectable(true);
        tableConfig.setShowCount(true);
        tableConfig.setLabel(msgSource.getMessage("OPTIONSET_TABLE_LABEL"));
    	tableConfig.setActionModel("optionset_toolbar_actions");
        tableConfig.setHelpContext("optionset_mvc_listOptionSets_help");

    	tableConfig.addComponent(componentConfigFactory.newColumnConfig("statusFamily_General", false));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("type_icon", false));

		ColumnConfig nameConfig = componentConfigFactory.newColumnConfig("name", true);
		nameConfig.setDefaultSort(true);
		nameConfig.setInfoPageLink(true);

        tableConfig.addComponent(nameConfig);
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("infoPageAction", false));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("version", true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("state", true));
        
        // The row-action column builds each row's menu from its own action model, separate from
        // the toolbar model set on the table.
        ColumnConfig actionConfig = componentConfigFactory.newColumnConfig("nmActions", false);
		actionConfig.setActionModel("optionset_row_actions");
		tableConfig.addComponent(actionConfig);

        // The last-modified time comes from the persistence info's modify stamp.
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("thePersistInfo.modifyStamp", true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("containerName", false));

        return tableConfig;
    }

    @Override
    public List buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

        // A raw list whose elements are whatever the query returns, with no cast or filtering.
        List theList = new ArrayList();

        WTContainer container = ((JcaComponentParams)params)
                .getHelperBean().getNmCommandBean().getViewingContainer();
        WTContainerRef containerRef = WTContainerRef.newWTContainerRef(container);

        QueryResult queryResult = OptionHelper.service.listOptionSets(containerRef);

        // The QueryResult is drained once into a list because the method must return a List; an
        // empty query result gives an empty table, not null.
        while (queryResult.hasMoreElements()) {
            theList.add(queryResult.nextElement());
        }

        return theList;
    }
}
