/*
 * Lists options either of the page's primary object or of an object named in the request's
 * component context. buildComponentData starts with the primary OID's reference. If the context
 * string is present, is not "none" and parses into more than one item, the second item's OID
 * replaces that reference when it is non-null. The chosen reference and the command bean's
 * container reference are passed to OptionsClientHelper to fetch the rows. buildComponentConfig
 * defines a selectable table whose required, single-choice and choices columns get labels from the
 * resource bundle.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.List;

import wt.fc.WTReference;
import wt.util.WTException;

/**
 * List the Options of the given OptionSet or Group
 */
@ComponentBuilder("group.mvc.listOptionsTable")
public class ListOptionsTableBuilder extends AbstractComponentBuilder {

    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {

        ClientMessageSource msgSource = getMessageSource(RESOURCE);
        ComponentConfigFactory componentConfigFactory = getComponentConfigFactory();
        TableConfig tableConfig = componentConfigFactory.newTableConfig();
        
        tableConfig.setShowCustomViewLink(false);
        tableConfig.setSelectable(true);
        tableConfig.setActionModel("optionstable_toolbar_actions");
        tableConfig.setLabel(msgSource.getMessage("OPTIONTABLELABEL"));
        
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("atoIcon", true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("name", true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("infoPageAction", false));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("description", true));
        // These three columns take their header text from the bundle through the three-argument
        // factory call, while the earlier columns pass no label.
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("requiredOption", msgSource.getMessage("REQUIRED_LABEL"), true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("singleChoiceSelection", msgSource.getMessage("SINGLECHOICESEL_LABEL"), true));
        tableConfig.addComponent(componentConfigFactory.newColumnConfig("choicesAsString", msgSource.getMessage("CHOICE_LABEL"), true));

        return tableConfig;
    }

    @Override
    public List buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {

        NmCommandBean nmCmdBean = ((JcaComponentParams)params).getHelperBean().getNmCommandBean();

        // Default target for the lookup; it stays the primary object unless the context override
        // below succeeds.
        WTReference contextRef = null;

        // Obtain the WTReference from the primary OID
        contextRef = nmCmdBean.getPrimaryOid().getWtRef();
        
        // Get the context
        String context = nmCmdBean.getCompContext();

        // The context is used only when it is non-null, non-empty and, after trimming, not "none";
        // for example, " none " leaves the primary reference in place.
        if (context != null && !context.isEmpty() && !"none".equals(context.trim())) {
        	Object resultObj = null;

        	NmContext nmContext = NmContext.fromString(context);

            // Only the second item (index 1) is consulted. With a single item the primary
            // reference is kept; with two or more, the second item's OID decides.
            if (nmContext.getContextItems().size() > 1) {
            	NmContextItem nci = (NmContextItem) nmContext.getContextItems().get(1);
            	// Use the OID of the second context item when present
                resultObj = nci.getOid();

                // A second item without an OID leaves contextRef pointing at the primary object.
                if(null!=resultObj){
                	contextRef = ((NmOid)resultObj).getWtRef();
                }
            }
        }

        List theObjectList = new ArrayList();

        // The result is copied into a new ArrayList. A null return from getOptionInfo would make
        // addAll throw NullPointerException.
        theObjectList.addAll(OptionsClientHelper.service.getOptionInfo(contextRef,
                nmCmdBean.getContainerRef(), null, true));

        return theObjectList;

    }
}
