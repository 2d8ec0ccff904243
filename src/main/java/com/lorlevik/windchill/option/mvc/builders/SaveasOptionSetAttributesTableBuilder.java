/*
 * Builds the attributes page of a save-as wizard for option sets. buildComponentConfig lays out
 * name first, then the six attributes in attributesToPrepopulate in list order, then one more
 * attribute when the platform structures facade reports that it is installed. buildComponentData
 * wraps the source option set in a CloneDatum and copies the values of that same list into it
 * using CloneWizardHelper.SaveAsAlgorithm. Because both methods read one list, the fields shown
 * and the fields prefilled stay in step; name is shown but not prefilled.
 */
package com.lorlevik.windchill.option.mvc.builders;

import com.lorlevik.core.components.factory.CloneDatum;
import com.lorlevik.core.components.forms.CloneWizardHelper;
import com.lorlevik.core.components.forms.CreateAndEditModelGetter;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.log4j.LogR;
import wt.util.WTException;

@ComponentBuilder("optionSet.mvc.saveasOptionSet")
public class SaveasOptionSetAttributesTableBuilder extends AbstractComponentBuilder {
    /**
     * Used only for trace messages in buildComponentData.
     */
    private static final Logger log = LogR.getLogger(SaveasOptionSetAttributesTableBuilder.class.getName());

    /**
     * Shared by the prepopulate list and the blank-option check in the loop, so both use the same
     * key.
     */
    private static final String lifecycleId = "state.lifeCycleId";

    // attributes prepopulated from the source option set
    private final List<String> attributesToPrepopulate = Arrays.asList("description", lifecycleId,
            "supportExclusionOptionChoices", "supportItemChoiceFiltering",
            "supportEffectivityOnOptionChoices",
            "useExplicitChoiceRuleMembership");

    @Override
    public AttributePanelConfig buildComponentConfig(ComponentParams params) throws WTException {
        ComponentConfigFactory factory = getComponentConfigFactory();

        // panel for the attributes wizard page
        AttributePanelConfig panelConfig = CloneWizardHelper.getAttributePanelConfig(factory);

        // Name is added ahead of the loop and is not in the prepopulate list, so it starts empty.
        AttributeConfig name = factory.newAttributeConfig("name");
        panelConfig.addComponent(name);

        // add the others
        Iterator<String> iter = attributesToPrepopulate.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            AttributeConfig config = factory.newAttributeConfig(id);
            panelConfig.addComponent(config);
            // Description and lifecycle keep the default blank-option setting; only the other four
            // attributes in the list lose their blank entry.
            if (id.equals("description") || id.equals(lifecycleId)) {
                continue;
            }
            config.setIncludeBlankOption(false);
        }

        // only for systems with PS installed
        if (PlatformStructuresFacade.isInstalled()) {
            AttributeConfig optionSetPartCustomized = factory.newAttributeConfig("manageLocalRuleChangesIndependently");
            optionSetPartCustomized.setIncludeBlankOption(false);
            // Unlike the same attribute on the primary attributes panel, this one is rendered
            // through its own data utility.
            optionSetPartCustomized.setDataUtilityId("manageLocalRuleChangesIndependentlyDU");
            panelConfig.addComponent(optionSetPartCustomized);
        }

        return panelConfig;
    }

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        // Stays null only on the path that throws, so a return value is never null.
        CloneDatum data = null;
        Object contextObject = params.getContextObject();

        if (log.isTraceEnabled()) {
            log.trace("buildComponentData contextObject is " + contextObject);
        }

        // A null context object also fails this test and reaches the exception.
        if (contextObject instanceof OptionSet) {

            JcaComponentParams jcaParams = (JcaComponentParams) params;
            TypeInstance typeInstance = CreateAndEditModelGetter.getTypeInstance(jcaParams);

            // Pairs the wizard's type instance with the source option set so prepopulate can copy
            // values from it.
            CloneDatum cloneDatum = new CloneDatum(typeInstance, (OptionSet) contextObject);

            jcaParams.getHelperBean().getNmCommandBean();

            // now prepopulate the attributes
            cloneDatum.prepopulate(attributesToPrepopulate, CloneWizardHelper.SaveAsAlgorithm);

            data = cloneDatum;

            if (log.isTraceEnabled()) {
                log.trace("buildComponentData returning " + data);
            }
        } else {
            // Thrown for any context object that is not an OptionSet, including null.
            throw new IllegalStateException("This builder is only applicable for Option Set objects. ");
        }
        return data;
    }
}
