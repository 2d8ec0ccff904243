/*
 * Builds a read-only attributes table for one option set: buildComponentConfig lays out the rows
 * in the order they are added, and buildComponentData hands back the page's context object as the
 * data those rows read from. The three message sources are looked up once for each builder
 * instance and supply labels from the core component bundle, the option bundle and the part
 * bundle. The two build methods share no state beyond those sources, so they can be called in
 * either order.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributesTableConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.util.WTException;

@ComponentBuilder(value = "optionSet.mvc.attributes")
public class OptionSetAttributesTableBuilder extends AbstractComponentBuilder {

    /**
     * Supplies only the table header text.
     */
    private ClientMessageSource componentMesssageSource = getMessageSource("com.lorlevik.core.ui.componentRB");

    /**
     * Supplies the labels for the four support and use flags and for the modified date.
     */
    private ClientMessageSource rb = getMessageSource("com.lorlevik.windchill.option.optionResource");

    /**
     * Used only for the created-date label.
     */
    private ClientMessageSource partResource = getMessageSource("com.lorlevik.windchill.enterprise.part.partResource");

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        // Both casts throw ClassCastException if the params or the context object are of another
        // type, while a null context object passes through as null.
        return (OptionSet) ((JcaComponentParams) params).getContextObject();
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        final AttributesTableConfig config = factory.newAttributesTableConfig();

        config.setId("optionSetAttributesTable");
        config.setComponentMode(ComponentMode.VIEW);
        config.setType("com.lorlevik.windchill.option.model.OptionSet");
        // The header comes from the core component bundle rather than the option bundle.
        config.setLabel(componentMesssageSource.getMessage("ATTRIBUTES_TABLE_HEADER"));
        config.setHelpContext("optionSet_attrTable_help");

        // add default attributes
        config.addComponent(factory.newPropertyConfig("name"));
        config.addComponent(factory.newPropertyConfig("version"));
        config.addComponent(factory.newPropertyConfig("description"));

        // Each of the four flag rows is given an explicit label from the option bundle before it
        // is added.
        PropertyConfig supportExclusionOptionChoices = factory.newPropertyConfig("supportExclusionOptionChoices");
        supportExclusionOptionChoices.setLabel(rb.getMessage("SUPPORT_EXCLUSION"));
        config.addComponent(supportExclusionOptionChoices);

        PropertyConfig supportItemChoiceFiltering = factory.newPropertyConfig("supportItemChoiceFiltering");
        supportItemChoiceFiltering.setLabel(rb.getMessage("SUPPORT_PART_IBA"));
        config.addComponent(supportItemChoiceFiltering);

        PropertyConfig supportEffectivityOnOptionChoices = factory
                .newPropertyConfig("supportEffectivityOnOptionChoices");
        supportEffectivityOnOptionChoices.setLabel(rb.getMessage("SUPPORT_EFFECTIVTY_ON_OPTION_CHOICES"));
        config.addComponent(supportEffectivityOnOptionChoices);

        PropertyConfig useExplicitChoiceRuleMembership = factory.newPropertyConfig("useExplicitChoiceRuleMembership");
        useExplicitChoiceRuleMembership.setLabel(rb.getMessage("USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP"));
        config.addComponent(useExplicitChoiceRuleMembership);

        config.addComponent(factory.newPropertyConfig("lifeCycle.id"));

        PropertyConfig lifeCycleState = factory.newPropertyConfig("lifeCycleState");
        // Passes true to setRenderAllStates for the lifecycle state row.
        lifeCycleState.setRenderAllStates(true);
        config.addComponent(lifeCycleState);

        config.addComponent(factory.newPropertyConfig("creator"));

        // Reads the create stamp through its full persist-info path and takes its label from the
        // part bundle.
        PropertyConfig createdStamp = factory.newPropertyConfig("thePersistInfo.createStamp");
        createdStamp.setLabel(partResource.getMessage("CREATED_LABEL"));
        config.addComponent(createdStamp);

        // The row id is modifyStamp, but setNeed asks for thePersistInfo.modifyStamp so that value
        // is fetched, and the modificationInfo data utility renders it.
        PropertyConfig modifiedStamp = factory.newPropertyConfig("modifyStamp");
        modifiedStamp.setLabel(rb.getMessage("MODIFIED_LABEL"));
        modifiedStamp.setNeed("thePersistInfo.modifyStamp");
        modifiedStamp.setDataUtilityId("modificationInfo");
        config.addComponent(modifiedStamp);

        // add custom attributes from custom attributes group
        config.addComponent(
                factory.newPropertyConfig("ALL_CUSTOM_HARD_ATTRIBUTES_FOR_INPUT_TYPE"));
        // Both group rows are added after every fixed row, so whatever they expand to follows the
        // fixed attributes.
        config.addComponent(factory.newPropertyConfig(
                "ALL_SOFT_AND_SOFT_SCHEMA_ATTRIBUTES_MINUS_CLASSIFICATION_ATTRIBUTES"));

        return config;
    }
}
