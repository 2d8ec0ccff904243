/*
 * Supplies the editable table in the create-choice wizard. buildComponentConfig starts from the
 * multi-object wizard's create-mode table config and sets the table id and columns by the option's
 * data type. Null or STRING gets number, name and description columns, and NUMERIC adds a data
 * value column between name and description. buildComponentData returns five blank new rows, each
 * with a generated internal name and a type instance from the wizard's create model.
 * buildConfigurableTable picks the view class from the table id, so the ids set in the config must
 * match the id it checks.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.core.components.beans.NewRowObjectBean;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.components.forms.CreateAndEditModelGetter;
import com.lorlevik.core.components.forms.MultiObjectWizardHelper;
import com.lorlevik.core.htmlcomp.components.ConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.ocm.view.CreateChoiceTableView;
import com.lorlevik.windchill.option.ocm.view.CreateNumericChoiceTableView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder("option.mvc.createChoicetable")
public class CreateChoiceTableBuilder extends AbstractComponentBuilder implements ConfigurableTableBuilder {

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
    /**
     * Number of blank rows the table starts with; also used as the initial capacity of the row
     * list.
     */
    private static final int TABLE_ROWS = 5;
    protected final ClientMessageSource rb = getMessageSource(RESOURCE);
    private static final Logger log = LogR.getLogger(CreateChoiceTableBuilder.class.getName());

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        NewRowObjectBean bean;

        JcaComponentParams jcaParams = (JcaComponentParams) params;
        ComponentDescriptor descriptor = jcaParams.getDescriptor();
        NmCommandBean nmBean = jcaParams.getHelperBean().getNmCommandBean();
        List<NewRowObjectBean> newRowObjectBeans = new ArrayList<>(TABLE_ROWS);
        for (int cnt = 0; cnt < TABLE_ROWS; cnt++) {
            NmSimpleOid newRowObj = new NmSimpleOid();
            // Each row name is "newRowObj" followed by the current nanosecond clock, for example
            // "newRowObj123456789", so rows made in successive iterations carry different names.
            newRowObj.setInternalName("newRowObj" + System.nanoTime());
            // The create model's item attributes are fetched again for every row and element 0 is
            // used; an empty result throws IndexOutOfBoundsException.
            TypeInstance typeInstance = (TypeInstance) CreateAndEditModelGetter
                    .getItemAttributes(descriptor, nmBean).get(0);
            bean = new NewRowObjectBean(newRowObj, typeInstance);
            newRowObjectBeans.add(bean);
        }
        return newRowObjectBeans;
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig config = MultiObjectWizardHelper.getTableConfig(factory,
                ComponentMode.CREATE);
        config.setShowCustomViewLink(true);
        config.setSelectable(true);
        // Rows are typed as Choice, even though the wizard's context object is an Option.
        config.setTypes(new String[] { "com.lorlevik.windchill.option.model.Choice" });
        config.setLabel(rb.getMessage("CHOICETABLELABEL"));
        config.setActionModel("create_choice_toolbar_actions");

        Object obj = params.getContextObject();

        // If the context is not an Option, the table id and columns are left unset and only the
        // shared settings above are returned.
        if (obj instanceof Option) {
            Option option = (Option) obj;

            OptionDataType dataType = option.getOptionDataType();

            if (dataType == null || dataType.equals(OptionDataType.STRING)) {
                config.setId("option.mvc.createChoicetable");
                buildTableConfig(factory, config);
            } else if (dataType.equals(OptionDataType.NUMERIC)) {

                config.setId("option.mvc.createNumericChoicetable");
                buildNumericTableConfig(factory, config);
            }
        }
        return config;
    }

    /**
     * Adds number, name and description columns, each bound to its own create-choice data utility.
     * Number and name labels get a leading "*" and description's does not. Name is fixed at width
     * 215.
     */
    protected void buildTableConfig(ComponentConfigFactory factory, TableConfig config) {
        ColumnConfig columnConfig_number = factory.newColumnConfig("number",
                "*" + rb.getMessage("NUMBER"), false);
        columnConfig_number.setDataUtilityId("createChoiceNumber");
        config.addComponent(columnConfig_number);
        ColumnConfig columnConfig = factory.newColumnConfig("name", "*" + rb.getMessage("NAME_LABEL"), false);
        columnConfig.setDataUtilityId("createChoiceName");
        columnConfig.setWidth(215);
        config.addComponent(columnConfig);
        ColumnConfig columnConfig_description = factory.newColumnConfig("description",
                rb.getMessage("DESC_LABEL"), false);
        columnConfig_description.setDataUtilityId("createChoiceDescription");
        config.addComponent(columnConfig_description);
    }

    /**
     * Repeats the plain column set and inserts a "*"-labelled numericDisplayValue column, bound to
     * the ChoiceDataValue utility, between name and description, so the column order differs from
     * appending to buildTableConfig.
     */
    private void buildNumericTableConfig(ComponentConfigFactory factory, TableConfig config) {

        ColumnConfig columnConfig_number = factory.newColumnConfig("number",
                "*" + rb.getMessage("NUMBER"), false);
        columnConfig_number.setDataUtilityId("createChoiceNumber");
        config.addComponent(columnConfig_number);
        ColumnConfig columnConfig = factory.newColumnConfig("name", "*" + rb.getMessage("NAME_LABEL"), false);
        columnConfig.setDataUtilityId("createChoiceName");
        columnConfig.setWidth(215);
        config.addComponent(columnConfig);
        ColumnConfig columnConfigValue = factory.newColumnConfig("numericDisplayValue",
                "*" + rb.getMessage("DATA_VALUE"), false);
        columnConfigValue.setDataUtilityId("ChoiceDataValue");
        config.addComponent(columnConfigValue);
        ColumnConfig columnConfig_description = factory.newColumnConfig("description",
                rb.getMessage("DESC_LABEL"), false);
        columnConfig_description.setDataUtilityId("createChoiceDescription");
        config.addComponent(columnConfig_description);

    }

    /**
     * Any model other than the numeric table id, including null, gets the plain choice view.
     */
    @Override
    public ConfigurableTable buildConfigurableTable(String model) throws WTException {
        if ("option.mvc.createNumericChoicetable".equals(model)) {
            log.debug("returing numneric choice table view");
            return new CreateNumericChoiceTableView();
        } else {
            log.debug("returing choice table view");
            return new CreateChoiceTableView();
        }
    }

}
