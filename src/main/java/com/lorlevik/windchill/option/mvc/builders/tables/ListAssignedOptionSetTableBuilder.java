/*
 * Builds the "registered option sets" table for the object open on the current page. The rows are
 * NmNamedObject entries returned by OptionsClientHelper for that object's reference. Most columns
 * set "oid.ref" as their target object, so their values are read from the object each row refers
 * to. Template status and registered context have no target set. The table has its own toolbar and
 * row action models, and row selection and custom views are turned off.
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
import com.lorlevik.netmarkets.model.NmNamedObject;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import wt.fc.WTReference;
import wt.util.WTException;

/**
 * @cclass ListAssignedOptionSetTableBuilder
 * 
 *         Builder class that contains methods to build the table showing the
 *         list of optionsets that are registered with it.
 * 
 */
@ComponentBuilder({ "optionset.mvc.listAssignedOptionSet" })
public class ListAssignedOptionSetTableBuilder extends AbstractComponentBuilder {
    // Bundle holding every label key used in this builder.
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    /**
     * This method is used to build configuration for the
     * "Registered option sets" table, containing its columns.
     */
    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        ClientMessageSource msgSrc = getMessageSource(RESOURCE);
        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig tbl = (TableConfig) factory.newTableConfig();
        // No custom-view link and no selection checkboxes.
        tbl.setShowCustomViewLink(false);
        tbl.setSelectable(false);
        tbl.setShowCount(true);
        tbl.setLabel(msgSrc.getMessage("LBL_REGISTERED_NAVFILTER_TEMPLATE"));
        // Toolbar actions come from the model "registered_optionset_toolbar_actions"; row actions
        // use a separate model below.
        tbl.setActionModel("registered_optionset_toolbar_actions");
        tbl.setHelpContext("optionset_mvc_listRegisteredOptionSets_help");
        // "oid.ref" as target object means this value is read from the object referenced by the
        // row, not from the row wrapper itself.
        ColumnConfig typeIconcc = (ColumnConfig) factory.newColumnConfig("type_icon", false);
        typeIconcc.setTargetObject("oid.ref");
        tbl.addComponent(typeIconcc);
        // This overload takes an explicit label, used here because "optionSetName" gets its label
        // from NAME_LABEL; the column also links to the info page.
        ColumnConfig namecc = (ColumnConfig) factory.newColumnConfig("optionSetName", msgSrc.getMessage("NAME_LABEL"), true);
        namecc.setTargetObject("oid.ref");
        namecc.setInfoPageLink(true);
        tbl.addComponent(namecc);
        ColumnConfig infoPageActioncc = (ColumnConfig) factory.newColumnConfig("optionSetInfoAction", false);
        infoPageActioncc.setTargetObject("oid.ref");
        tbl.addComponent(infoPageActioncc);
        // No target object is set, so template status is read from the row itself; its label comes
        // from TEMPLATESTATUS.
        ColumnConfig templateStatuscc = (ColumnConfig) factory.newColumnConfig("nftTemplateStatus", msgSrc.getMessage("TEMPLATESTATUS"), false);
        tbl.addComponent(templateStatuscc);
        ColumnConfig versioncc = (ColumnConfig) factory.newColumnConfig("version", false);
        versioncc.setTargetObject("oid.ref");
        tbl.addComponent(versioncc);
        ColumnConfig statecc = (ColumnConfig) factory.newColumnConfig("state", false);
        statecc.setTargetObject("oid.ref");
        tbl.addComponent(statecc);
        // Per-row actions come from "registered_optionset_row_actions".
        ColumnConfig actionNmActionCC = (ColumnConfig) factory.newColumnConfig("nmActions", false);
        actionNmActionCC.setActionModel("registered_optionset_row_actions");
        tbl.addComponent(actionNmActionCC);
        // Of all the columns here, only the modification stamp and the name column are created
        // with the flag set to true.
        ColumnConfig modifyStampcc = (ColumnConfig) factory.newColumnConfig("thePersistInfo.modifyStamp", true);
        modifyStampcc.setTargetObject("oid.ref");
        tbl.addComponent(modifyStampcc);
        ColumnConfig containerName = (ColumnConfig) factory.newColumnConfig("containerName", false);
        containerName.setTargetObject("oid.ref");
        tbl.addComponent(containerName);
        // Like template status, the registered context column reads from the row itself and takes
        // its label from REGISTERED_CONTEXT.
        ColumnConfig regContext = (ColumnConfig) factory.newColumnConfig("nftRegisteredContext", msgSrc.getMessage("REGISTERED_CONTEXT"), false);
        tbl.addComponent(regContext);
        return tbl;
    }

    /**
     * This method is used to get the list of registered "Namedobject's" to show
     * them in the table.
     */
    @Override
    public List<NmNamedObject> buildComponentData(ComponentConfig config, ComponentParams compParam) throws Exception {
        // Requires JCA parameters; other ComponentParams types throw ClassCastException.
        JcaComponentParams params = (JcaComponentParams) compParam;
        // The reference of the page's primary object is passed on as-is, without resolving it to
        // an object.
        WTReference proxyRef = params.getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef();
        // The service result is cast through raw List to match the declared List<NmNamedObject>;
        // this code does not check the element types.
        return (List) OptionsClientHelper.service.listAssignedOptionSet(proxyRef);
    }
}
