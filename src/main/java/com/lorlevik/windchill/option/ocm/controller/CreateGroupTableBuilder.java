/*
 * Builds the create-group table: a non-selectable table with one name column whose label carries a
 * leading "*". Its rows are the unsaved placeholder oids that OptionsClientHelper.showInitialRows
 * returns for "group".
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;

import wt.util.WTException;

@ComponentBuilder("group.mvc.createGroup")
public class CreateGroupTableBuilder extends AbstractComponentBuilder {
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params)
            throws WTException {
        // The message source is looked up on each config build rather than held in a field.
        ClientMessageSource rb = getMessageSource(RESOURCE);
        ComponentConfigFactory factory = this.getComponentConfigFactory();
        TableConfig config = factory.newTableConfig();
        config.setShowCustomViewLink(false);
        config.setSelectable(false);
        config.setLabel(rb.getMessage("GROUPS_LABEL"));

        // The toolbar is bound to the action model with exactly this name, spaces included.
        config.setActionModel("Create Group toolbar actions");

        ColumnConfig nameConfig = factory.newColumnConfig("nameAttr", "*" + rb.getMessage("NAME_LABEL"),false);

        config.addComponent(nameConfig);

        return config;
    }

    @Override
    public List<NmSimpleOid> buildComponentData(ComponentConfig config,
            ComponentParams params) throws Exception {
        // The helper's rows are copied into a new list, which is what the table receives.
        List<NmSimpleOid> optionGroupUnPersisted = new ArrayList();
        optionGroupUnPersisted.addAll(OptionsClientHelper.showInitialRows("group"));

        return optionGroupUnPersisted;

    }
}
