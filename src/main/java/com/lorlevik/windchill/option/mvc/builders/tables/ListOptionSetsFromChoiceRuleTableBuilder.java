/*
 * Builds the table of option sets in which the choice rule open on the current page is used, under
 * component id "choicerule.mvc.listOptionSetsFromChoiceRule". buildComponentConfig resolves the
 * rule from the request's primary object and chooses the help topic by the rule's subtype. It then
 * adds seven columns, with the name column as the default sort. buildComponentData resolves the
 * same rule again and returns the option sets the service reports for it. The two methods share no
 * state.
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
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;

import wt.fc.WTReference;
import wt.util.WTException;

/**
 * This class is a table builder for Choice Rule where used table
 * 
 *
 */
@ComponentBuilder("choicerule.mvc.listOptionSetsFromChoiceRule")
public class ListOptionSetsFromChoiceRuleTableBuilder extends AbstractComponentBuilder {
    /**
     * Bundle for the table label key.
     */
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    /**
     * This method creates a component configuration for ChoiceRuleWhereUsed table
     * component and returns it.
     */
    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        // The config method needs the rule itself to choose the help topic, so it requires JCA
        // parameters and reads the primary object.
        JcaComponentParams compParams = (JcaComponentParams) params;
        NmHelperBean helper = compParams.getHelperBean();
        NmCommandBean commandBean = helper.getNmCommandBean();
        WTReference objref = commandBean.getPrimaryOid().getWtRef();
        // The primary object must be a ChoiceRule, or this cast throws ClassCastException.
        ChoiceRule cr = (ChoiceRule) objref.getObject();

        ClientMessageSource msgSrc = getMessageSource(RESOURCE);
        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig tbl = (TableConfig) factory.newTableConfig();
        tbl.setShowCustomViewLink(false);
        tbl.setShowCount(true);
        tbl.setLabel(msgSrc.getMessage("CHOICE_WHEREUSED_TABLENAME"));
        // The subclasses are tested before the ChoiceRule fallback; for example, a
        // ChoiceConstraint gets the exclude-rule topic. A null rule matches no instanceof test and
        // gets no help context.
        if (cr instanceof ChoiceMapping) {
            tbl.setHelpContext("option_sets_list_from_include_rule_table_help");
        } else if (cr instanceof ChoiceConstraint) {
            tbl.setHelpContext("option_sets_list_from_exclude_rule_table_help");
        } else if (cr instanceof ChoiceEnable) {
            tbl.setHelpContext("option_sets_list_from_enable_rule_table_help");
        } else if (cr instanceof ChoiceRule) {
            tbl.setHelpContext("option_sets_list_from_choice_rule_table_help");
        }

        // The status and type-icon columns are created with the flag set to false.
        ColumnConfig statusColcc = (ColumnConfig) factory.newColumnConfig("statusFamily_General", false);
        tbl.addComponent(statusColcc);

        ColumnConfig typeIconcc = (ColumnConfig) factory.newColumnConfig("type_icon", false);
        tbl.addComponent(typeIconcc);

        ColumnConfig namecc = (ColumnConfig) factory.newColumnConfig("name", true);
        // Initial sort is on the name column, which also links to the option set's info page.
        namecc.setDefaultSort(true);
        namecc.setInfoPageLink(true);
        tbl.addComponent(namecc);

        ColumnConfig infoPageActioncc = (ColumnConfig) factory.newColumnConfig("infoPageAction", false);
        tbl.addComponent(infoPageActioncc);

        ColumnConfig versionColcc = (ColumnConfig) factory.newColumnConfig("version", true);
        tbl.addComponent(versionColcc);

        ColumnConfig stateColcc = (ColumnConfig) factory.newColumnConfig("state", true);
        tbl.addComponent(stateColcc);

        // The container name column is created with the flag set to true, the same as name,
        // version and state.
        ColumnConfig containerName = (ColumnConfig) factory.newColumnConfig("containerName", true);
        tbl.addComponent(containerName);

        return tbl;

    }

    /**
     * This method retrieves the list of option sets in which a given choice rule
     * is used.
     */
    @Override
    public Collection<OptionSet> buildComponentData(ComponentConfig config, ComponentParams compParam) throws Exception {
        JcaComponentParams params = (JcaComponentParams) compParam;
        NmHelperBean helper = params.getHelperBean();
        NmCommandBean commandBean = helper.getNmCommandBean();
        // The rule is resolved again from the primary object, because nothing is carried over from
        // buildComponentConfig.
        WTReference objref = commandBean.getPrimaryOid().getWtRef();
        ChoiceRule cr = (ChoiceRule) objref.getObject();
        // The returned collection of OptionSet objects becomes the rows unchanged.
        return OptionsClientHelper.service.getOptionSetForChoiceRule(cr);
    }

}
