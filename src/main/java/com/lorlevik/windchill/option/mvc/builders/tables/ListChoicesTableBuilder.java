/*
 * Builds the selectable choices table shown on an option's page, under component id
 * "option.mvc.listChoicestable". buildComponentConfig reads the option from the context object and
 * picks columns by its data type. buildComponentData reads the option reference from the command
 * bean's primary object and the container from the context bean. It then asks OptionsClientHelper
 * for ChoiceInfo rows. Version references are turned into object references before the service
 * call.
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
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.util.WTException;
import wt.vc.VersionReference;

/**
 * @cclass ListChoicesTableBuilder
 * 
 *         Builder class that contains methods to build the table showing the
 *         choices for the specified option.
 * 
 *
 */
@ComponentBuilder({ "option.mvc.listChoicestable" })
public class ListChoicesTableBuilder extends AbstractComponentBuilder {
    // Bundle for all label keys below.
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    /**
     * This method is used to build configuration for the choices table of
     * the option object, containing its columns.
     */
    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
        ClientMessageSource msgSrc = getMessageSource(RESOURCE);
        // The context object must be an Option, or the cast throws ClassCastException.
        Option theOption = (Option) params.getContextObject();
        OptionDataType od = theOption.getOptionDataType();
        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig tbl = (TableConfig) factory.newTableConfig();
        tbl.setShowCustomViewLink(false);
        // Rows are selectable, so the toolbar model "choicestable_toolbar_actions" can act on the
        // selected choices.
        tbl.setSelectable(true);
        tbl.setLabel(msgSrc.getMessage("CHOICETABLELABEL"));
        tbl.setActionModel("choicestable_toolbar_actions");
        ColumnConfig atoiconcc = (ColumnConfig) factory.newColumnConfig("atoIcon", false);
        tbl.addComponent(atoiconcc);
        ColumnConfig numbercc = (ColumnConfig) factory.newColumnConfig("number", true);
        tbl.addComponent(numbercc);
        ColumnConfig namecc = (ColumnConfig) factory.newColumnConfig("name", true);
        tbl.addComponent(namecc);
        // Only numeric options get the extra "numericDisplayValue" column labelled DATA_VALUE; for
        // any other data type this column is skipped.
        if (od.equals(OptionDataType.NUMERIC)) {
            ColumnConfig numericDisplayValuecc = (ColumnConfig) factory.newColumnConfig("numericDisplayValue", msgSrc.getMessage("DATA_VALUE"),
                    true);
            tbl.addComponent(numericDisplayValuecc);
        }
        ColumnConfig desccc = (ColumnConfig) factory.newColumnConfig("description", true);
        tbl.addComponent(desccc);
        // The group column is labelled from GROUP and created with the flag set to true.
        ColumnConfig groupNameInOptionInfo = (ColumnConfig) factory.newColumnConfig("choiceGroupNameInOptionInfo", msgSrc.getMessage("GROUP"), true);
        tbl.addComponent(groupNameInOptionInfo);
        ColumnConfig infoPageActioncc = (ColumnConfig) factory.newColumnConfig("infoPageAction", false);
        tbl.addComponent(infoPageActioncc);
        // The choice soft type column is labelled from CHOICESOFTYPE_LABEL and created with the
        // flag set to false.
        ColumnConfig softTypeColumn = (ColumnConfig) factory.newColumnConfig("choiceSoftType", msgSrc.getMessage("CHOICESOFTYPE_LABEL"), false);
        tbl.addComponent(softTypeColumn);
        return tbl;
    }

    /**
     * This method is used to get the choices of the option in the current
     * context.
     */
    @Override
    public Collection<ChoiceInfo> buildComponentData(ComponentConfig config, ComponentParams compParam) throws Exception {
        JcaComponentParams params = (JcaComponentParams) compParam;
        NmHelperBean helper = params.getHelperBean();
        NmCommandBean commandBean = helper.getNmCommandBean();
        // Container reference from the context bean; it is passed to the service together with the
        // option reference.
        WTReference context = helper.getNmContextBean().getContext().getPrimaryOid().getWtRef();
        // The option is taken from the command bean's primary object here, while
        // buildComponentConfig takes it from params.getContextObject().
        WTReference optionref = commandBean.getPrimaryOid().getWtRef();
        // A VersionReference is resolved with getObject and rewrapped as an ObjectReference to
        // that exact object; references of any other kind pass through unchanged.
        if (optionref instanceof VersionReference) {
            optionref = ObjectReference.newObjectReference(optionref.getObject());
        }

        // The last two arguments are fixed at false and null for this table, and the resulting
        // collection is returned directly as the rows.
        return OptionsClientHelper.service.getChoiceInfo(optionref, context, false,null);

    }

}
