/*
 * Numeric variant of the option create table. It replaces the inherited config with a create-mode
 * wizard attributes table of Option rows, with name, required, description and quantity-of-measure
 * columns. Its configurable table is the numeric option view whatever id is asked for. Row data
 * and the rb message source come from CreateOptionTableBuilder.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.forms.MultiObjectWizardHelper;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.windchill.option.ocm.view.CreateNumericOptionTableView;

import wt.util.WTException;

@ComponentBuilder("option.mvc.createNumericOptiontable")

public class CreateNumericOptionTableBuilder extends CreateOptionTableBuilder {

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params)
            throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig config = MultiObjectWizardHelper.getTableConfig(
                factory, ComponentMode.CREATE);
        config.setShowCustomViewLink(true);
        config.setSelectable(true);
        // Marks the table as a wizard attributes table on top of the create-mode config from
        // MultiObjectWizardHelper.
        config.setComponentType(ComponentType.WIZARD_ATTRIBUTES_TABLE);
        config.setId("option.mvc.createNumericOptiontable");
        config.setTypes(new String[] {
                "com.lorlevik.windchill.option.model.Option"});
        config.setLabel(rb.getMessage("OPTIONTABLELABEL"));
        config.setActionModel("Create Option toolbar actions");

        // Only the name label gets the leading "*", and its width is fixed at 215.
        ColumnConfig factorNameColumn = factory.newColumnConfig("nameAttr",
                "*" + rb.getMessage("NAME_LABEL"), false);
        factorNameColumn.setWidth(215);
        config.addComponent(factorNameColumn);

        config.addComponent(factory.newColumnConfig("requiredAttr",
                rb.getMessage("REQUIRED_LABEL"), false));

        config.addComponent(factory.newColumnConfig("descriptionAttr",
                rb.getMessage("DESC_LABEL"), false));

        // The quantity-of-measure column is labelled with the same QOM_LABEL resource the choice
        // step panel uses.
        config.addComponent(factory.newColumnConfig("qomAttr",
                rb.getMessage("QOM_LABEL"), false));

        return config;

    }
    
    /**
     * The requested table id is ignored, so every id maps to the numeric option view.
     */
    @Override
    public ConfigurableTable buildConfigurableTable(String tableId)
            throws WTException {
        return new CreateNumericOptionTableView();
    }

}
