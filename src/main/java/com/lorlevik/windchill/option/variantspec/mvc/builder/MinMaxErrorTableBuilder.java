/*
 * Builds the warning table of min/max violations in a solution. buildComponentData passes the
 * request's command bean to SolutionHelper.getViolatedMinMaxModelBean, whose rows feed five
 * columns: configurable part, path, minimum required, maximum allowed and child count. Labels come
 * from the option resource bundle, and every column is created by newColumnConfig with the
 * minMaxDataUtility data utility, not selectable and visible rather than data-store only.
 */
package com.lorlevik.windchill.option.variantspec.mvc.builder;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.windchill.option.variantspec.SolutionHelper;

import wt.util.WTException;

@ComponentBuilder("variantspec.solution.mvc.minmaxerror")
public class MinMaxErrorTableBuilder extends AbstractComponentBuilder {

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    @Override
    public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
        return SolutionHelper.getViolatedMinMaxModelBean(((JcaComponentParams) params).getHelperBean().getNmCommandBean());
    }

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ComponentConfigFactory factory = getComponentConfigFactory();
        TableConfig tc = factory.newTableConfig();

        ClientMessageSource clientMessageSource = getMessageSource(RESOURCE);
        // The table title is raw HTML: the warning text sits inside a label element styled with
        // normal font weight.
        tc.setLabel("<label style=\"font-weight: normal;\">" + clientMessageSource.getMessage("MIN_MAX_VIOLATION_WARNING") + "</label>");
        tc.setShowCustomViewLink(false);
        tc.addComponent(newColumnConfig(factory, "configurablePart",
                clientMessageSource.getMessage("CONFIGURABLE_PART"), false, false));
        tc.addComponent(newColumnConfig(factory, "path", clientMessageSource.getMessage("PATH_ATO"), false,
                false));
        tc.addComponent(newColumnConfig(factory, "atoMinimumRequired",
                clientMessageSource.getMessage("MIN_REQUIRED"), false, false));
        tc.addComponent(newColumnConfig(factory, "atoMaximumAllowed",
                clientMessageSource.getMessage("MAX_ALLOWED"), false, false));
        tc.addComponent(newColumnConfig(factory, "numberOfChildren",
                clientMessageSource.getMessage("NUM_CHILDREN"), false, false));

        return tc;
    }

    /**
     * This creates a new ColumnConfig, used above in configuring objects.
     *
     * @param factory   ComponentConfigFactory instance needed to configure object
     * @param columnId  id of the column
     * @param label     column label on GUI, if applicable
     * @param selectable whether user can select or not
     * @param dataStoreOnly whether its added in the data store only
     * @return the new ColumnConfig object
     */
    private ColumnConfig newColumnConfig(ComponentConfigFactory factory, String columnId, String label, boolean selectable, boolean dataStoreOnly) {
        ColumnConfig cc = factory.newColumnConfig(columnId, selectable);
        // All five columns share minMaxDataUtility, which therefore has to handle each column id
        // listed above.
        cc.setDataUtilityId("minMaxDataUtility");

        // A null label leaves the header as the factory set it.
        if (label != null) {
            cc.setLabel(label);
        }
        // Set explicitly on every call; all callers in this builder pass false, so every column is
        // displayed.
        cc.setDataStoreOnly(dataStoreOnly);

        return cc;
    }

}
